// Stand-in for the platform's repository API: a repository failure.
package atg.repository;

/** The repository does not support the operation. */
public class UnsupportedFeatureException extends RepositoryException {
  /** Makes an exception with no message. */
  public UnsupportedFeatureException() { super(); }
  /** Makes an exception with a message. */
  public UnsupportedFeatureException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public UnsupportedFeatureException(String pMessage, Throwable pSource) { super(pMessage, pSource); }
}
