// Stand-in for the platform's event API: failure of an event action.
package atg.service.event;

/** Thrown when an event action cannot be carried out. */
public class EventException extends Exception {
  private static final long serialVersionUID = 1L;

  public EventException(String pMessage) { super(pMessage); }

  public EventException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
