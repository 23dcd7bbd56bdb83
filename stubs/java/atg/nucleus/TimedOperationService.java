// Stand-in for the platform's component container: a component that counts and times requests.
package atg.nucleus;

/** Counts handled requests and their total and average time. */
public class TimedOperationService extends GenericService {
  long mHandledRequestCount;
  long mTotalRequestHandlingTime;

  /** Records one request that started at pStartTime (ms) and has just finished. */
  protected synchronized void notifyHandledRequest(long pStartTime) {
    mHandledRequestCount++;
    mTotalRequestHandlingTime += System.currentTimeMillis() - pStartTime;
  }

  /** @return the number of handled requests */
  public synchronized long getHandledRequestCount() { return mHandledRequestCount; }
  /** @return the total handling time (ms) */
  public synchronized long getTotalRequestHandlingTime() { return mTotalRequestHandlingTime; }
  /** @return the average handling time (ms) */
  public synchronized long getAverageRequestHandlingTime() {
    return mHandledRequestCount == 0 ? 0 : mTotalRequestHandlingTime / mHandledRequestCount;
  }
}
