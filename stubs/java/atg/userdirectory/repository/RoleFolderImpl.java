// Stand-in for the platform's user directory API: a folder of global roles backed by a repository item.
package atg.userdirectory.repository;

import atg.repository.RepositoryItem;
import atg.userdirectory.DirectoryModificationException;
import atg.userdirectory.Role;
import atg.userdirectory.RoleFolder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A role folder: child folders point to it through their parent property, its roles are in its
 * childItems. Made with a null item, it is the virtual root: top-level folders and the global
 * roles that are in no folder.
 */
public class RoleFolderImpl implements RoleFolder {
  private transient RepositoryItem mItem;
  private final transient RepositoryUserDirectoryImpl mDirectory;

  /** Makes the folder of an item (null: the root). */
  public RoleFolderImpl(RepositoryItem pItem, RepositoryUserDirectoryImpl pDirectory) {
    mItem = pItem;
    mDirectory = pDirectory;
  }

  private RepositoryUserDirectoryProperties props() { return mDirectory.getRepositoryUserDirectoryProperties(); }

  /** Returns the folder's item (null for the root). */
  public RepositoryItem getRepositoryItem() { return mItem; }

  /** Returns the name ("" for the root). */
  public String getName() {
    if (mItem == null) return "";
    Object name = mItem.getPropertyValue(props().getNamePropertyName());
    return name == null ? mItem.getRepositoryId() : name.toString();
  }

  /** Returns the path of folder names ("" for the root). */
  public String getPath() {
    if (mItem == null) return "";
    RoleFolder parent = getParentFolder();
    return (parent == null ? "" : parent.getPath()) + "/" + getName();
  }

  /** Returns the parent folder (the root for top-level folders, null for the root). */
  public RoleFolder getParentFolder() {
    if (mItem == null) return null;
    Object parent = mItem.getPropertyValue(props().getFolderParentPropertyName());
    return parent instanceof RepositoryItem ? new RoleFolderImpl((RepositoryItem) parent, mDirectory) : mDirectory.getRootRoleFolder();
  }

  /** Moves this folder under another one. */
  public void setParentFolder(RoleFolder pParent) throws DirectoryModificationException {
    if (mItem == null) throw new DirectoryModificationException("The root folder cannot move");
    RepositoryItem oldParent = (RepositoryItem) mItem.getPropertyValue(props().getFolderParentPropertyName());
    RepositoryItem newParent = pParent instanceof RoleFolderImpl ? ((RoleFolderImpl) pParent).mItem : null;
    mDirectory.setItemProperty(mItem, props().getFolderParentPropertyName(), newParent);
    if (oldParent != null && mDirectory.hasProperty(oldParent, props().getChildFoldersPropertyName()))
      mDirectory.changeItemList(oldParent, props().getChildFoldersPropertyName(), mItem, false);
    if (newParent != null && mDirectory.hasProperty(newParent, props().getChildFoldersPropertyName()))
      mDirectory.changeItemList(newParent, props().getChildFoldersPropertyName(), mItem, true);
    refresh();
  }

  private void refresh() {
    if (mItem == null) return;
    RepositoryItem fresh = mDirectory.itemById(mItem.getRepositoryId(), mDirectory.getRoleFolderViewName());
    if (fresh != null) mItem = fresh;
  }

  /** Returns the child folders. */
  public Collection getRoleFolders() {
    String parentProp = props().getFolderParentPropertyName();
    List<RepositoryItem> items = mItem == null ? mDirectory.itemsWithoutValue(mDirectory.getRoleFolderViewName(), parentProp)
      : mDirectory.itemsReferring(mDirectory.getRoleFolderViewName(), parentProp, mItem);
    List<RoleFolder> result = new ArrayList<RoleFolder>();
    for (RepositoryItem item : items) result.add(new RoleFolderImpl(item, mDirectory));
    return result;
  }

  /** Returns the roles of the folder (for the root: the global roles in no folder). */
  public Collection getRoles() {
    Set<Role> result = new LinkedHashSet<Role>();
    if (mItem != null) {
      for (RepositoryItem item : RepositoryUserDirectoryImpl.itemsOf(mItem.getPropertyValue(props().getChildItemsPropertyName())))
        result.add(mDirectory.createRole(item));
      return result;
    }
    Set<String> inFolders = new java.util.HashSet<String>();
    for (RepositoryItem folder : mDirectory.itemsWhere(mDirectory.getRoleFolderViewName(), null, null))
      for (RepositoryItem role : RepositoryUserDirectoryImpl.itemsOf(folder.getPropertyValue(props().getChildItemsPropertyName())))
        inFolders.add(role.getRepositoryId());
    for (RepositoryItem item : mDirectory.itemsWhere(mDirectory.getRoleViewName(), null, null)) {
      Role role = mDirectory.createRole(item);
      if (!(role instanceof RelativeRoleImpl) && !inFolders.contains(item.getRepositoryId())) result.add(role);
    }
    return result;
  }

  /** Creates a global role in this folder. */
  public Role createGlobalRole(String pName) throws DirectoryModificationException {
    RepositoryItem role = mDirectory.createItem(mDirectory.getRoleViewName(), props().getNamePropertyName(), pName);
    if (mItem != null) {
      mDirectory.changeItemList(mItem, props().getChildItemsPropertyName(), role, true);
      refresh();
    }
    return mDirectory.createRole(role);
  }

  /** Creates a child folder. */
  public RoleFolder createRoleFolder(String pName) throws DirectoryModificationException {
    RepositoryItem folder = mDirectory.createItem(mDirectory.getRoleFolderViewName(), props().getNamePropertyName(), pName,
                                                  props().getFolderParentPropertyName(), mItem);
    if (mItem != null && mDirectory.hasProperty(mItem, props().getChildFoldersPropertyName())) {
      mDirectory.changeItemList(mItem, props().getChildFoldersPropertyName(), folder, true);
      refresh();
    }
    return new RoleFolderImpl(folder, mDirectory);
  }

  /** Removes the folder's item. */
  public void remove() throws DirectoryModificationException {
    if (mItem == null) throw new DirectoryModificationException("The root folder cannot be removed");
    mDirectory.removeItem(mItem);
  }

  @Override
  public boolean equals(Object pOther) {
    if (!(pOther instanceof RoleFolderImpl)) return false;
    RepositoryItem other = ((RoleFolderImpl) pOther).mItem;
    return mItem == null ? other == null : RepositoryUserDirectoryImpl.sameItem(mItem, other);
  }

  @Override
  public int hashCode() { return mItem == null ? 0 : mItem.getRepositoryId().hashCode(); }

  @Override
  public String toString() { return "RoleFolder[" + getPath() + "]"; }
}
