package atg.userprofiling.upgrade;

/**
 * The state of a batch upgrade run: it starts RUNNING and ends COMPLETE when every queued
 * operation is committed, FAILED when any thread records an error, or CANCELED when the
 * controller is stopped.
 */
public enum UpgradeState {
  /** Operations are being queued and executed. */
  RUNNING,
  /** An error was recorded; the run stops. */
  FAILED,
  /** All operations were executed and committed. */
  COMPLETE,
  /** The run was canceled before it completed. */
  CANCELED
}
