// Stand-in for the desktop client framework's registry tools: asks for the path of a new (or
// renamed) registry item.
package atg.ui.common.registry.interim;

import atg.ui.common.DevResourceBundleList;
import javax.swing.tree.TreeCellRenderer;

/** A dialog (or wizard) that picks a path in a registry. */
public interface RegistryPicker60 {
  /** Sets the resource stem of the dialog's texts (stem+"Title", ...). */
  void setPickerStem(String pStem);
  /** Sets the help ID. */
  void setHelpID(String pHelpID);
  /** Sets the registry. */
  void setRegistryName(String pRegistryName);
  /** Whether the picked path is a new folder. */
  void setCreateFolder(boolean pCreateFolder);
  /** Sets the renderer of the registry tree. */
  void setCellRenderer(TreeCellRenderer pRenderer);
  /** Sets the resources searched for texts. */
  void setResources(DevResourceBundleList pResources);
  /** Prepares the dialog at a path (renaming: the path's item is renamed). */
  void setup(String pDefaultPath, boolean pRename);
  /** Shows the dialog; the path picked, or null when cancelled. */
  String getPathname();
  /** Instance limit of the new item (-1: unused). */
  long getMaxInstances();
  /** Expiration of the new item (-1: unused). */
  long getExpirationTime();
  /** Whether the new item inherits (false: unused). */
  boolean isInherit();
}
