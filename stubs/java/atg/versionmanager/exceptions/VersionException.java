// Stand-in for the platform's version manager: a failure of a versioning operation.
package atg.versionmanager.exceptions;

/** A versioning operation failed. */
public class VersionException extends Exception {
  /** Makes an exception with a message. */
  public VersionException(String pMessage) { super(pMessage); }
}
