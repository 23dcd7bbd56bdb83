// Stand-in for the platform's scheduler: a schedule repeating at a fixed period.
package atg.service.scheduler;

/** Runs every period milliseconds (first run one period after scheduling). */
public class PeriodicSchedule implements Schedule {
  long mPeriod;
  boolean mCatchUp;

  /** Creates an empty schedule (period 0: never runs). */
  public PeriodicSchedule() {}
  /** Creates a schedule with the given period in ms. */
  public PeriodicSchedule(long pPeriod) { mPeriod = pPeriod; }
  /** Creates a schedule; with pCatchUp missed runs are run one after the other. */
  public PeriodicSchedule(long pPeriod, boolean pCatchUp) { mPeriod = pPeriod; mCatchUp = pCatchUp; }

  /** @return the period in ms */
  public long getPeriod() { return mPeriod; }
  /** Sets the period in ms. */
  public void setPeriod(long pPeriod) { mPeriod = pPeriod; }

  public long getNextJobTime(long pLastJobTime, long pCurrentTime) {
    if (mPeriod <= 0) return -1;
    if (pLastJobTime <= 0) return pCurrentTime + mPeriod;
    long next = pLastJobTime + mPeriod;
    if (next > pCurrentTime || mCatchUp) return next;
    return pCurrentTime + mPeriod - ((pCurrentTime - pLastJobTime) % mPeriod);
  }

  public String scheduleString() {
    return "every " + ScheduleEditor.formatDuration(mPeriod) + (mCatchUp ? " with catch up" : "");
  }

  public String toString() { return scheduleString(); }
}
