// Stand-in for the platform's search indexing: bookkeeping of a monitored item change.
package atg.repository.search.indexing;

/** When a change was seen and how many changes were seen so far. */
public class MonitorInfo {
  long mTime = System.currentTimeMillis();
  int mCount;

  /** Returns when the change was seen. */
  public long getTime() { return mTime; }
  /** Returns the number of changes seen. */
  public int getCount() { return mCount; }
  /** Counts a change. */
  public void increment() { mCount++; }
}
