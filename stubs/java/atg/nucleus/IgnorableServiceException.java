// Stand-in for the platform's component container: a start failure the container only logs.
package atg.nucleus;

/** A ServiceException after which the component is still kept as started. */
public class IgnorableServiceException extends ServiceException {
  /** Creates an exception with a message. */
  public IgnorableServiceException(String pMessage) { super(pMessage); }
  /** Creates an exception with a message wrapping pSource. */
  public IgnorableServiceException(String pMessage, Throwable pSource) { super(pMessage, pSource); }
}
