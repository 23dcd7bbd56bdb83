// Stand-in for the platform's repository XML services: a failure of an XML service.
package atg.repository.xml;

/** An item cannot be created from XML. */
public class AddException extends Exception {
  /** Makes an exception with a message. */
  public AddException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public AddException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
