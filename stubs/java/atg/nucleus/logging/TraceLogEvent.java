// Stand-in for the platform's component container: a trace-level log event.
package atg.nucleus.logging;

/** A trace-level log event. */
public class TraceLogEvent extends LogEvent {
  /** Creates the event. */
  public TraceLogEvent(String pMessage, String pOriginator, Throwable pThrowable) { super(pMessage, pOriginator, pThrowable); }
  /** Creates the event. */
  public TraceLogEvent(String pMessage, String pOriginator) { super(pMessage, pOriginator, null); }
  /** Creates the event. */
  public TraceLogEvent(String pMessage) { super(pMessage, null, null); }
  /** Creates the event. */
  public TraceLogEvent(String pMessage, Throwable pThrowable) { super(pMessage, null, pThrowable); }
  public String getIdentifier() { return "trace"; }
}
