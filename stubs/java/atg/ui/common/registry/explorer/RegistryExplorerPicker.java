// Stand-in for the desktop client framework's registry tools: asks for the name of a new, renamed
// or copied registry item (or folder).
package atg.ui.common.registry.explorer;

import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundleList;
import java.awt.Component;
import javax.swing.tree.TreeCellRenderer;
import atg.ui.common.registry.interim.RegistryPicker60;

/**
 * Asks for a name in the folder of the default path; the result is folder + "/" + name. When
 * renaming, the default name is the item's current name.
 */
public class RegistryExplorerPicker implements RegistryPicker60 {
  private final Component mParent;
  private String mStem = "registryPicker";
  private String mHelpID;
  private String mRegistryName;
  private boolean mCreateFolder;
  private boolean mComponentRegistry;
  private DevResourceBundleList mResources = new DevResourceBundleList();
  private String mFolder = "/";
  private String mDefaultName = "";

  /** A picker shown over a component. */
  public RegistryExplorerPicker(Component pParent) { mParent = pParent; }

  /** Whether names must be component names (no spaces). */
  public void setComponentRegistry(boolean pComponent) { mComponentRegistry = pComponent; }

  public void setPickerStem(String pStem) { mStem = pStem; }
  public void setHelpID(String pHelpID) { mHelpID = pHelpID; }
  public void setRegistryName(String pRegistryName) { mRegistryName = pRegistryName; }
  public void setCreateFolder(boolean pCreateFolder) { mCreateFolder = pCreateFolder; }
  public void setCellRenderer(TreeCellRenderer pRenderer) {}
  public void setResources(DevResourceBundleList pResources) { if (pResources != null) mResources = pResources; }

  public void setup(String pDefaultPath, boolean pRename) {
    String p = (pDefaultPath == null || pDefaultPath.isEmpty()) ? "/" : pDefaultPath;
    if (pRename) {
      int i = p.lastIndexOf('/');
      mFolder = (i <= 0) ? "/" : p.substring(0, i);
      mDefaultName = p.substring(i + 1);
    } else {
      mFolder = p;
      mDefaultName = "";
    }
  }

  String text(String pSuffix, String pFallbackKey) {
    String k = mStem + pSuffix;
    return mResources.hasKey(k) ? mResources.getString(k) : DevApp.getResourceString(pFallbackKey);
  }

  public String getPathname() {
    Object o = DevOptionPane.showInputDialog(mParent != null ? mParent : DevApp.getMainFrame(),
        text(mCreateFolder ? "FolderPrompt" : "Prompt", mCreateFolder ? "registryPickerFolderPrompt" : "registryPickerPrompt"),
        text("Title", "registryPickerTitle"), DevOptionPane.QUESTION_MESSAGE, null, null, mDefaultName);
    if (o == null) return null;
    String name = o.toString().trim();
    if (name.isEmpty() || name.contains("/") || (mComponentRegistry && !name.matches("[A-Za-z0-9_.-]+"))) {
      DevOptionPane.showMessageDialog(mParent, DevApp.getResourceString("registryPickerBadName") + " " + name);
      return null;
    }
    return mFolder.endsWith("/") ? mFolder + name : mFolder + "/" + name;
  }

  public long getMaxInstances() { return -1; }
  public long getExpirationTime() { return -1; }
  public boolean isInherit() { return false; }
}
