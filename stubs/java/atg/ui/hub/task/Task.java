// Stand-in for the desktop client framework's task hub: a task is one tool of the main window.
package atg.ui.hub.task;

import atg.ui.common.DevActionSet;
import atg.ui.common.model.ProjectModel;
import atg.xcl.XclContext;
import javax.swing.JComponent;

/**
 * A task shown in the main window. Lifecycle: constructor, {@link #init},
 * {@link #setTransientTaskManager}, {@link #setProjectModel}, {@link #getComponent} and the menus,
 * then {@link #startTask}/{@link #stopTask} as it is shown and left, {@link #shutdown} and
 * {@link #destroy} when the application closes.
 */
public interface Task {
  /** The task's key (also its resource key stem). */
  String getTaskKey();
  /** Prepares the task; called once before anything else. */
  void init() throws TaskInitializationException;
  /** Sets the project model. */
  void setProjectModel(ProjectModel pProjectModel);
  /** Returns the project model. */
  default ProjectModel getProjectModel() { return null; }
  /** Sets the manager of the task's editor windows. */
  void setTransientTaskManager(TransientTaskManager pManager);
  /** Returns the manager of the task's editor windows. */
  default TransientTaskManager getTransientTaskManager() { return null; }
  /** Whether the task is installed at all. */
  default boolean shouldInstall() { return true; }
  /** The task's panel. */
  JComponent getComponent();
  /** The task's menu definition (elements MenuBar, ToolBar and actions), or null. */
  default XclContext getMenuDefinition() { return null; }
  /** Extra menu bar actions, or null. */
  default DevActionSet getMenuBar() { return null; }
  /** Extra tool bar actions, or null. */
  default DevActionSet getToolBar() { return null; }
  /** Called when the task is shown. */
  void startTask();
  /** Called when the task is left; false refuses. */
  boolean stopTask();
  /** Called when the application closes; false refuses. */
  boolean shutdown();
  /** Releases the task's resources. */
  void destroy();
  /** The name shown for the task (the resource of its key, by default). */
  default String getTaskDisplayName() { return atg.ui.common.DevApp.getTaskResourceString(getTaskKey(), "Text"); }
  /** The tool tip shown for the task. */
  default String getTaskToolTipText() { return null; }
}
