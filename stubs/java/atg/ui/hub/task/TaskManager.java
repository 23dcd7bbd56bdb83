// Stand-in for the desktop client framework's task hub: the registry of the main window's tasks.
package atg.ui.hub.task;

import atg.ui.common.DevActionSet;
import atg.ui.common.menu.MenuInspector;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tasks by key, navigation menu extensions and menu inspectors, as modules register them. */
public class TaskManager {
  private final Map<String, Task> mTasks = new LinkedHashMap<>();
  private final List<DevActionSet> mMenuExtensions = new ArrayList<>();
  private final List<MenuInspector> mInspectors = new ArrayList<>();

  /** Registers a task (one that says it should not be installed is ignored). */
  public synchronized void registerTask(Task pTask) {
    if (pTask == null || !pTask.shouldInstall()) return;
    mTasks.put(pTask.getTaskKey(), pTask);
  }

  /** Removes a task. */
  public synchronized void unregisterTask(String pKey) { mTasks.remove(pKey); }

  /** The task of a key, or null. */
  public synchronized Task getTask(String pKey) { return mTasks.get(pKey); }

  /** The tasks, in registration order. */
  public synchronized List<Task> getTasks() { return new ArrayList<>(mTasks.values()); }

  /** Adds actions (and their layout) to the navigation menu. */
  public synchronized void registerMenuExtension(DevActionSet pSet) { if (pSet != null) mMenuExtensions.add(pSet); }

  /** The navigation menu extensions. */
  public synchronized List<DevActionSet> getMenuExtensions() { return new ArrayList<>(mMenuExtensions); }

  /** Adds an inspector called once the navigation menu is assembled. */
  public synchronized void addMenuInspector(MenuInspector pInspector) { if (pInspector != null && !mInspectors.contains(pInspector)) mInspectors.add(pInspector); }

  /** The menu inspectors. */
  public synchronized List<MenuInspector> getMenuInspectors() { return new ArrayList<>(mInspectors); }
}
