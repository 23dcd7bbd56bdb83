// Stand-in for the platform's repository XML services: a failure of an XML service.
package atg.repository.xml;

/** An item cannot be updated from XML. */
public class UpdateException extends Exception {
  /** Makes an exception with a message. */
  public UpdateException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public UpdateException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
