// Stand-in for the platform's version manager: an unchecked versioning failure.
package atg.versionmanager.exceptions;

/** An unchecked versioning failure (e.g. a malformed URI). */
public class VersionRuntimeException extends RuntimeException {
  /** Makes an exception with a message. */
  public VersionRuntimeException(String pMessage) { super(pMessage); }
}
