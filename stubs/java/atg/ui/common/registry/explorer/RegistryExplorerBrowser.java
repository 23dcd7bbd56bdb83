// Stand-in for the desktop client framework's registry tools: the item operations of a registry
// explorer (new, new folder, rename, duplicate, delete).
package atg.ui.common.registry.explorer;

import atg.service.registry.RegistryException;
import atg.service.registry.RegistryTreeObject;
import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundleList;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.registry.interim.RegistryBrowser60;
import atg.ui.common.registry.interim.RegistryPicker60;
import atg.ui.hub.Hub;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Works on the items of the registry an explorer shows. New items: {@link #createPicker} asks
 * for the path, {@link #acceptPickerInput} reads the picker, {@link #createItem} makes the item
 * (its attributes map holds the path under the key 0).
 */
public class RegistryExplorerBrowser extends RegistryBrowser60 {
  private final String mRegistryName;
  private final DevResourceBundleList mResources = new DevResourceBundleList();
  private RegistryExplorer mExplorer;

  /** A browser of a registry. */
  public RegistryExplorerBrowser(String pRegistryName) { mRegistryName = pRegistryName; }

  public String getRegistryName() { return mRegistryName; }

  /** The resources searched for texts. */
  public DevResourceBundleList getResources() { return mResources; }

  /** Sets the explorer worked on. */
  public void setExplorer(RegistryExplorer pExplorer) { mExplorer = pExplorer; }

  /** The explorer worked on. */
  public RegistryExplorer getExplorer() { return mExplorer; }

  /** The folder tree. */
  public RegistryExplorerTree getTree() { return (mExplorer == null) ? null : mExplorer.getTree(); }

  /** The project model. */
  public ProjectModel getProjectModel() {
    if (mExplorer != null && mExplorer.getProjectModel() != null) return mExplorer.getProjectModel();
    return (DevApp.getGlobalApp() == null) ? null : DevApp.getGlobalApp().getProjectModel();
  }

  /** The frame dialogs belong to. */
  public Frame getDialogFrame() { return UIUtilities.getFrameAncestor(mExplorer); }

  /** A text from the browser's resources. */
  public String getResourceString(String pKey) { return mResources.getString(pKey); }

  public RegistryTreeObject getItem(String pPath) {
    try { return getProjectModel().getRegistryClient().getTreeObject(mRegistryName, pPath); }
    catch (RegistryException | RuntimeException e) { return null; }
  }

  /** A path in a folder, made from a name, not yet used. */
  public String getUniquePathname(String pFolder, String pName) {
    try { return getProjectModel().getRegistryClient().getUniquePathname(mRegistryName, pFolder, pName); }
    catch (RegistryException e) { return pFolder + "/" + pName; }
  }

  /** A name like pName (plus pSuffix) not yet used in a folder (the root when null). */
  public String getUniquePathname(RegistryTreeObject pFolder, String pName, String pSuffix) {
    String folder = (pFolder == null || pFolder.getPathname() == null) ? "/" : pFolder.getPathname();
    String base = folder.endsWith("/") ? folder : folder + "/";
    String suffix = (pSuffix == null) ? "" : pSuffix;
    String name = pName + suffix;
    for (int i = 1; i < 10000 && getItem(base + name) != null; i++) name = pName + i + suffix;
    return name;
  }

  /** The folder the selection is in. */
  protected String getCurrentFolder() { return (getTree() == null) ? "/" : getTree().getSelectedPath(); }

  /** The selected item, or null. */
  protected RegistryTreeObject getSelectedItem() { return (mExplorer == null) ? null : mExplorer.getTable().getSelectedRegistryTreeObject(); }

  /** The picker of a new item, new folder, new name or copy. */
  protected RegistryPicker60 createPicker(boolean pFolder, boolean pRename, boolean pDuplicate) {
    RegistryExplorerPicker p = new RegistryExplorerPicker(mExplorer);
    p.setRegistryName(mRegistryName);
    p.setCreateFolder(pFolder);
    p.setResources(mResources);
    p.setPickerStem(pFolder ? "newFolderPicker" : pRename ? "renamePicker" : pDuplicate ? "duplicatePicker" : "newRegistryPicker");
    return p;
  }

  /** Reads the picker's extra input; false cancels. */
  protected boolean acceptPickerInput(RegistryPicker60 pPicker, String pResult) { return true; }

  /** Makes a new item from its attributes (the path is under key 0); null when it was not made. */
  protected RegistryTreeObject createItem(Map pObjectAttributes) { return null; }

  /** Whether an item may be created at a path: not where an item already is (the user is told). */
  public boolean checkItemCreatability(String pPath) { return !isTaken(pPath); }

  /** Whether an item is at a path; if so, tells the user. */
  boolean isTaken(String pPath) {
    if (getItem(pPath) == null) return false;
    DevOptionPane.showMessageDialog(getDialogFrame(), MessageFormat.format(DevApp.getResourceString("registryItemExistsText"), pPath),
        DevApp.getResourceString("errorTitle"), DevOptionPane.ERROR_MESSAGE);
    return true;
  }

  /** Whether an editor of the item is open. */
  public boolean isItemBusy(RegistryTreeObject pItem) {
    Hub h = Hub.getHub();
    return pItem != null && h != null && h.getTransientTaskManager().getTransientTask(mRegistryName + ":" + pItem.getPathname()) != null;
  }

  /** Tells the user the item is open in an editor. */
  public void showBusyItemDialog(RegistryTreeObject pItem) {
    DevOptionPane.showMessageDialog(getDialogFrame(),
        MessageFormat.format(DevApp.getResourceString("registryItemBusyText"), pItem.getDisplayName()),
        DevApp.getResourceString("registryItemBusyTitle"), DevOptionPane.INFORMATION_MESSAGE);
  }

  public void newItem() {
    String folder = getCurrentFolder();
    RegistryPicker60 p = createPicker(false, false, false);
    p.setRegistryName(mRegistryName);
    p.setup(folder, false);
    String path = p.getPathname();
    if (path == null || !acceptPickerInput(p, path) || !checkItemCreatability(path)) return;
    Map attrs = new HashMap();
    attrs.put(0, path);
    RegistryTreeObject item = createItem(attrs);
    if (item != null) itemCreated(item);
  }

  public void newFolder() {
    RegistryPicker60 p = createPicker(true, false, false);
    p.setup(getCurrentFolder(), false);
    String path = p.getPathname();
    if (path == null) return;
    try { getProjectModel().getRegistryClient().addDirectory(mRegistryName, path); }
    catch (RegistryException e) { DevErrorDialog.showErrorDialog(e.toString(), "errorTitle"); }
    if (mExplorer != null) mExplorer.refresh();
  }

  public void deleteItem() {
    RegistryTreeObject item = getSelectedItem();
    if (item == null) return;
    if (isItemBusy(item)) { showBusyItemDialog(item); return; }
    int r = DevOptionPane.showConfirmDialog(getDialogFrame(),
        MessageFormat.format(DevApp.getResourceString("registryDeleteConfirmText"), item.getDisplayName()),
        DevApp.getResourceString("registryDeleteConfirmTitle"), DevOptionPane.YES_NO_OPTION);
    if (r != DevOptionPane.YES_OPTION) return;
    try {
      postItemDeletion(item, getProjectModel().getRegistryClient().removeItem(mRegistryName, item.getPathname()));
    } catch (RegistryException e) {
      DevErrorDialog.showErrorDialog(e.toString(), "errorTitle");
    }
  }

  public void renameItem() { renameItem(getSelectedItem()); }

  public void renameItem(RegistryTreeObject pItem) {
    RegistryTreeObject item = pItem;
    if (item == null) return;
    if (isItemBusy(item)) { showBusyItemDialog(item); return; }
    RegistryPicker60 p = createPicker(false, true, false);
    p.setup(item.getPathname(), true);
    String path = p.getPathname();
    if (path == null || path.equals(item.getPathname()) || isTaken(path)) return;
    try {
      boolean ok = getProjectModel().getRegistryClient().renameItem(mRegistryName, item.getPathname(), path);
      postItemRename(item, ok ? getItem(path) : null, ok);
    } catch (RegistryException e) {
      DevErrorDialog.showErrorDialog(e.toString(), "errorTitle");
    }
  }

  public void duplicateItem() {
    RegistryTreeObject item = getSelectedItem();
    if (item == null) return;
    RegistryPicker60 p = createPicker(false, false, true);
    p.setup(getCurrentFolder(), false);
    String path = p.getPathname();
    if (path == null) return;
    try {
      if (getProjectModel().getRegistryClient().copyItem(mRegistryName, item.getPathname(), path)) itemCreated(getItem(path));
    } catch (RegistryException e) {
      DevErrorDialog.showErrorDialog(e.toString(), "errorTitle");
    }
  }

  /** Shows a new item. */
  protected void itemCreated(RegistryTreeObject pItem) {
    if (mExplorer != null) mExplorer.refreshTable();
    if (pItem != null) selectItem(pItem.getPathname());
  }

  /** Selects an item in the table. */
  public void selectItem(String pPath) { if (mExplorer != null) mExplorer.getTable().selectPath(pPath); }

  /** Refreshes the listing after an item changed. */
  public void updateItem(String pPath) {
    if (mExplorer != null) { mExplorer.refreshTable(); selectItem(pPath); }
  }

  /** Refreshes after a deletion (pStatus: whether it worked). */
  protected void postItemDeletion(RegistryTreeObject pItem, boolean pStatus) { if (mExplorer != null) mExplorer.refreshTable(); }

  /** Refreshes after a rename (pStatus: whether it worked). */
  protected void postItemRename(RegistryTreeObject pOldItem, RegistryTreeObject pNewItem, boolean pStatus) {
    if (mExplorer != null) mExplorer.refreshTable();
    if (pNewItem != null) selectItem(pNewItem.getPathname());
  }
}
