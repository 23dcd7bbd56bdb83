// Stand-in for the platform's component container: base of helper objects that log (through
// LoggingSupport) and describe themselves in log messages.
package atg.nucleus.logging;

/** LoggingSupport whose toString names the object's class. */
public class LoggingFormatter extends LoggingSupport {
  public String toString() { return getClass().getSimpleName(); }
}
