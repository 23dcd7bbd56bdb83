// Stand-in for the platform's user directory API: users, organizations and roles of one directory.
package atg.userdirectory;

/** A directory of users, organizations and roles. */
public interface UserDirectory {
  /** Returns the directory's name. */
  String getUserDirectoryName();
  /** Returns the user with this key, or null. */
  User findUserByPrimaryKey(Object pPrimaryKey);
  /** Returns the user with this login, or null. */
  User findUserByLogin(String pLogin);
  /** Returns the organization with this key, or null. */
  Organization findOrganizationByPrimaryKey(Object pPrimaryKey);
  /** Returns the role (global or relative) with this key, or null. */
  Role findRoleByPrimaryKey(Object pPrimaryKey);
  /** Returns the organization at a path of names, e.g. "/acme/sales", or null. */
  Organization getOrganizationByPath(String pPath);
  /** Returns the global role at a path of folder names and role name, e.g. "/sales/manager", or null. */
  Role getRoleByPath(String pPath);
  /** Returns the role folder at a path, or null. */
  RoleFolder getRoleFolderByPath(String pPath);
  /** Returns the top of the organization tree. */
  Organization getRootOrganization();
  /** Returns the top role folder. */
  RoleFolder getRootRoleFolder();
}
