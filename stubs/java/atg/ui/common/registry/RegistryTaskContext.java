// Stand-in for the desktop client framework's registry tools: what an item editor needs from the
// task that opened it.
package atg.ui.common.registry;

import atg.ui.common.model.ProjectModel;

/** The task that owns a registry and opens item editors. */
public interface RegistryTaskContext {
  /** The registry's component path. */
  String getRegistryName();
  /** The project model. */
  ProjectModel getProjectModel();
  /** Tells the task an item was changed (its listing is refreshed). */
  void setItemDirty(String pItemPath);
}
