// Stand-in for the platform's user directory API: a user backed by a profile item.
package atg.userdirectory.repository;

import atg.repository.RepositoryItem;
import atg.security.GenericAccessRight;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Organization;
import atg.userdirectory.User;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A user of a repository user directory: a profile item with organizations and roles. */
public class UserImpl extends OrganizationalEntityImpl implements User {
  /** Makes the user of an item. */
  public UserImpl(RepositoryItem pUserItem, RepositoryUserDirectoryImpl pUserDirectory) {
    super(pUserItem, pUserDirectory, RepositoryUserDirectoryImpl.TYPE_USER);
  }

  /** Returns the login. */
  public String getLogin() { return stringProperty(props().getLoginPropertyName()); }
  /** A user's name is its login. */
  @Override
  public String getName() { return getLogin(); }

  /** Returns the secondary organizations. */
  public Collection getSecondaryOrganizations() {
    Set<Organization> orgs = new LinkedHashSet<Organization>();
    for (RepositoryItem item : RepositoryUserDirectoryImpl.itemsOf(mItem.getPropertyValue(props().getSecondaryOrganizationsPropertyName())))
      orgs.add(mDirectory.organizationFor(item));
    return orgs;
  }

  @Override
  protected Set<Organization> allOrganizations() {
    Set<Organization> orgs = super.allOrganizations();
    for (Object o : getSecondaryOrganizations()) {
      Organization org = (Organization) o;
      orgs.add(org);
      for (Object a : org.getAncestorOrganizations()) orgs.add((Organization) a);
    }
    return orgs;
  }

  /** Returns the access rights of the user's own access right items and of all effective roles'. */
  public Collection getAccessRights() {
    Set<Object> rights = new LinkedHashSet<Object>();
    List<Object> holders = new ArrayList<Object>(getEffectiveRoles());
    holders.add(0, this);
    for (Object r : holders) {
      RepositoryItem item = mDirectory.getItem(r);
      if (item == null) continue;
      for (RepositoryItem right : RepositoryUserDirectoryImpl.itemsOf(item.getPropertyValue(props().getAccessRightsPropertyName()))) {
        Object name = right.getPropertyValue(props().getAccessRightNamePropertyName());
        if (name != null) rights.add(new GenericAccessRight(name.toString()));
      }
    }
    return rights;
  }

  /** A user's only member is itself. */
  public boolean hasMember(DirectoryPrincipal pPrincipal) { return equals(pPrincipal); }
}
