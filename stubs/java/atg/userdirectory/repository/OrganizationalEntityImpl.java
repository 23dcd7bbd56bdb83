// Stand-in for the platform's user directory API: common parts of users and organizations in a repository.
package atg.userdirectory.repository;

import atg.repository.RepositoryItem;
import atg.userdirectory.DirectoryModificationException;
import atg.userdirectory.Organization;
import atg.userdirectory.OrganizationalEntity;
import atg.userdirectory.Role;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A user or organization item: has a parent organization and assigned roles. */
public abstract class OrganizationalEntityImpl extends RepositoryDirectoryPrincipal implements OrganizationalEntity {
  /** Makes the entity. */
  protected OrganizationalEntityImpl(RepositoryItem pItem, RepositoryUserDirectoryImpl pDirectory, int pType) {
    super(pItem, pDirectory, pType);
  }

  /** Returns the parent organization, or null at the top. */
  public Organization getParentOrganization() {
    if (mItem == null) return null;
    Object parent = mItem.getPropertyValue(props().getParentOrganizationPropertyName());
    return parent instanceof RepositoryItem ? mDirectory.organizationFor((RepositoryItem) parent) : null;
  }

  /** Returns the organizations above, nearest first. */
  public List getAncestorOrganizations() {
    List<Organization> result = new ArrayList<Organization>();
    Organization org = getParentOrganization();
    while (org != null && !result.contains(org) && result.size() < 64) {
      result.add(org);
      org = org.getParentOrganization();
    }
    return result;
  }

  /** Returns the directly assigned roles. */
  public Collection getAssignedRoles() {
    List<Role> roles = new ArrayList<Role>();
    if (mItem != null)
      for (RepositoryItem item : RepositoryUserDirectoryImpl.itemsOf(mItem.getPropertyValue(props().getRolesPropertyName())))
        roles.add(mDirectory.createRole(item));
    return roles;
  }

  /** Assigns a role (adds it to the roles property). */
  public void assignRole(Role pRole) throws DirectoryModificationException {
    RepositoryItem role = mDirectory.getItem(pRole);
    if (role == null || mItem == null) throw new DirectoryModificationException("Cannot assign role " + pRole + " to " + this);
    mDirectory.changeItemList(mItem, props().getRolesPropertyName(), role, true);
    refresh();
  }

  /** Removes an assigned role. */
  public void removeRole(Role pRole) throws DirectoryModificationException {
    RepositoryItem role = mDirectory.getItem(pRole);
    if (role == null || mItem == null) return;
    mDirectory.changeItemList(mItem, props().getRolesPropertyName(), role, false);
    refresh();
  }

  /** Re-reads the item after a change. */
  protected void refresh() {
    RepositoryItem fresh = mDirectory.itemById(mItem.getRepositoryId(), RepositoryUserDirectoryImpl.typeOf(mItem));
    if (fresh != null) mItem = fresh;
  }

  /** Returns this entity's organizations with all their ancestors (and, for users, secondary ones). */
  protected Set<Organization> allOrganizations() {
    Set<Organization> orgs = new LinkedHashSet<Organization>();
    for (Object o : getAncestorOrganizations()) orgs.add((Organization) o);
    return orgs;
  }

  /** Returns the assigned roles plus the roles of all its organizations. */
  public Collection getEffectiveRoles() {
    Set<Role> roles = new LinkedHashSet<Role>();
    for (Object r : getAssignedRoles()) roles.add((Role) r);
    for (Organization org : allOrganizations())
      for (Object r : org.getAssignedRoles()) roles.add((Role) r);
    return roles;
  }
}
