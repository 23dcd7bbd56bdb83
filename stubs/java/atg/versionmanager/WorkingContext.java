// Stand-in for the platform's version manager: the development line the current thread works on.
package atg.versionmanager;

import java.util.ArrayDeque;
import java.util.Deque;

/** A per-thread stack of development lines; the top is the current line (null: none). */
public class WorkingContext {
  static final ThreadLocal<Deque<Object>> sStack = ThreadLocal.withInitial(ArrayDeque::new);
  static final Object NONE = new Object();

  private WorkingContext() {}

  /** Makes a line current (until popped). */
  public static void pushDevelopmentLine(DevelopmentLine pLine) { sStack.get().push(pLine == null ? NONE : pLine); }
  /** Makes no line current (until popped). */
  public static void pushNullDevelopmentLine() { sStack.get().push(NONE); }
  /** Restores the line current before the last push; returns the popped line (or null). */
  public static DevelopmentLine popDevelopmentLine() {
    Object o = sStack.get().isEmpty() ? null : sStack.get().pop();
    return o instanceof DevelopmentLine ? (DevelopmentLine) o : null;
  }
  /** Returns the current line, or null. */
  public static DevelopmentLine getCurrentDevelopmentLine() {
    Object o = sStack.get().peek();
    return o instanceof DevelopmentLine ? (DevelopmentLine) o : null;
  }
}
