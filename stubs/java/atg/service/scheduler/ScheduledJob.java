// Stand-in for the platform's scheduler: a job: what runs, when, and on which thread.
package atg.service.scheduler;

/** A named job: a target run by a Scheduler according to a Schedule. */
public class ScheduledJob {
  /** Thread method: run on the scheduler's own thread. */
  public static final int SCHEDULER_THREAD = 1;
  /** Thread method: run each time on a new thread. */
  public static final int SEPARATE_THREAD = 2;
  /** Thread method: run on one thread kept for the job (a run is skipped while it is busy). */
  public static final int REUSED_THREAD = 3;

  String mJobName;
  String mJobDescription;
  String mSourceName;
  Schedule mSchedule;
  Schedulable mSchedulable;
  int mThreadMethod;
  int mJobId = -1;
  volatile long mLastJobTime;
  volatile long mNextJobTime;
  volatile boolean mRunning;

  /** Creates a job with a thread method (SCHEDULER_THREAD, SEPARATE_THREAD or REUSED_THREAD). */
  public ScheduledJob(String pJobName, String pJobDescription, String pSourceName, Schedule pSchedule,
      Schedulable pSchedulable, int pThreadMethod) {
    mJobName = pJobName;
    mJobDescription = pJobDescription;
    mSourceName = pSourceName;
    mSchedule = pSchedule;
    mSchedulable = pSchedulable;
    mThreadMethod = pThreadMethod;
  }

  /** Creates a job that runs on its own reused thread (pOwnThread) or on the scheduler thread. */
  public ScheduledJob(String pJobName, String pJobDescription, String pSourceName, Schedule pSchedule,
      Schedulable pSchedulable, boolean pOwnThread) {
    this(pJobName, pJobDescription, pSourceName, pSchedule, pSchedulable, pOwnThread ? REUSED_THREAD : SCHEDULER_THREAD);
  }

  /** @return the job's name */
  public String getJobName() { return mJobName; }
  /** @return the job's description */
  public String getJobDescription() { return mJobDescription; }
  /** @return the name of the component that scheduled it */
  public String getSourceName() { return mSourceName; }
  /** @return the schedule */
  public Schedule getSchedule() { return mSchedule; }
  /** @return the target */
  public Schedulable getSchedulable() { return mSchedulable; }
  /** @return the thread method */
  public int getThreadMethod() { return mThreadMethod; }
  /** @return the id the scheduler gave it (-1 before) */
  public int getJobId() { return mJobId; }
  /** @return when it last ran (0 if never) */
  public long getLastJobTime() { return mLastJobTime; }
  /** @return when it runs next (-1 if never) */
  public long getNextJobTime() { return mNextJobTime; }

  public String toString() { return mJobName + " (" + mSchedule + ")"; }
}
