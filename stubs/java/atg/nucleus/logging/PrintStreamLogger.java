// Stand-in for the platform's component container: the default log listener, writing to stdout.
package atg.nucleus.logging;

import java.io.PrintStream;

/** Prints each log event (and its stack trace) to a print stream, stdout by default. */
public class PrintStreamLogger implements LogListener {
  static final PrintStreamLogger sStdout = new PrintStreamLogger(System.out);
  PrintStream mOut;

  /** Creates a logger on the given stream. */
  public PrintStreamLogger(PrintStream pOut) { mOut = pOut; }

  /** @return the shared stdout logger */
  public static PrintStreamLogger getStdoutLogger() { return sStdout; }

  public void logEvent(LogEvent pEvent) {
    synchronized (mOut) {
      mOut.println(pEvent);
      if (pEvent.getThrowable() != null) pEvent.getThrowable().printStackTrace(mOut);
    }
  }
}
