// Stand-in for the desktop client framework's user directory picker: the client over the agent.
package atg.ui.userdirectory.picker.model;

import atg.ui.common.model.BasicClientImpl;
import java.rmi.RemoteException;

/** Forwards to the agent; failed calls are reported and give null. */
public class UserDirectoryClientImpl extends BasicClientImpl implements UserDirectoryClient {
  protected UserDirectoryAgent mAgent;

  /** A client of an agent. */
  public UserDirectoryClientImpl(UserDirectoryAgent pAgent) { mAgent = pAgent; }

  /** The agent. */
  public UserDirectoryAgent getAgent() { return mAgent; }

  public UserDirectoryNode[] listUserDirectories() {
    try { return mAgent.listUserDirectories(); } catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public OrganizationNode getRootOrganization(String pUserDirectoryName) {
    try { return mAgent.getRootOrganization(pUserDirectoryName); } catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public OrganizationNode[] getChildOrganizations(OrganizationNode pOrganization, String pUserDirectoryName) {
    try { return mAgent.getChildOrganizations(pOrganization.getPrimaryKey(), pUserDirectoryName); }
    catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public UserNode[] getOrganizationUsers(OrganizationNode pOrganization, String pUserDirectoryName) {
    try { return mAgent.getOrganizationUsers(pOrganization.getPrimaryKey(), pUserDirectoryName); }
    catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public RoleNode[] getOrganizationRoles(OrganizationNode pOrganization, String pUserDirectoryName) {
    try { return mAgent.getOrganizationRoles(pOrganization.getPrimaryKey(), pUserDirectoryName); }
    catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public UserDirectoryNode[] getRoleFolderChildren(String pFolderPath, String pUserDirectoryName) {
    try { return mAgent.getRoleFolderChildren(pFolderPath, pUserDirectoryName); }
    catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public boolean isDCCUserAuthorityLDAPSecured() {
    try { return mAgent.isDCCUserAuthorityLDAPSecured(); } catch (RemoteException e) { return false; }
  }

  public java.util.Collection getAssignedRoles(Object pPrincipalKey, String pUserDirectoryName, String pPrincipalType) {
    try { return mAgent.getAssignedRoles(pPrincipalKey, pUserDirectoryName, pPrincipalType); }
    catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public java.util.Collection getAssignees(Object pRoleKey, String pUserDirectoryName) {
    try { return mAgent.getAssignees(pRoleKey, pUserDirectoryName); }
    catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public String getRolePath(Object pRoleKey, String pUserDirectoryName) {
    try { return mAgent.getRolePath(pRoleKey, pUserDirectoryName); }
    catch (RemoteException e) { handleRemoteException(e); return null; }
  }

  public boolean globalRolesExist(String pUserDirectoryName) {
    try { return mAgent.globalRolesExist(pUserDirectoryName); } catch (RemoteException e) { handleRemoteException(e); return false; }
  }
}
