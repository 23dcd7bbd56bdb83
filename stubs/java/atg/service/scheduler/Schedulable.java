// Stand-in for the platform's scheduler: the target of a scheduled job.
package atg.service.scheduler;

/** Something a scheduled job runs. */
public interface Schedulable {
  /** Does the scheduled work. */
  void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob);
}
