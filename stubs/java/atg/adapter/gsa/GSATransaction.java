// Stand-in for the platform's SQL repository: the repository's view of a JTA transaction.
package atg.adapter.gsa;

import javax.transaction.Transaction;

/** The transaction a repository operation runs in (may be null outside transactions). */
public class GSATransaction {
  final Transaction mTransaction;
  final GSARepository mRepository;

  /** Makes the repository's view of a transaction. */
  public GSATransaction(Transaction pTransaction, GSARepository pRepository) {
    mTransaction = pTransaction;
    mRepository = pRepository;
  }

  /** Returns the JTA transaction, or null. */
  public Transaction getTransaction() { return mTransaction; }
  /** Returns the repository. */
  public GSARepository getRepository() { return mRepository; }
}
