// Stand-in for the platform's scheduler: a schedule running once after a delay.
package atg.service.scheduler;

/** Runs once, a delay after it is scheduled. */
public class RelativeSchedule implements Schedule {
  long mDelay;

  /** Creates a schedule with a delay in ms. */
  public RelativeSchedule(long pDelay) { mDelay = pDelay; }

  /** @return the delay in ms */
  public long getDelay() { return mDelay; }

  public long getNextJobTime(long pLastJobTime, long pCurrentTime) {
    return pLastJobTime > 0 ? -1 : pCurrentTime + mDelay;
  }

  public String scheduleString() { return "in " + ScheduleEditor.formatDuration(mDelay); }

  public String toString() { return scheduleString(); }
}
