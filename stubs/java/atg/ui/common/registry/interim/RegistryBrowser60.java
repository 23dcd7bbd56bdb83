// Stand-in for the desktop client framework's registry tools: the item operations of a registry
// browser.
package atg.ui.common.registry.interim;

import atg.service.registry.RegistryTreeObject;

/** The operations on a registry's items (new, open, rename, delete...). */
public abstract class RegistryBrowser60 {
  /** The registry's component path. */
  public abstract String getRegistryName();
  /** The item at a path, or null. */
  public abstract RegistryTreeObject getItem(String pPath);
  /** Creates a new item (asks for its path). */
  public abstract void newItem();
  /** Creates a new folder (asks for its path). */
  public abstract void newFolder();
  /** Deletes the selected item. */
  public abstract void deleteItem();
  /** Renames the selected item. */
  public abstract void renameItem();
  /** Renames an item. */
  public abstract void renameItem(RegistryTreeObject pItem);
  /** The resources searched for texts. */
  public abstract atg.ui.common.DevResourceBundleList getResources();
  /** The registry's folder tree. */
  public abstract javax.swing.JTree getTree();
  /** A name like pName (with suffix pSuffix, may be null) not yet used in a folder. */
  public abstract String getUniquePathname(RegistryTreeObject pFolder, String pName, String pSuffix);
  /** Duplicates the selected item. */
  public abstract void duplicateItem();
}
