// Stand-in for the platform's scheduler: a schedulable component whose runs never overlap.
package atg.service.scheduler;

/** A SchedulableService that skips a run while the previous one is still going. */
public class SingletonSchedulableService extends SchedulableService {
  boolean mBusy;

  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
    synchronized (this) {
      if (mBusy) {
        if (isLoggingInfo()) logInfo("previous run of " + getJobName() + " still going; skipped");
        return;
      }
      mBusy = true;
    }
    try {
      doScheduledTask(pScheduler, pJob);
    } finally {
      synchronized (this) { mBusy = false; }
    }
  }
}
