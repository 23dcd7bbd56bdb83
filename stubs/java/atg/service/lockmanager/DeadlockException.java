// Stand-in for the platform's lock manager: a lock that could not be had without deadlocking.
package atg.service.lockmanager;

/** Thrown when waiting for a lock would deadlock or took longer than the lock timeout. */
public class DeadlockException extends LockManagerException {
  private static final long serialVersionUID = 1L;

  public DeadlockException(String pMessage) { super(pMessage); }
}
