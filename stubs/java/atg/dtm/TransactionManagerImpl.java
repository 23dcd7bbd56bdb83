// Stand-in for the platform's transaction manager: a small in-process JTA TransactionManager with
// thread-bound transactions, synchronizations and one-phase resource completion.
package atg.dtm;

import atg.nucleus.GenericService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * A TransactionManager keeping one transaction per thread. Commit runs the synchronizations'
 * beforeCompletion, completes enlisted resources in one phase, then runs afterCompletion.
 */
public class TransactionManagerImpl extends GenericService implements TransactionManager {

  static final AtomicLong sNextId = new AtomicLong(1);
  final ThreadLocal<TransactionImpl> mCurrent = new ThreadLocal<>();
  final Map<TransactionImpl, Throwable> mActive = Collections.synchronizedMap(new IdentityHashMap<>());
  /**
   * Only stored by setTransactionTimeout and never applied to any transaction, whereas a JTA
   * manager uses it as the timeout for transactions begun afterwards.
   */
  int mTransactionTimeout;

  /** Begins a transaction on this thread. */
  public void begin() throws NotSupportedException, SystemException {
    if (mCurrent.get() != null) throw new NotSupportedException("Nested transactions are not supported");
    TransactionImpl t = new TransactionImpl(sNextId.getAndIncrement());
    mCurrent.set(t);
    mActive.put(t, new Throwable("begun by " + Thread.currentThread().getName()));
    if (isLoggingDebug()) logDebug("begin " + t);
  }

  /** Commits this thread's transaction. */
  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
      SecurityException, IllegalStateException, SystemException {
    TransactionImpl t = current();
    try { t.commit(); }
    finally { mCurrent.remove(); mActive.remove(t); }
  }

  /** Rolls back this thread's transaction. */
  public void rollback() throws IllegalStateException, SecurityException, SystemException {
    TransactionImpl t = current();
    try { t.rollback(); }
    finally { mCurrent.remove(); mActive.remove(t); }
  }

  /** Marks this thread's transaction rollback-only. */
  public void setRollbackOnly() throws IllegalStateException, SystemException {
    current().setRollbackOnly();
  }

  /** Returns the status of this thread's transaction. */
  public int getStatus() throws SystemException {
    TransactionImpl t = mCurrent.get();
    return t == null ? Status.STATUS_NO_TRANSACTION : t.getStatus();
  }

  /** Returns this thread's transaction, or null. */
  public Transaction getTransaction() throws SystemException { return mCurrent.get(); }

  /** Detaches this thread's transaction and returns it. */
  public Transaction suspend() throws SystemException {
    TransactionImpl t = mCurrent.get();
    mCurrent.remove();
    return t;
  }

  /** Attaches a suspended transaction to this thread. */
  public void resume(Transaction pTransaction) throws InvalidTransactionException, IllegalStateException, SystemException {
    if (pTransaction != null && !(pTransaction instanceof TransactionImpl))
      throw new InvalidTransactionException("Not a transaction of this manager");
    if (mCurrent.get() != null) throw new IllegalStateException("Thread already has a transaction");
    if (pTransaction != null) mCurrent.set((TransactionImpl) pTransaction);
  }

  /** Sets the timeout (seconds) for new transactions; kept for information only. */
  public void setTransactionTimeout(int pSeconds) throws SystemException { mTransactionTimeout = pSeconds; }

  /** Logs every active transaction with the stack that began it. */
  public void dumpAllTransactionsWithStackTraces() {
    synchronized (mActive) {
      for (Map.Entry<TransactionImpl, Throwable> e : mActive.entrySet()) {
        if (isLoggingInfo()) logInfo("Active transaction " + e.getKey(), e.getValue());
      }
    }
  }

  TransactionImpl current() throws IllegalStateException {
    TransactionImpl t = mCurrent.get();
    if (t == null) throw new IllegalStateException("No transaction on this thread");
    return t;
  }

  /** A transaction of this manager. */
  static class TransactionImpl implements Transaction {
    final long mId;
    int mStatus = Status.STATUS_ACTIVE;
    final List<Synchronization> mSyncs = new ArrayList<>();
    final List<XAResource> mResources = new ArrayList<>();

    TransactionImpl(long pId) { mId = pId; }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
        SecurityException, IllegalStateException, SystemException {
      if (mStatus != Status.STATUS_ACTIVE && mStatus != Status.STATUS_MARKED_ROLLBACK)
        throw new IllegalStateException("Transaction is not active: " + this);
      if (mStatus == Status.STATUS_ACTIVE) {
        for (Synchronization s : new ArrayList<>(mSyncs)) {
          try { s.beforeCompletion(); }
          catch (RuntimeException e) { mStatus = Status.STATUS_MARKED_ROLLBACK; }
        }
      }
      if (mStatus == Status.STATUS_MARKED_ROLLBACK) {
        rollback();
        throw new RollbackException("Transaction was marked rollback-only: " + this);
      }
      mStatus = Status.STATUS_COMMITTING;
      try {
        // Each resource gets a one-phase commit with no prepare step, even when several are
        // enlisted; a JTA manager coordinating more than one resource uses two-phase commit.
        for (XAResource r : mResources) r.commit(xid(), true);
      }
      catch (XAException e) {
        mStatus = Status.STATUS_ROLLEDBACK;
        afterCompletion();
        throw new HeuristicMixedException(e.toString());
      }
      mStatus = Status.STATUS_COMMITTED;
      afterCompletion();
    }

    public void rollback() throws IllegalStateException, SystemException {
      if (mStatus != Status.STATUS_ACTIVE && mStatus != Status.STATUS_MARKED_ROLLBACK)
        throw new IllegalStateException("Transaction is not active: " + this);
      mStatus = Status.STATUS_ROLLING_BACK;
      for (XAResource r : mResources) {
        try { r.rollback(xid()); } catch (XAException e) { /* keep rolling back the others */ }
      }
      mStatus = Status.STATUS_ROLLEDBACK;
      afterCompletion();
    }

    void afterCompletion() {
      for (Synchronization s : new ArrayList<>(mSyncs)) {
        try { s.afterCompletion(mStatus); } catch (RuntimeException e) { /* completion goes on */ }
      }
    }

    /**
     * The flag is ignored and end is never called on the resource, whereas a JTA transaction ends
     * the resource's work with that flag when delisting.
     */
    public boolean delistResource(XAResource pResource, int pFlag) { return mResources.remove(pResource); }

    public boolean enlistResource(XAResource pResource) throws RollbackException {
      if (mStatus == Status.STATUS_MARKED_ROLLBACK) throw new RollbackException("Marked rollback-only");
      // Enlisting does not call start on the resource, which a JTA transaction does to associate
      // it with the transaction.
      if (!mResources.contains(pResource)) mResources.add(pResource);
      return true;
    }

    public int getStatus() { return mStatus; }

    public void registerSynchronization(Synchronization pSync) throws RollbackException {
      if (mStatus == Status.STATUS_MARKED_ROLLBACK) throw new RollbackException("Marked rollback-only");
      if (mStatus != Status.STATUS_ACTIVE) throw new IllegalStateException("Transaction is not active");
      mSyncs.add(pSync);
    }

    public void setRollbackOnly() { mStatus = Status.STATUS_MARKED_ROLLBACK; }

    Xid xid() {
      final byte[] gid = Long.toString(mId).getBytes();
      return new Xid() {
        public int getFormatId() { return 1; }
        public byte[] getGlobalTransactionId() { return gid; }
        public byte[] getBranchQualifier() { return gid; }
      };
    }

    public String toString() { return "Transaction#" + mId + "[status=" + mStatus + "]"; }
  }
}
