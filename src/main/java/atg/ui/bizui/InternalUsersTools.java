/*
 * Registers one task, named "internalUsers", with a task manager when the module's tools are set
 * up; initializing the project model does nothing.
 */
package atg.ui.bizui;

import atg.ui.common.model.DevSecurityException;
import atg.ui.common.model.ModuleTools;
import atg.ui.common.model.ProjectModel;
import atg.ui.hub.task.AbstractTask;
import atg.ui.hub.task.TaskManager;

import java.rmi.RemoteException;

import javax.swing.JComponent;

public class InternalUsersTools implements ModuleTools {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/InternalUsersTools.java#3 $$Change: 1174377 $";

  public void initializeProjectModel(ProjectModel pModel)
      throws RemoteException, DevSecurityException {
  }

  public void initializeTaskManager(TaskManager pTaskManager) {
    // A null task manager is skipped, so no task is registered.
    if (pTaskManager != null) {
      pTaskManager.registerTask(new TaskInternalUsers());
    }
  }

  /**
   * This is an inner, non-static class tied to its tools instance, and its getComponent returns
   * null, so the task supplies no component.
   */
  class TaskInternalUsers extends AbstractTask
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/InternalUsersTools.java#3 $$Change: 1174377 $";

    public TaskInternalUsers() {
      super( "internalUsers" );
    }

    public JComponent getComponent() {
      return null;
    }
  }
}
