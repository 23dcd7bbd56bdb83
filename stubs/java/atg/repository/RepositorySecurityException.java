// Stand-in for the platform's repository API: a repository failure.
package atg.repository;

/** The caller lacks the access right for a repository operation. */
public class RepositorySecurityException extends RepositoryException {
  /** Makes an exception with no message. */
  public RepositorySecurityException() { super(); }
  /** Makes an exception with a message. */
  public RepositorySecurityException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public RepositorySecurityException(String pMessage, Throwable pSource) { super(pMessage, pSource); }
}
