// Stand-in for the platform's core exceptions: stack traces as text.
package atg.core.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Renders stack traces as text. */
public class StackTraceUtils {
  /**
   * @param pMaxLines at most this many lines (all when negative)
   * @param pMaxCauses unused bound on causes (-1: all)
   * @return the stack trace text
   */
  public static String getStackTrace(Throwable pThrowable, int pMaxLines, int pMaxCauses) {
    StringWriter sw = new StringWriter();
    pThrowable.printStackTrace(new PrintWriter(sw));
    if (pMaxLines < 0) return sw.toString();
    String[] lines = sw.toString().split("\\R");
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < lines.length && i < pMaxLines; i++) sb.append(lines[i]).append('\n');
    if (lines.length > pMaxLines) sb.append("\t... ").append(lines.length - pMaxLines).append(" more lines\n");
    return sb.toString();
  }
}
