/*
 * Implements the hub Task interface by forwarding most calls to a TaskPanel, which is also
 * returned as the task's component. Only getTaskKey, shouldInstall and init are not forwarded.
 * Subclasses supply init and must call setTask before the other methods are used, since they use
 * mTask without a null check, apart from setTransientTaskManager.
 */
package atg.ui.bizui;

import atg.ui.common.DevActionSet;
import atg.ui.common.model.ProjectModel;
import atg.ui.hub.task.Task;
import atg.ui.hub.task.TaskInitializationException;
import atg.ui.hub.task.TransientTaskManager;
import atg.xcl.XclContext;

import javax.swing.JComponent;

/**
 * An adapter used to load PCC specific panels into the ui-hub environment.
 **/

public abstract class PCCTaskAdapter implements Task
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PCCTaskAdapter.java#3 $$Change: 1174377 $";

  /**
   * Stays null until a subclass calls setTask.
   */
  TaskPanel mTask;
  String mTaskKey;


  public PCCTaskAdapter(String pTaskKey)
  {
    mTaskKey = pTaskKey;
  }

  protected void setTask(TaskPanel pTaskPanel)
  {
    mTask = pTaskPanel;
  }

  protected TaskPanel getTask()
  {
    return ( mTask );
  }

  public String getTaskKey()
  {
    return mTaskKey;
  }

  public abstract void init() throws TaskInitializationException;

  public boolean shutdown()
  {
    return mTask.shutdown();
  }

  public void destroy()
  {
    mTask.destroyPanes();
  }

  public void setProjectModel(ProjectModel pProjectModel)
  {
    mTask.setProjectModel(pProjectModel);
  }

  public ProjectModel getProjectModel()
  {
    return mTask.getProjectModel();
  }

  /**
   * Always true unless a subclass overrides it.
   */
  public boolean shouldInstall()
  {
    return true;
  }

  public TransientTaskManager getTransientTaskManager()
  {
    return mTask.getTransientTaskManager();
  }

  public void setTransientTaskManager(TransientTaskManager pTransientTaskManager)
  {
    // The only forwarding method that checks for a missing panel. A call made before setTask is
    // dropped, not kept for later.
    if (mTask != null)
    {
      mTask.setTransientTaskManager(pTransientTaskManager);
    }
  }

  public XclContext getMenuDefinition()
  {
    return mTask.getMenuDefinition();
  }

  public DevActionSet getMenuBar()
  {
    return ( mTask.getMenuBar() );
  }

  public DevActionSet getToolBar()
  {
    return ( mTask.getToolBar() );
  }

  public void startTask()
  {
    mTask.startTask();
  }

  public boolean stopTask()
  {
    return mTask.stopTask();
  }

  public JComponent getComponent()
  {
    // Returns the panel itself as the UI component, so the result is null before setTask.
    return mTask;
  }
}
