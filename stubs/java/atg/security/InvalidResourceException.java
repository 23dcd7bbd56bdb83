// Stand-in for the platform's security API: thrown when a resource is not known to the security domain.
package atg.security;

/** Thrown when a resource is not known to the security domain. */
public class InvalidResourceException extends SecurityException {
  /** Makes an exception without a message. */
  public InvalidResourceException() { super(); }
  /** Makes an exception with a message. */
  public InvalidResourceException(String pMessage) { super(pMessage); }
}
