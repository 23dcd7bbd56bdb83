// Stand-in for the desktop client framework's task hub: a task that cannot start.
package atg.ui.hub.task;

/** Thrown by {@link Task#init} when the task cannot be set up. */
public class TaskInitializationException extends Exception {
  /** Creates the exception. */
  public TaskInitializationException(String pMessage) { super(pMessage); }
  /** Creates the exception with a cause. */
  public TaskInitializationException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
