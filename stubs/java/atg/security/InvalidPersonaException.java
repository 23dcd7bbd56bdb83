// Stand-in for the platform's security API: thrown when a persona is not valid for the authority or user.
package atg.security;

/** Thrown when a persona is not valid for the authority or user. */
public class InvalidPersonaException extends SecurityException {
  /** Makes an exception without a message. */
  public InvalidPersonaException() { super(); }
  /** Makes an exception with a message. */
  public InvalidPersonaException(String pMessage) { super(pMessage); }
}
