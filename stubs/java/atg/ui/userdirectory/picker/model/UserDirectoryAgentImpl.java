// Stand-in for the desktop client framework's user directory picker (server side): the agent
// reading the user directories.
package atg.ui.userdirectory.picker.model;

import atg.nucleus.GenericRMIService;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Organization;
import atg.userdirectory.RelativeRole;
import atg.userdirectory.Role;
import atg.userdirectory.RoleFolder;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Answers the picker's questions from the directories of its {@link UserDirectoryManager}. */
public class UserDirectoryAgentImpl extends GenericRMIService implements UserDirectoryAgent {
  private UserDirectoryManager mUserDirectoryManager;
  private boolean mLDAPSecured;

  /** Creates the agent. */
  public UserDirectoryAgentImpl() throws RemoteException {}

  /** Sets the directories' manager. */
  public void setUserDirectoryManager(UserDirectoryManager pManager) { mUserDirectoryManager = pManager; }

  /** The directories' manager. */
  public UserDirectoryManager getUserDirectoryManager() { return mUserDirectoryManager; }

  /** Sets whether the desktop users' authority is LDAP based. */
  public void setDCCUserAuthorityLDAPSecured(boolean pSecured) { mLDAPSecured = pSecured; }

  public boolean isDCCUserAuthorityLDAPSecured() throws RemoteException { return mLDAPSecured; }

  private Boolean mHasGlobalRoles;

  /**
   * Updates the cached answer to "are there global roles": true records that one was just
   * created, false forgets the answer so it is computed again.
   */
  protected void invalidateGlobalRoleCheck(boolean pCreated) { mHasGlobalRoles = pCreated ? Boolean.TRUE : null; }

  /** Logs an error of a call. */
  protected void reportError(Throwable pError) {
    if (isLoggingError()) logError(pError);
  }

  UserDirectory dir(String pName) {
    return (mUserDirectoryManager == null) ? null : mUserDirectoryManager.getUserDirectory(pName);
  }

  public UserDirectoryNode[] listUserDirectories() {
    List<UserDirectoryNode> l = new ArrayList<>();
    if (mUserDirectoryManager != null)
      for (UserDirectory d : mUserDirectoryManager.getUserDirectories()) l.add(new UserDirectoryNode(d.getUserDirectoryName(), d.getUserDirectoryName()));
    return l.toArray(new UserDirectoryNode[0]);
  }

  public OrganizationNode getRootOrganization(String pUserDirectoryName) {
    UserDirectory d = dir(pUserDirectoryName);
    Organization o = (d == null) ? null : d.getRootOrganization();
    return (o == null) ? null : new OrganizationNode(pUserDirectoryName, o.getName(), o.getPrimaryKey());
  }

  Organization org(Object pKey, String pUserDirectoryName) {
    UserDirectory d = dir(pUserDirectoryName);
    return (d == null || pKey == null) ? null : d.findOrganizationByPrimaryKey(pKey);
  }

  public OrganizationNode[] getChildOrganizations(Object pOrganizationKey, String pUserDirectoryName) {
    Organization o = org(pOrganizationKey, pUserDirectoryName);
    List<OrganizationNode> l = new ArrayList<>();
    if (o != null && o.getChildOrganizations() != null)
      for (Object c : o.getChildOrganizations()) {
        Organization co = (Organization) c;
        l.add(new OrganizationNode(pUserDirectoryName, co.getName(), co.getPrimaryKey()));
      }
    return l.toArray(new OrganizationNode[0]);
  }

  public UserNode[] getOrganizationUsers(Object pOrganizationKey, String pUserDirectoryName) {
    Organization o = org(pOrganizationKey, pUserDirectoryName);
    List<UserNode> l = new ArrayList<>();
    if (o != null && o.getChildUsers() != null)
      for (Object c : o.getChildUsers()) {
        User u = (User) c;
        l.add(new UserNode(pUserDirectoryName, u.getName(), u.getPrimaryKey()));
      }
    return l.toArray(new UserNode[0]);
  }

  public RoleNode[] getOrganizationRoles(Object pOrganizationKey, String pUserDirectoryName) {
    Organization o = org(pOrganizationKey, pUserDirectoryName);
    List<RoleNode> l = new ArrayList<>();
    Collection roles = (o == null) ? null : o.getRelativeRoles();
    if (roles != null)
      for (Object c : roles) {
        DirectoryPrincipal r = (DirectoryPrincipal) c;
        String name = (c instanceof RelativeRole && ((RelativeRole) c).getFunction() != null) ? ((RelativeRole) c).getFunction() : r.getName();
        RoleNode n = new RoleNode(pUserDirectoryName, name, r.getPrimaryKey(), true);
        n.setDescription(r.getDescription());
        l.add(n);
      }
    return l.toArray(new RoleNode[0]);
  }

  public UserDirectoryNode[] getRoleFolderChildren(String pFolderPath, String pUserDirectoryName) {
    UserDirectory d = dir(pUserDirectoryName);
    if (d == null) return new UserDirectoryNode[0];
    RoleFolder f = (pFolderPath == null || UserDirectoryConstants.ROOT_FOLDER_PATH.equals(pFolderPath)) ? d.getRootRoleFolder() : d.getRoleFolderByPath(pFolderPath);
    List<UserDirectoryNode> l = new ArrayList<>();
    if (f == null) return new UserDirectoryNode[0];
    if (f.getRoleFolders() != null)
      for (Object c : f.getRoleFolders()) {
        RoleFolder rf = (RoleFolder) c;
        l.add(new RoleFolderNode(pUserDirectoryName, rf.getName(), rf.getPath()));
      }
    if (f.getRoles() != null)
      for (Object c : f.getRoles()) {
        Role r = (Role) c;
        RoleNode n = new RoleNode(pUserDirectoryName, r.getName(), r.getPrimaryKey(), false);
        n.setDescription(r.getDescription());
        l.add(n);
      }
    return l.toArray(new UserDirectoryNode[0]);
  }
}
