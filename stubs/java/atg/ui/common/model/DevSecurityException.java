// Stand-in for the desktop client framework: the user may not use a server facility.
package atg.ui.common.model;

/** Thrown when the user lacks the rights a tool needs. */
public class DevSecurityException extends Exception {
  /** Creates the exception. */
  public DevSecurityException(String pMessage) { super(pMessage); }
  /** Creates the exception with a cause. */
  public DevSecurityException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
