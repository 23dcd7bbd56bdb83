// Stand-in for the platform's core exceptions: an exception that wraps a source exception.
package atg.core.exception;

/** A checked exception carrying an optional source (root cause) exception. */
public class ContainerException extends Exception {
  /** Creates an exception. */
  public ContainerException() { super(); }
  /** Creates an exception with a message. */
  public ContainerException(String pMessage) { super(pMessage); }
  /** Creates an exception wrapping pSource. */
  public ContainerException(Throwable pSource) { super(pSource == null ? null : pSource.toString(), pSource); }
  /** Creates an exception with a message wrapping pSource. */
  public ContainerException(String pMessage, Throwable pSource) { super(pMessage, pSource); }
  /** @return the wrapped exception or null */
  public Throwable getSourceException() { return getCause(); }
  /** @return the wrapped exception or null */
  public Throwable getRootCause() { return getCause(); }
}
