// Stand-in for the platform's user directory API: an organization backed by a repository item.
package atg.userdirectory.repository;

import atg.repository.RepositoryItem;
import atg.userdirectory.DirectoryModificationException;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Organization;
import atg.userdirectory.OrganizationalEntity;
import atg.userdirectory.RelativeRole;
import atg.userdirectory.User;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An organization of a repository user directory. Children and members are the items whose
 * parentOrganization is this item. Made with a null item, it is the directory's virtual root,
 * whose children are the organizations without a parent.
 */
public class OrganizationImpl extends OrganizationalEntityImpl implements Organization {
  /** Makes the organization of an item (null: the virtual root). */
  public OrganizationImpl(RepositoryItem pOrganizationItem, RepositoryUserDirectoryImpl pUserDirectory) {
    super(pOrganizationItem, pUserDirectory, RepositoryUserDirectoryImpl.TYPE_ORGANIZATION);
  }

  private boolean isRoot() { return mItem == null; }

  @Override
  public Object getPrimaryKey() { return isRoot() ? RepositoryUserDirectoryImpl.ROOT_ORGANIZATION_KEY : super.getPrimaryKey(); }
  @Override
  public String getName() { return isRoot() ? "" : super.getName(); }

  /** Returns the path of names from the top. */
  public String getPath() {
    if (isRoot()) return "/";
    StringBuilder sb = new StringBuilder("/").append(getName());
    for (Object o : getAncestorOrganizations()) sb.insert(0, "/" + ((Organization) o).getName());
    return sb.toString();
  }

  /** Returns the child organizations. */
  public Collection getChildOrganizations() {
    String parentProp = props().getParentOrganizationPropertyName();
    List<RepositoryItem> items = isRoot() ? mDirectory.itemsWithoutValue(mDirectory.getOrganizationViewName(), parentProp)
      : mDirectory.itemsReferring(mDirectory.getOrganizationViewName(), parentProp, mItem);
    List<Organization> result = new ArrayList<Organization>();
    for (RepositoryItem item : items) result.add(mDirectory.organizationFor(item));
    return result;
  }

  /** Returns the member users. */
  public Collection getChildUsers() {
    List<User> result = new ArrayList<User>();
    if (isRoot()) return result;
    for (RepositoryItem item : mDirectory.itemsReferring(mDirectory.getUserViewName(), props().getParentOrganizationPropertyName(), mItem))
      result.add(mDirectory.userFor(item));
    return result;
  }

  /** Returns all organizations below this one. */
  public Collection findAllMemberOrganizations() {
    Set<Organization> result = new LinkedHashSet<Organization>();
    collect(this, result);
    return result;
  }

  private static void collect(Organization pOrg, Set<Organization> pResult) {
    for (Object child : pOrg.getChildOrganizations())
      if (pResult.add((Organization) child) && pResult.size() < 10000) collect((Organization) child, pResult);
  }

  /** Returns the relative roles defined for this organization. */
  public Collection getRelativeRoles() {
    Set<RelativeRole> roles = new LinkedHashSet<RelativeRole>();
    if (isRoot()) return roles;
    for (RepositoryItem item : RepositoryUserDirectoryImpl.itemsOf(mItem.getPropertyValue(props().getRelativeRolesPropertyName())))
      roles.add(new RelativeRoleImpl(item, mDirectory));
    Set<String> views = new LinkedHashSet<String>();
    views.add(mDirectory.getRelativeRoleViewName());
    views.add(mDirectory.getRoleViewName());
    for (String view : views)
      for (RepositoryItem item : mDirectory.itemsReferring(view, props().getRelativeToPropertyName(), mItem))
        roles.add(new RelativeRoleImpl(item, mDirectory));
    return roles;
  }

  /** Returns the relative role with this function (or name), or null. */
  public RelativeRole getRelativeRole(String pFunction) {
    for (Object o : getRelativeRoles()) {
      RelativeRole role = (RelativeRole) o;
      if (pFunction != null && (pFunction.equals(role.getFunction()) || pFunction.equals(role.getName()))) return role;
    }
    return null;
  }

  /** Creates a relative role of this organization. */
  public RelativeRole createRelativeRole(String pFunction) throws DirectoryModificationException {
    if (isRoot()) throw new DirectoryModificationException("The root organization has no relative roles");
    RepositoryUserDirectoryProperties p = props();
    RepositoryItem item = mDirectory.createItem(mDirectory.relativeRoleCreateView(), p.getFunctionPropertyName(), pFunction,
                                                p.getNamePropertyName(), pFunction, p.getRelativeToPropertyName(), mItem,
                                                p.getRoleTypePropertyName(), p.getRelativeRoleTypeValue());
    if (mDirectory.hasProperty(mItem, p.getRelativeRolesPropertyName()))
      mDirectory.changeItemList(mItem, p.getRelativeRolesPropertyName(), item, true);
    refresh();
    return new RelativeRoleImpl(item, mDirectory);
  }

  /** Moves a user or organization under a new parent item (null: the top), keeping the parents' lists in step. */
  private void setParent(OrganizationalEntity pChild, RepositoryItem pParent) throws DirectoryModificationException {
    RepositoryItem child = mDirectory.getItem(pChild);
    if (child == null) throw new DirectoryModificationException("Not an entity of this directory: " + pChild);
    String list = pChild instanceof User ? props().getMembersPropertyName() : props().getChildOrganizationsPropertyName();
    Object old = child.getPropertyValue(props().getParentOrganizationPropertyName());
    mDirectory.setItemProperty(child, props().getParentOrganizationPropertyName(), pParent);
    if (old instanceof RepositoryItem && mDirectory.hasProperty((RepositoryItem) old, list))
      mDirectory.changeItemList((RepositoryItem) old, list, child, false);
    if (pParent != null && mDirectory.hasProperty(pParent, list))
      mDirectory.changeItemList(pParent, list, child, true);
    if (pParent == mItem && mItem != null) refresh();
  }

  /** Makes an organization a child of this one. */
  public void addChild(Organization pOrganization) throws DirectoryModificationException {
    if (pOrganization.equals(this) || (!isRoot() && pOrganization.hasMember(this)))
      throw new DirectoryModificationException("Cycle: " + pOrganization + " under " + this);
    setParent(pOrganization, mItem);
  }

  /** Makes a user a member of this organization. */
  public void addChild(User pUser) throws DirectoryModificationException {
    if (isRoot()) throw new DirectoryModificationException("Users cannot be members of the root organization");
    setParent(pUser, mItem);
  }

  /** Moves a child organization to the top. */
  public void removeChild(Organization pOrganization) throws DirectoryModificationException {
    if (this.equals(pOrganization.getParentOrganization())) setParent(pOrganization, null);
  }

  /** Removes a member user from this organization. */
  public void removeChild(User pUser) throws DirectoryModificationException {
    if (this.equals(pUser.getParentOrganization())) setParent(pUser, null);
  }

  /** True for this organization and anything (directly or through sub-organizations) in it. */
  public boolean hasMember(DirectoryPrincipal pPrincipal) {
    if (pPrincipal == null) return false;
    if (isRoot()) return pPrincipal.getUserDirectory() == mDirectory;
    if (equals(pPrincipal)) return true;
    if (pPrincipal instanceof OrganizationalEntityImpl)
      return ((OrganizationalEntityImpl) pPrincipal).allOrganizations().contains(this);
    if (pPrincipal instanceof OrganizationalEntity)
      return ((OrganizationalEntity) pPrincipal).getAncestorOrganizations().contains(this);
    return false;
  }
}
