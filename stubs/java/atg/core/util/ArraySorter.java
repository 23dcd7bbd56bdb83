// Stand-in for the platform's core utilities: sorts arrays by a SortOrder.
package atg.core.util;

import java.util.Arrays;

/** Sorts arrays in place. */
public class ArraySorter {
  /** Sorts pArray in place by pOrder and returns it. */
  public static Object[] sort(Object[] pArray, SortOrder pOrder) {
    if (pArray != null) Arrays.sort(pArray, pOrder::order);
    return pArray;
  }
}
