// Stand-in for the platform's component container: failure of a component's lifecycle.
package atg.nucleus;

import atg.core.exception.ContainerException;

/** Thrown when a component fails to start, stop or serve. */
public class ServiceException extends ContainerException {
  /** Creates an exception. */
  public ServiceException() { super(); }
  /** Creates an exception with a message. */
  public ServiceException(String pMessage) { super(pMessage); }
  /** Creates an exception wrapping pSource. */
  public ServiceException(Throwable pSource) { super(pSource); }
  /** Creates an exception with a message wrapping pSource. */
  public ServiceException(String pMessage, Throwable pSource) { super(pMessage, pSource); }
}
