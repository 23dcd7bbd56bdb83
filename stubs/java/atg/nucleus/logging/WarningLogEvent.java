// Stand-in for the platform's component container: a warning-level log event.
package atg.nucleus.logging;

/** A warning-level log event. */
public class WarningLogEvent extends LogEvent {
  /** Creates the event. */
  public WarningLogEvent(String pMessage, String pOriginator, Throwable pThrowable) { super(pMessage, pOriginator, pThrowable); }
  /** Creates the event. */
  public WarningLogEvent(String pMessage, String pOriginator) { super(pMessage, pOriginator, null); }
  /** Creates the event. */
  public WarningLogEvent(String pMessage) { super(pMessage, null, null); }
  /** Creates the event. */
  public WarningLogEvent(String pMessage, Throwable pThrowable) { super(pMessage, null, pThrowable); }
  public String getIdentifier() { return "warning"; }
}
