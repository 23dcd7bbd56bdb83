// Stand-in for the platform's component container: a debug-level log event.
package atg.nucleus.logging;

/** A debug-level log event. */
public class DebugLogEvent extends LogEvent {
  /** Creates the event. */
  public DebugLogEvent(String pMessage, String pOriginator, Throwable pThrowable) { super(pMessage, pOriginator, pThrowable); }
  /** Creates the event. */
  public DebugLogEvent(String pMessage, String pOriginator) { super(pMessage, pOriginator, null); }
  /** Creates the event. */
  public DebugLogEvent(String pMessage) { super(pMessage, null, null); }
  /** Creates the event. */
  public DebugLogEvent(String pMessage, Throwable pThrowable) { super(pMessage, null, pThrowable); }
  public String getIdentifier() { return "debug"; }
}
