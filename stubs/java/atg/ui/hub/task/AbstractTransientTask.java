// Stand-in for the desktop client framework's task hub: a base for transient tasks.
package atg.ui.hub.task;

/** A task that may also be opened on demand. */
public abstract class AbstractTransientTask extends AbstractTask implements TransientTask {
  /** Creates a task with a key. */
  public AbstractTransientTask(String pTaskKey) { super(pTaskKey); }
  /** Creates a task whose key is set later. */
  public AbstractTransientTask() {}
}
