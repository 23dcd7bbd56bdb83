// Stand-in for the desktop client framework's task hub: a task opened for one item (an editor).
package atg.ui.hub.task;

/** A task opened on demand, e.g. the editor of one item; it shows in its own tab. */
public interface TransientTask extends Task {
  /** The task this one was opened from, or null. */
  default Task getParentTask() { return null; }
}
