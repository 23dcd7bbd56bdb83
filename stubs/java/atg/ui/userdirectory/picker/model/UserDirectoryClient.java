// Stand-in for the desktop client framework's user directory picker: the client's view of the
// user directories.
package atg.ui.userdirectory.picker.model;

/** Browses user directories (through the agent). */
public interface UserDirectoryClient {
  /** The user directories configured. */
  UserDirectoryNode[] listUserDirectories();
  /** A directory's root organization, or null. */
  OrganizationNode getRootOrganization(String pUserDirectoryName);
  /** The child organizations of an organization. */
  OrganizationNode[] getChildOrganizations(OrganizationNode pOrganization, String pUserDirectoryName);
  /** The users directly in an organization. */
  UserNode[] getOrganizationUsers(OrganizationNode pOrganization, String pUserDirectoryName);
  /** The roles relative to an organization. */
  RoleNode[] getOrganizationRoles(OrganizationNode pOrganization, String pUserDirectoryName);
  /** The sub-folders and roles of a role folder. */
  UserDirectoryNode[] getRoleFolderChildren(String pFolderPath, String pUserDirectoryName);
  /** Whether the desktop users' authority is secured by LDAP. */
  boolean isDCCUserAuthorityLDAPSecured();
  /** The primary keys of the roles a user ("individuals") or organization ("organizations") holds. */
  java.util.Collection getAssignedRoles(Object pPrincipalKey, String pUserDirectoryName, String pPrincipalType);
  /** The users and organizations holding a role. */
  java.util.Collection getAssignees(Object pRoleKey, String pUserDirectoryName);
  /** The path of the folder holding a global role, or null. */
  String getRolePath(Object pRoleKey, String pUserDirectoryName);
  /** Whether the directory has any global role. */
  boolean globalRolesExist(String pUserDirectoryName);
}
