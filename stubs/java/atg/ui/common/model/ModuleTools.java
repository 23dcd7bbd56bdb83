// Stand-in for the desktop client framework: the hook through which a module plugs into the client.
package atg.ui.common.model;

import atg.ui.hub.task.TaskManager;
import java.rmi.RemoteException;

/** A module's entry into the client: registers its tools, then its tasks. */
public interface ModuleTools {
  /** Registers the module's tools (clients, renderers, extensions) in the project model. */
  void initializeProjectModel(ProjectModel pModel) throws RemoteException, DevSecurityException;
  /** Registers the module's tasks and menus. */
  void initializeTaskManager(TaskManager pTaskManager);
}
