// Stand-in for the desktop client framework's template language (XCL): the error a template raises.
package atg.xcl;

/** Raised when an XCL template cannot be found, parsed or built. */
public class XclException extends RuntimeException {
  /** Creates an exception with a message. */
  public XclException(String pMessage) { super(pMessage); }
  /** Creates an exception with a message and its cause. */
  public XclException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
