// Stand-in for the platform's user directory API: convenience changes of users' organizations and roles.
package atg.userdirectory;

import atg.nucleus.GenericService;
import java.util.ArrayList;

/** Adds users to organizations and assigns or removes roles, by key; each method reports success. */
public class UserDirectoryTools extends GenericService {
  private UserDirectory mUserDirectory;

  /** Returns the directory. */
  public UserDirectory getUserDirectory() { return mUserDirectory; }
  public void setUserDirectory(UserDirectory pUserDirectory) { mUserDirectory = pUserDirectory; }

  private User user(String pUserId) {
    User user = mUserDirectory == null ? null : mUserDirectory.findUserByPrimaryKey(pUserId);
    if (user == null && isLoggingDebug()) logDebug("no user " + pUserId);
    return user;
  }

  /** Makes the user a member of the organization. */
  public boolean addUserToOrganization(String pUserId, String pOrganizationId) {
    User user = user(pUserId);
    Organization org = mUserDirectory == null ? null : mUserDirectory.findOrganizationByPrimaryKey(pOrganizationId);
    if (user == null || org == null) return false;
    try {
      org.addChild(user);
      return true;
    } catch (DirectoryModificationException e) {
      if (isLoggingError()) logError(e);
      return false;
    }
  }

  /** Removes the user from its parent organization. */
  public boolean removeUserFromParentOrganization(String pUserId) {
    User user = user(pUserId);
    if (user == null) return false;
    Organization parent = user.getParentOrganization();
    if (parent == null) return true;
    try {
      parent.removeChild(user);
      return true;
    } catch (DirectoryModificationException e) {
      if (isLoggingError()) logError(e);
      return false;
    }
  }

  /** Assigns the roles with these keys to the user. */
  public boolean assignRolesToUser(String[] pRoleIds, String pUserId) {
    return changeRoles(pRoleIds, pUserId, true);
  }

  /** Removes the roles with these keys from the user. */
  public boolean removeRolesFromUser(String[] pRoleIds, String pUserId) {
    return changeRoles(pRoleIds, pUserId, false);
  }

  /** Removes all roles assigned to the user. */
  public boolean removeAllRolesFromUser(String pUserId) {
    User user = user(pUserId);
    if (user == null) return false;
    try {
      for (Object role : new ArrayList<Object>(user.getAssignedRoles())) user.removeRole((Role) role);
      return true;
    } catch (DirectoryModificationException e) {
      if (isLoggingError()) logError(e);
      return false;
    }
  }

  private boolean changeRoles(String[] pRoleIds, String pUserId, boolean pAssign) {
    User user = user(pUserId);
    if (user == null || pRoleIds == null) return false;
    boolean ok = true;
    for (String roleId : pRoleIds) {
      Role role = mUserDirectory.findRoleByPrimaryKey(roleId);
      if (role == null) { ok = false; continue; }
      try {
        if (pAssign) user.assignRole(role); else user.removeRole(role);
      } catch (DirectoryModificationException e) {
        if (isLoggingError()) logError(e);
        ok = false;
      }
    }
    return ok;
  }
}
