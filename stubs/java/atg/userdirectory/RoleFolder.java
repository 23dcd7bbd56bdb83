// Stand-in for the platform's user directory API: a folder of global roles.
package atg.userdirectory;

import java.util.Collection;

/** A folder that groups global roles and further folders. */
public interface RoleFolder {
  /** Returns the folder's name. */
  String getName();
  /** Returns the path of folder names from the root, e.g. "/sales"; the root is "". */
  String getPath();
  /** Returns the parent folder, or null for the root. */
  RoleFolder getParentFolder();
  /** Moves the folder under another folder. */
  void setParentFolder(RoleFolder pParent) throws DirectoryModificationException;
  /** Returns the child folders. */
  Collection getRoleFolders();
  /** Returns the roles in the folder. */
  Collection getRoles();
  /** Creates a role in this folder. */
  Role createGlobalRole(String pName) throws DirectoryModificationException;
  /** Creates a child folder. */
  RoleFolder createRoleFolder(String pName) throws DirectoryModificationException;
  /** Removes the folder. */
  void remove() throws DirectoryModificationException;
}
