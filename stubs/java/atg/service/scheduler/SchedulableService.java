// Stand-in for the platform's scheduler: a component that schedules itself.
package atg.service.scheduler;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

/**
 * A component with scheduler and schedule properties that adds itself as a job when it starts
 * and removes the job when it stops; each run calls doScheduledTask.
 */
public class SchedulableService extends GenericService implements Schedulable {
  Scheduler mScheduler;
  Schedule mSchedule;
  String mJobName;
  String mJobDescription;
  int mThreadMethod = ScheduledJob.REUSED_THREAD;
  int mJobId = -1;

  /** @return the scheduler */
  public Scheduler getScheduler() { return mScheduler; }
  /** Sets the scheduler. */
  public void setScheduler(Scheduler pScheduler) { mScheduler = pScheduler; }
  /** @return the schedule */
  public Schedule getSchedule() { return mSchedule; }
  /** Sets the schedule. */
  public void setSchedule(Schedule pSchedule) { mSchedule = pSchedule; }
  /** @return the job name (default: the component's path) */
  public String getJobName() { return mJobName != null ? mJobName : getAbsoluteName(); }
  /** Sets the job name. */
  public void setJobName(String pName) { mJobName = pName; }
  /** @return the job description */
  public String getJobDescription() { return mJobDescription; }
  /** Sets the job description. */
  public void setJobDescription(String pDescription) { mJobDescription = pDescription; }
  /** @return the thread method of the job */
  public int getThreadMethod() { return mThreadMethod; }
  /** Sets the thread method of the job. */
  public void setThreadMethod(int pMethod) { mThreadMethod = pMethod; }
  /** @return the id of the job, -1 when not scheduled */
  public int getJobId() { return mJobId; }

  public void doStartService() throws ServiceException { startScheduledJob(); }

  public void doStopService() throws ServiceException { stopScheduledJob(); }

  /** Adds the job to the scheduler (once) if scheduler and schedule are set. */
  public synchronized void startScheduledJob() {
    if (mJobId != -1 || mScheduler == null || mSchedule == null) {
      if (mScheduler == null && isLoggingWarning()) logWarning("no scheduler; job not started");
      return;
    }
    mJobId = mScheduler.addScheduledJob(new ScheduledJob(getJobName(), getJobDescription(), getAbsoluteName(),
      mSchedule, this, mThreadMethod));
  }

  /** Removes the job from the scheduler. */
  public synchronized void stopScheduledJob() {
    if (mJobId != -1 && mScheduler != null) mScheduler.removeScheduledJob(mJobId);
    mJobId = -1;
  }

  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) { doScheduledTask(pScheduler, pJob); }

  /** Does the scheduled work; override. */
  public void doScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {}
}
