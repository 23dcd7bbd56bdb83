// Stand-in for the platform's security API: thrown when an access right does not apply to a resource.
package atg.security;

/** Thrown when an access right does not apply to a resource. */
public class InvalidAccessRightException extends SecurityException {
  /** Makes an exception without a message. */
  public InvalidAccessRightException() { super(); }
  /** Makes an exception with a message. */
  public InvalidAccessRightException(String pMessage) { super(pMessage); }
}
