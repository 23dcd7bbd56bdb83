// Stand-in for the desktop client framework's task hub: tasks over versioned assets.
package atg.ui.hub.task;

/** A task whose assets may be versioned. */
public interface VersionedTask {
  /** Whether the task's assets are versioned. */
  boolean isVersioned();
}
