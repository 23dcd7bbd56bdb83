// Stand-in for the desktop client framework's user directory picker (server side): what the picker
// asks the server about user directories.
package atg.ui.userdirectory.picker.model;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The server agent for browsing user directories. */
public interface UserDirectoryAgent extends Remote {
  /** The user directories configured. */
  UserDirectoryNode[] listUserDirectories() throws RemoteException;
  /** A directory's root organization, or null. */
  OrganizationNode getRootOrganization(String pUserDirectoryName) throws RemoteException;
  /** The child organizations of an organization. */
  OrganizationNode[] getChildOrganizations(Object pOrganizationKey, String pUserDirectoryName) throws RemoteException;
  /** The users directly in an organization. */
  UserNode[] getOrganizationUsers(Object pOrganizationKey, String pUserDirectoryName) throws RemoteException;
  /** The roles relative to an organization. */
  RoleNode[] getOrganizationRoles(Object pOrganizationKey, String pUserDirectoryName) throws RemoteException;
  /** The sub-folders ({@link RoleFolderNode}) and roles of a role folder. */
  UserDirectoryNode[] getRoleFolderChildren(String pFolderPath, String pUserDirectoryName) throws RemoteException;
  /** Whether the desktop users' authority is secured by LDAP. */
  boolean isDCCUserAuthorityLDAPSecured() throws RemoteException;
  /** The primary keys of the roles a user ("individuals") or organization ("organizations") holds. */
  java.util.Collection getAssignedRoles(Object pPrincipalKey, String pUserDirectoryName, String pPrincipalType) throws RemoteException;
  /** The roles relative to an organization. */
  RoleNode[] getRelativeRoles(Object pOrganizationKey, String pUserDirectoryName) throws RemoteException;
  /** The users and organizations ({@link UserDirectoryDisplayNode}s) holding a role. */
  java.util.Collection getAssignees(Object pRoleKey, String pUserDirectoryName) throws RemoteException;
  /** The path of the folder holding a global role ("/" for the top folder), or null. */
  String getRolePath(Object pRoleKey, String pUserDirectoryName) throws RemoteException;
  /** Whether the directory has any global role. */
  boolean globalRolesExist(String pUserDirectoryName) throws RemoteException;
}
