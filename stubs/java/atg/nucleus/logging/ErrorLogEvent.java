// Stand-in for the platform's component container: a error-level log event.
package atg.nucleus.logging;

/** A error-level log event. */
public class ErrorLogEvent extends LogEvent {
  /** Creates the event. */
  public ErrorLogEvent(String pMessage, String pOriginator, Throwable pThrowable) { super(pMessage, pOriginator, pThrowable); }
  /** Creates the event. */
  public ErrorLogEvent(String pMessage, String pOriginator) { super(pMessage, pOriginator, null); }
  /** Creates the event. */
  public ErrorLogEvent(String pMessage) { super(pMessage, null, null); }
  /** Creates the event. */
  public ErrorLogEvent(String pMessage, Throwable pThrowable) { super(pMessage, null, pThrowable); }
  public String getIdentifier() { return "error"; }
}
