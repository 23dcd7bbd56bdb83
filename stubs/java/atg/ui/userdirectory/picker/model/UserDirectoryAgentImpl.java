// Stand-in for the desktop client framework's user directory picker (server side): the agent
// reading the user directories.
package atg.ui.userdirectory.picker.model;

import atg.nucleus.GenericRMIService;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Organization;
import atg.userdirectory.OrganizationalEntity;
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

  /** The primary keys of the roles a principal holds itself. */
  public Collection getAssignedRoles(Object pPrincipalKey, String pUserDirectoryName, String pPrincipalType) {
    UserDirectory d = dir(pUserDirectoryName);
    if (d == null || pPrincipalKey == null) return null;
    OrganizationalEntity e = UserDirectoryConstants.ORGANIZATIONS.equals(pPrincipalType)
        ? (OrganizationalEntity) d.findOrganizationByPrimaryKey(pPrincipalKey) : (OrganizationalEntity) d.findUserByPrimaryKey(pPrincipalKey);
    if (e == null) return null;
    List<Object> keys = new ArrayList<>();
    if (e.getAssignedRoles() != null) for (Object r : e.getAssignedRoles()) keys.add(((DirectoryPrincipal) r).getPrimaryKey());
    return keys;
  }

  /** The roles relative to an organization (as {@link #getOrganizationRoles}). */
  public RoleNode[] getRelativeRoles(Object pOrganizationKey, String pUserDirectoryName) {
    return getOrganizationRoles(pOrganizationKey, pUserDirectoryName);
  }

  /** The organizations (from the root down) and their member users that hold a role themselves. */
  public Collection getAssignees(Object pRoleKey, String pUserDirectoryName) {
    UserDirectory d = dir(pUserDirectoryName);
    List<UserDirectoryDisplayNode> l = new ArrayList<>();
    if (d == null || pRoleKey == null || d.getRootOrganization() == null) return l;
    java.util.Set<Object> seen = new java.util.HashSet<>();
    List<Organization> todo = new ArrayList<>();
    todo.add(d.getRootOrganization());
    while (!todo.isEmpty()) {
      Organization o = todo.remove(0);
      if (!seen.add(o.getPrimaryKey())) continue;
      if (holds(o, pRoleKey)) l.add(new OrganizationNode(pUserDirectoryName, o.getName(), o.getPrimaryKey()));
      if (o.getChildUsers() != null)
        for (Object c : o.getChildUsers()) {
          User u = (User) c;
          if (seen.add(u.getPrimaryKey()) && holds(u, pRoleKey)) l.add(new UserNode(pUserDirectoryName, u.getName(), u.getPrimaryKey()));
        }
      if (o.getChildOrganizations() != null) for (Object c : o.getChildOrganizations()) todo.add((Organization) c);
    }
    return l;
  }

  static boolean holds(OrganizationalEntity pEntity, Object pRoleKey) {
    if (pEntity.getAssignedRoles() == null) return false;
    for (Object r : pEntity.getAssignedRoles()) if (pRoleKey.equals(((DirectoryPrincipal) r).getPrimaryKey())) return true;
    return false;
  }

  /** The path of the folder holding a global role ("/" for the top folder), or null. */
  public String getRolePath(Object pRoleKey, String pUserDirectoryName) {
    UserDirectory d = dir(pUserDirectoryName);
    return (d == null || d.getRootRoleFolder() == null || pRoleKey == null) ? null : folderOf(d.getRootRoleFolder(), pRoleKey);
  }

  static String folderOf(RoleFolder pFolder, Object pRoleKey) {
    if (pFolder.getRoles() != null)
      for (Object r : pFolder.getRoles()) if (pRoleKey.equals(((Role) r).getPrimaryKey())) return (pFolder.getPath() == null) ? UserDirectoryConstants.ROOT_FOLDER_PATH : pFolder.getPath();
    if (pFolder.getRoleFolders() != null)
      for (Object f : pFolder.getRoleFolders()) {
        String p = folderOf((RoleFolder) f, pRoleKey);
        if (p != null) return p;
      }
    return null;
  }

  /** Whether the directory has any global role (a created one is remembered until invalidated). */
  public boolean globalRolesExist(String pUserDirectoryName) {
    if (mHasGlobalRoles != null) return mHasGlobalRoles.booleanValue();
    UserDirectory d = dir(pUserDirectoryName);
    boolean any = d != null && d.getRootRoleFolder() != null && anyRole(d.getRootRoleFolder());
    if (any) mHasGlobalRoles = Boolean.TRUE;
    return any;
  }

  static boolean anyRole(RoleFolder pFolder) {
    if (pFolder.getRoles() != null && !pFolder.getRoles().isEmpty()) return true;
    if (pFolder.getRoleFolders() != null) for (Object f : pFolder.getRoleFolders()) if (anyRole((RoleFolder) f)) return true;
    return false;
  }
}
