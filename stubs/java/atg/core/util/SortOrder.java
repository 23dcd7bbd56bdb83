// Stand-in for the platform's core utilities: an ordering for ArraySorter.
package atg.core.util;

/** Orders two objects like a Comparator. */
public interface SortOrder {
  /** @return negative, zero or positive as pObject1 sorts before, with or after pObject2 */
  int order(Object pObject1, Object pObject2);
}
