// Stand-in for the platform's scheduler: runs scheduled jobs from a timer thread.
package atg.service.scheduler;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the scheduled jobs and, on its own daemon thread, runs each one when its schedule says
 * (on the scheduler thread, a new thread, or the job's reused thread).
 */
public class Scheduler extends GenericService {
  final Map<Integer, ScheduledJob> mJobs = new LinkedHashMap<>();
  int mNextId = 1;
  Thread mThread;
  volatile boolean mStopping;

  /** Adds a job and returns its id. */
  public synchronized int addScheduledJob(ScheduledJob pJob) {
    long now = System.currentTimeMillis();
    pJob.mJobId = mNextId++;
    pJob.mNextJobTime = pJob.getSchedule() == null ? -1 : pJob.getSchedule().getNextJobTime(pJob.mLastJobTime, now);
    mJobs.put(pJob.mJobId, pJob);
    if (isLoggingDebug()) logDebug("added job " + pJob + " next at " + (pJob.mNextJobTime < 0 ? "never" : new Date(pJob.mNextJobTime)));
    ensureThread();
    notifyAll();
    return pJob.mJobId;
  }

  /** Removes the job with that id. */
  public synchronized void removeScheduledJob(int pJobId) {
    mJobs.remove(pJobId);
    notifyAll();
  }

  /** @return the scheduled jobs */
  public synchronized ScheduledJob[] getScheduledJobs() { return mJobs.values().toArray(new ScheduledJob[0]); }

  synchronized void ensureThread() {
    if (mThread != null && mThread.isAlive()) return;
    mStopping = false;
    mThread = new Thread(this::runLoop, "Scheduler" + (getAbsoluteName() == null ? "" : " " + getAbsoluteName()));
    mThread.setDaemon(true);
    mThread.start();
  }

  public void doStartService() throws ServiceException { ensureThread(); }

  public synchronized void doStopService() throws ServiceException {
    mStopping = true;
    notifyAll();
  }

  void runLoop() {
    while (true) {
      List<ScheduledJob> due = new ArrayList<>();
      synchronized (this) {
        if (mStopping) return;
        long now = System.currentTimeMillis();
        long wait = 60000;
        for (ScheduledJob j : mJobs.values()) {
          if (j.mNextJobTime < 0) continue;
          if (j.mNextJobTime <= now) due.add(j);
          else wait = Math.min(wait, j.mNextJobTime - now);
        }
        for (ScheduledJob j : due) {
          j.mLastJobTime = now;
          j.mNextJobTime = j.getSchedule().getNextJobTime(now, now);
          if (j.mNextJobTime < 0) mJobs.remove(j.mJobId);
        }
        if (due.isEmpty()) {
          try { wait(Math.max(1, wait)); } catch (InterruptedException e) { return; }
          continue;
        }
      }
      for (ScheduledJob j : due) run(j);
    }
  }

  void run(ScheduledJob pJob) {
    if (pJob.getThreadMethod() == ScheduledJob.SCHEDULER_THREAD) { perform(pJob); return; }
    if (pJob.getThreadMethod() == ScheduledJob.REUSED_THREAD) {
      synchronized (pJob) {
        if (pJob.mRunning) {
          if (isLoggingWarning()) logWarning("job " + pJob + " still running; this run is skipped");
          return;
        }
        pJob.mRunning = true;
      }
    }
    Thread t = new Thread(() -> {
      try { perform(pJob); } finally { pJob.mRunning = false; }
    }, "Job " + pJob.getJobName());
    t.setDaemon(true);
    t.start();
  }

  void perform(ScheduledJob pJob) {
    try {
      if (isLoggingDebug()) logDebug("running job " + pJob);
      pJob.getSchedulable().performScheduledTask(this, pJob);
    } catch (Throwable e) {
      if (isLoggingError()) logError("job " + pJob + " failed", e);
    }
  }
}
