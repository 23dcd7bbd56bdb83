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
}
