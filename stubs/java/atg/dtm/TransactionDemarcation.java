// Stand-in for the platform's transaction demarcation API: begins/ends a transaction region on a
// javax.transaction.TransactionManager following the usual container transaction attributes.
package atg.dtm;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Marks a region of code as running under a transaction mode. {@link #begin} starts, joins or
 * suspends a transaction as the mode says; {@link #end} commits (or rolls back) what begin started
 * and resumes what it suspended.
 */
public class TransactionDemarcation {
  /** A transaction must already be active. */
  public static final int MANDATORY = 1;
  /** No transaction may be active. */
  public static final int NEVER = 2;
  /** Join the active transaction or start one. */
  public static final int REQUIRED = 3;
  /** Always start a new transaction, suspending any active one. */
  public static final int REQUIRES_NEW = 4;
  /** Run in the active transaction if there is one. */
  public static final int SUPPORTS = 5;
  /** Suspend any active transaction. */
  public static final int NOT_SUPPORTED = 6;

  TransactionManager mTransactionManager;
  Transaction mSuspended;
  boolean mStarted;
  int mMode;

  /** Begins the region in REQUIRED mode. */
  public void begin(TransactionManager pTransactionManager) throws TransactionDemarcationException {
    begin(pTransactionManager, REQUIRED);
  }

  /** Begins the region in the given mode. */
  public void begin(TransactionManager pTransactionManager, int pMode) throws TransactionDemarcationException {
    if (pTransactionManager == null)
      throw new TransactionDemarcationException("No transaction manager");
    mTransactionManager = pTransactionManager;
    mMode = pMode;
    mStarted = false;
    mSuspended = null;
    try {
      boolean active = pTransactionManager.getTransaction() != null
        && pTransactionManager.getStatus() != Status.STATUS_NO_TRANSACTION;
      switch (pMode) {
        case MANDATORY:
          if (!active) throw new TransactionDemarcationException("No active transaction (mode MANDATORY)");
          break;
        case NEVER:
          if (active) throw new TransactionDemarcationException("Active transaction (mode NEVER)");
          break;
        case REQUIRED:
          if (!active) { pTransactionManager.begin(); mStarted = true; }
          break;
        case REQUIRES_NEW:
          if (active) mSuspended = pTransactionManager.suspend();
          pTransactionManager.begin();
          mStarted = true;
          break;
        case SUPPORTS:
          break;
        case NOT_SUPPORTED:
          if (active) mSuspended = pTransactionManager.suspend();
          break;
        default:
          throw new TransactionDemarcationException("Unknown transaction mode " + pMode);
      }
    }
    catch (TransactionDemarcationException e) { throw e; }
    catch (Exception e) { throw new TransactionDemarcationException(e); }
  }

  /** Ends the region: commits a transaction begun here unless it is marked rollback-only. */
  public int end() throws TransactionDemarcationException {
    return end(false);
  }

  /**
   * Ends the region. A transaction begun here is rolled back if pRollback is true or it is marked
   * rollback-only, else committed; a joined transaction is marked rollback-only if pRollback.
   * @return the status of the ended transaction
   */
  public int end(boolean pRollback) throws TransactionDemarcationException {
    if (mTransactionManager == null) return Status.STATUS_NO_TRANSACTION;
    int status = Status.STATUS_NO_TRANSACTION;
    try {
      if (mStarted) {
        if (pRollback || mTransactionManager.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
          mTransactionManager.rollback();
          status = Status.STATUS_ROLLEDBACK;
        }
        else {
          mTransactionManager.commit();
          status = Status.STATUS_COMMITTED;
        }
      }
      else if (pRollback && mTransactionManager.getTransaction() != null) {
        mTransactionManager.setRollbackOnly();
        status = Status.STATUS_MARKED_ROLLBACK;
      }
      else if (mTransactionManager.getTransaction() != null)
        status = mTransactionManager.getStatus();
    }
    catch (Exception e) {
      throw new TransactionDemarcationException(e);
    }
    finally {
      mStarted = false;
      if (mSuspended != null) {
        try { mTransactionManager.resume(mSuspended); }
        catch (Exception e) { throw new TransactionDemarcationException(e); }
        finally { mSuspended = null; }
      }
    }
    return status;
  }

  /** Returns the transaction manager of the current region. */
  public TransactionManager getTransactionManager() { return mTransactionManager; }

  /** Returns the transaction current in the region, or null. */
  public Transaction getTransaction() {
    try { return mTransactionManager == null ? null : mTransactionManager.getTransaction(); }
    catch (Exception e) { return null; }
  }
}
