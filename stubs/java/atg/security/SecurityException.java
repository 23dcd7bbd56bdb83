// Stand-in for the platform's security API: the checked exception of security operations.
package atg.security;

/** Thrown when a security operation (authentication, access check, ACL change) fails. */
public class SecurityException extends Exception {
  /** Makes an exception without a message. */
  public SecurityException() { super(); }
  /** Makes an exception with a message. */
  public SecurityException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public SecurityException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
  /** Makes an exception wrapping a cause. */
  public SecurityException(Throwable pCause) { super(pCause); }
}
