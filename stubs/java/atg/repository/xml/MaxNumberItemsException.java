// Stand-in for the platform's repository XML services: a failure of an XML service.
package atg.repository.xml;

/** More items match the XML document than allowed. */
public class MaxNumberItemsException extends Exception {
  /** Makes an exception with a message. */
  public MaxNumberItemsException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public MaxNumberItemsException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
