// Stand-in for the platform's repository XML services: a failure of an XML service.
package atg.repository.xml;

/** No item matches the XML document. */
public class MatchException extends Exception {
  /** Makes an exception with a message. */
  public MatchException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public MatchException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
