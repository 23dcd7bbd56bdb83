// Stand-in for the platform's lock manager: a locking failure.
package atg.service.lockmanager;

/** Thrown when a lock cannot be taken or released. */
public class LockManagerException extends Exception {
  private static final long serialVersionUID = 1L;

  public LockManagerException(String pMessage) { super(pMessage); }
}
