// Stand-in for the platform's component container: a info-level log event.
package atg.nucleus.logging;

/** A info-level log event. */
public class InfoLogEvent extends LogEvent {
  /** Creates the event. */
  public InfoLogEvent(String pMessage, String pOriginator, Throwable pThrowable) { super(pMessage, pOriginator, pThrowable); }
  /** Creates the event. */
  public InfoLogEvent(String pMessage, String pOriginator) { super(pMessage, pOriginator, null); }
  /** Creates the event. */
  public InfoLogEvent(String pMessage) { super(pMessage, null, null); }
  /** Creates the event. */
  public InfoLogEvent(String pMessage, Throwable pThrowable) { super(pMessage, null, pThrowable); }
  public String getIdentifier() { return "info"; }
}
