// Stand-in for the desktop client framework's task hub: a base for tasks.
package atg.ui.hub.task;

import atg.ui.common.model.ProjectModel;

/** Keeps the key, project model and transient task manager of a task; all hooks do nothing. */
public abstract class AbstractTask implements Task {
  protected String mTaskKey;
  protected ProjectModel mProjectModel;
  protected TransientTaskManager mTransientTaskManager;

  /** Creates a task with a key. */
  public AbstractTask(String pTaskKey) { mTaskKey = pTaskKey; }

  /** Creates a task whose key is set later. */
  public AbstractTask() {}

  public String getTaskKey() { return mTaskKey; }
  /** Sets the task key. */
  public void setTaskKey(String pKey) { mTaskKey = pKey; }
  public void init() throws TaskInitializationException {}
  public void setProjectModel(ProjectModel pProjectModel) { mProjectModel = pProjectModel; }
  public ProjectModel getProjectModel() { return mProjectModel; }
  public void setTransientTaskManager(TransientTaskManager pManager) { mTransientTaskManager = pManager; }
  public TransientTaskManager getTransientTaskManager() { return mTransientTaskManager; }
  public void startTask() {}
  public boolean stopTask() { return true; }
  public boolean shutdown() { return true; }
  public void destroy() {}
}
