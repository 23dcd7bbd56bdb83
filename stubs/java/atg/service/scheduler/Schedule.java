// Stand-in for the platform's scheduler: when a job runs.
package atg.service.scheduler;

/** A schedule: computes the next time a job runs. */
public interface Schedule {
  /**
   * @param pLastJobTime when the job last ran (0 if never)
   * @param pCurrentTime now
   * @return the next time (ms) after pCurrentTime the job runs, or -1 if never again
   */
  long getNextJobTime(long pLastJobTime, long pCurrentTime);

  /** @return the schedule in its configuration text form */
  String scheduleString();
}
