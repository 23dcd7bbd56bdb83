// Stand-in for the platform's user directory API: thrown when a directory change is not allowed or fails.
package atg.userdirectory;

/** Thrown when a user directory cannot make a change (e.g. a read-only directory). */
public class DirectoryModificationException extends Exception {
  /** Makes an exception with a message. */
  public DirectoryModificationException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public DirectoryModificationException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
  /** Makes an exception wrapping a cause. */
  public DirectoryModificationException(Throwable pCause) { super(pCause); }
}
