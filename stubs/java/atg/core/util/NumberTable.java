// Stand-in for the platform's core utilities: shared boxed numbers.
package atg.core.util;

/** Returns boxed numbers (shared instances for small values). */
public class NumberTable {
  /** @return the Integer for pValue */
  public static Integer getInteger(int pValue) { return Integer.valueOf(pValue); }
  /** @return the Long for pValue */
  public static Long getLong(long pValue) { return Long.valueOf(pValue); }
}
