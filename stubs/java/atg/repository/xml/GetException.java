// Stand-in for the platform's repository XML services: a failure of an XML service.
package atg.repository.xml;

/** An item cannot be written as XML. */
public class GetException extends Exception {
  /** Makes an exception with a message. */
  public GetException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public GetException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
