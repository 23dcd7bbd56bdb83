// Stand-in for the platform's transaction demarcation API: demarcation used from user code.
package atg.dtm;

/** A transaction demarcation used by application code; works as {@link TransactionDemarcation}. */
public class UserTransactionDemarcation extends TransactionDemarcation {
}
