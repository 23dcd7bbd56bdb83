// Stand-in for the desktop client framework's task hub: the editor windows opened from tasks.
package atg.ui.hub.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The transient tasks (item editors) open in the main window, by key. The window listens and
 * shows each in its own tab.
 */
public class TransientTaskManager {
  /** Told about transient tasks coming and going. */
  public interface Listener {
    /** A task was opened from pParent. */
    void transientTaskAdded(Task pParent, Task pTask);
    /** A task was closed. */
    void transientTaskRemoved(Task pParent, Task pTask);
    /** A task was brought to the front. */
    void transientTaskSelected(Task pTask);
  }

  private final Map<String, Task> mTasks = new LinkedHashMap<>();
  private final Map<String, Task> mParents = new LinkedHashMap<>();
  private final List<Listener> mListeners = new ArrayList<>();

  /** Adds a listener. */
  public synchronized void addListener(Listener pListener) { mListeners.add(pListener); }

  /** Opens a transient task from a parent task (selects it when its key is already open). */
  public void addTransientTask(Task pParent, Task pTask) {
    boolean added;
    synchronized (this) {
      added = !mTasks.containsKey(pTask.getTaskKey());
      if (added) {
        mTasks.put(pTask.getTaskKey(), pTask);
        mParents.put(pTask.getTaskKey(), pParent);
      }
    }
    if (!added) { selectTransientTask(pTask.getTaskKey()); return; }
    try { pTask.setTransientTaskManager(this); } catch (RuntimeException e) { /* optional */ }
    for (Listener l : listeners()) l.transientTaskAdded(pParent, pTask);
  }

  /** Closes a transient task. */
  public void removeTransientTask(Task pParent, Task pTask) {
    synchronized (this) {
      if (mTasks.remove(pTask.getTaskKey()) == null) return;
      mParents.remove(pTask.getTaskKey());
    }
    for (Listener l : listeners()) l.transientTaskRemoved(pParent, pTask);
  }

  /** The open transient task of a key, or null. */
  public synchronized Task getTransientTask(String pKey) { return mTasks.get(pKey); }

  /** The parent of an open transient task. */
  public synchronized Task getParentTask(String pKey) { return mParents.get(pKey); }

  /** The open transient tasks. */
  public synchronized List<Task> getTransientTasks() { return new ArrayList<>(mTasks.values()); }

  /** Brings an open transient task to the front. */
  public void selectTransientTask(String pKey) {
    Task t = getTransientTask(pKey);
    if (t == null) return;
    for (Listener l : listeners()) l.transientTaskSelected(t);
  }

  private synchronized List<Listener> listeners() { return new ArrayList<>(mListeners); }
}
