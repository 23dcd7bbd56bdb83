// Stand-in for the platform's repository API: a repository failure.
package atg.repository;

/** An item was changed by someone else since it was read. */
public class ConcurrentUpdateException extends RepositoryException {
  /** Makes an exception with no message. */
  public ConcurrentUpdateException() { super(); }
  /** Makes an exception with a message. */
  public ConcurrentUpdateException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public ConcurrentUpdateException(String pMessage, Throwable pSource) { super(pMessage, pSource); }
}
