// Stand-in for the platform's user directory API: a global role backed by a repository item.
package atg.userdirectory.repository;

import atg.repository.RepositoryItem;
import atg.userdirectory.DirectoryModificationException;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Role;
import java.util.Collection;

/** A role of a repository user directory; its members are users and organizations holding it. */
public class RoleImpl extends RepositoryDirectoryPrincipal implements Role {
  /** Makes the role of an item. */
  public RoleImpl(RepositoryItem pRoleItem, RepositoryUserDirectoryImpl pUserDirectory) {
    super(pRoleItem, pUserDirectory, RepositoryUserDirectoryImpl.TYPE_ROLE);
  }

  /** Removes the role's item. */
  public void remove() throws DirectoryModificationException { mDirectory.removeItem(mItem); }

  /** True if the user or organization holds the role, directly or through its organizations. */
  public boolean hasMember(DirectoryPrincipal pPrincipal) {
    if (pPrincipal == null) return false;
    if (equals(pPrincipal)) return true;
    if (pPrincipal instanceof OrganizationalEntityImpl) {
      Collection roles = ((OrganizationalEntityImpl) pPrincipal).getEffectiveRoles();
      return roles.contains(this);
    }
    return false;
  }
}
