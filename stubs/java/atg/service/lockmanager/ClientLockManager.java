// Stand-in for the platform's lock manager: named read/write locks shared by the threads of this
// server (a single-server replacement for the cluster-wide lock service).
package atg.service.lockmanager;

import atg.nucleus.GenericService;
import java.util.HashMap;
import java.util.Map;

/**
 * Named read/write locks, re-entrant per owner. A writer excludes everyone else; readers share.
 * An owner that holds the only read lock may take the write lock. Waiting longer than
 * <code>lockTimeout</code> milliseconds, or upgrading while others read, is reported as a deadlock.
 */
public class ClientLockManager extends GenericService {
  private long mLockTimeout = 60000;
  private final Map<Object, Entry> mLocks = new HashMap<>();

  /** Sets how long (ms) to wait for a lock before giving up. */
  public void setLockTimeout(long pTimeout) { mLockTimeout = pTimeout; }
  /** Returns how long (ms) to wait for a lock before giving up. */
  public long getLockTimeout() { return mLockTimeout; }

  /** Takes the write lock on the key for the owner, waiting while others hold it. */
  public synchronized void acquireWriteLock(Object pKey, Object pOwner) throws DeadlockException {
    long end = System.currentTimeMillis() + mLockTimeout;
    Entry e;
    // the entry is looked up again after each wait: a released lock's entry is dropped
    while (!((e = entry(pKey)).mWriter == null || e.mWriter == pOwner) || othersRead(e, pOwner)) {
      if (e.mReaders.containsKey(pOwner)) throw new DeadlockException("cannot upgrade to write lock on " + pKey + " while others read");
      await(end, pKey);
    }
    e.mWriter = pOwner;
    e.mWriteCount++;
  }

  /** Takes a read lock on the key for the owner, waiting while another owner writes. */
  public synchronized void acquireReadLock(Object pKey, Object pOwner) throws DeadlockException {
    long end = System.currentTimeMillis() + mLockTimeout;
    Entry e;
    while ((e = entry(pKey)).mWriter != null && e.mWriter != pOwner) await(end, pKey);
    e.mReaders.merge(pOwner, 1, Integer::sum);
  }

  /** Releases the current thread's write lock on the key. */
  public void releaseWriteLock(Object pKey) throws LockManagerException { releaseWriteLock(pKey, Thread.currentThread()); }

  /** Releases one hold of the owner's write lock on the key. */
  public synchronized void releaseWriteLock(Object pKey, Object pOwner) throws LockManagerException {
    Entry e = mLocks.get(pKey);
    if (e == null || e.mWriter != pOwner) throw new LockManagerException("no write lock on " + pKey + " held by " + pOwner);
    if (--e.mWriteCount == 0) e.mWriter = null;
    cleanUp(pKey, e);
  }

  /** Releases one hold of the owner's read lock on the key. */
  public synchronized void releaseReadLock(Object pKey, Object pOwner) throws LockManagerException {
    Entry e = mLocks.get(pKey);
    Integer n = e == null ? null : e.mReaders.get(pOwner);
    if (n == null) throw new LockManagerException("no read lock on " + pKey + " held by " + pOwner);
    if (n == 1) e.mReaders.remove(pOwner);
    else e.mReaders.put(pOwner, n - 1);
    cleanUp(pKey, e);
  }

  private Entry entry(Object pKey) { return mLocks.computeIfAbsent(pKey, k -> new Entry()); }

  private boolean othersRead(Entry pEntry, Object pOwner) {
    return pEntry.mReaders.size() > (pEntry.mReaders.containsKey(pOwner) ? 1 : 0);
  }

  private void await(long pEnd, Object pKey) throws DeadlockException {
    long left = pEnd - System.currentTimeMillis();
    if (left <= 0) throw new DeadlockException("timed out waiting for lock on " + pKey);
    try {
      wait(left);
    }
    catch (InterruptedException ie) {
      Thread.currentThread().interrupt();
      throw new DeadlockException("interrupted waiting for lock on " + pKey);
    }
  }

  private void cleanUp(Object pKey, Entry pEntry) {
    if (pEntry.mWriter == null && pEntry.mReaders.isEmpty()) mLocks.remove(pKey);
    notifyAll();
  }

  /** The holders of one named lock. */
  private static class Entry {
    Object mWriter;
    int mWriteCount;
    final Map<Object, Integer> mReaders = new HashMap<>();
  }
}
