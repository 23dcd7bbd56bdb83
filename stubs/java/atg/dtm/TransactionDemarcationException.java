// Stand-in for the platform's transaction demarcation API: the failure of a begin or end.
package atg.dtm;

/** Thrown when a transaction demarcation cannot begin or end. */
public class TransactionDemarcationException extends Exception {
  /** Makes an exception with a message. */
  public TransactionDemarcationException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public TransactionDemarcationException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
  /** Makes an exception for a cause. */
  public TransactionDemarcationException(Throwable pCause) { super(pCause); }
  /** Returns the cause. */
  public Throwable getSourceException() { return getCause(); }
}
