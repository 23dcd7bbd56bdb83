package atg.reporting.datacollection;

/**
 * Thrown when a usage log entry cannot be made or sent, carrying the exception that caused it.
 */
public class LoggingException extends Exception
{
  Throwable mRootCause;

  /** Creates the exception with a message. */
  public LoggingException(String pMessage)
  {
    super(pMessage);
  }

  /** Creates the exception with a message and the exception that caused it. */
  public LoggingException(String pMessage, Throwable pRootCause)
  {
    super(pMessage, pRootCause);
    // Kept in its own field as well as passed to super, so getRootCause returns it.
    mRootCause = pRootCause;
  }

  /** Returns the exception that caused this one, or null. */
  public Throwable getRootCause()
  {
    return mRootCause;
  }

  /**
   * Returns the first cause that is not itself a LoggingException, following nested
   * LoggingExceptions down (e.g. the SQLException under a LoggingException that wraps another);
   * null if there is none.
   */
  public Throwable getRealRootCause()
  {
    Throwable cause = mRootCause;
    // Stops at the first cause that is not a LoggingException. It gives null when a
    // LoggingException in the chain has no cause.
    while (cause instanceof LoggingException)
      cause = ((LoggingException) cause).getRootCause();
    return cause;
  }

  public String toString()
  {
    // Without a cause, this is the plain exception text.
    return mRootCause == null ? super.toString() : super.toString() + " (" + mRootCause + ")";
  }
}
