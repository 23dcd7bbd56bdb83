// Stand-in for the platform's performance monitor: times nested named operations per thread and
// keeps count and total time per operation.
package atg.service.perfmonitor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.TreeMap;

/** Times operations: start and end (or cancel) nest per thread; totals are kept per name. */
public class PerformanceMonitor {
  private static final ThreadLocal<Deque<Object[]>> sStack = ThreadLocal.withInitial(ArrayDeque::new);
  /** Operation name to {count, total milliseconds}. */
  private static final Map<String, long[]> sTotals = new TreeMap<>();

  /** Starts timing an operation. */
  public static void startOperation(String pOperation) { startOperation(pOperation, null); }

  /** Starts timing an operation on a named parameter (e.g. a targeter). */
  public static void startOperation(String pOperation, String pParameter) {
    // This stub always times and checks nesting. The platform's monitor has a mode that can switch
    // this off.
    sStack.get().push(new Object[] { key(pOperation, pParameter), System.currentTimeMillis() });
  }

  /** Ends the innermost operation, which must be the one named. */
  public static void endOperation(String pOperation) { endOperation(pOperation, null); }

  /** Ends the innermost operation, which must be the one named, and adds its time to the totals. */
  public static void endOperation(String pOperation, String pParameter) {
    Object[] top = pop(pOperation, pParameter);
    long elapsed = System.currentTimeMillis() - (Long) top[1];
    synchronized (sTotals) {
      long[] t = sTotals.computeIfAbsent(pOperation, k -> new long[2]);
      t[0]++;
      t[1] += elapsed;
    }
  }

  /** Drops the innermost operation without counting it. */
  public static void cancelOperation(String pOperation) { cancelOperation(pOperation, null); }

  /** Drops the innermost operation, which must be the one named, without counting it. */
  public static void cancelOperation(String pOperation, String pParameter) {
    pop(pOperation, pParameter);
  }

  /** Returns, per operation name, {count, total milliseconds}. */
  public static Map<String, long[]> getTotals() {
    synchronized (sTotals) { return new TreeMap<>(sTotals); }
  }

  private static Object[] pop(String pOperation, String pParameter) {
    Deque<Object[]> stack = sStack.get();
    String key = key(pOperation, pParameter);
    if (stack.isEmpty() || !stack.peek()[0].equals(key))
      throw new PerfStackMismatchException("ending " + key + " but the open operation is " + (stack.isEmpty() ? "none" : stack.peek()[0]));
    return stack.pop();
  }

  private static String key(String pOperation, String pParameter) {
    return pParameter == null ? pOperation : pOperation + " (" + pParameter + ")";
  }
}
