// Stand-in for the platform's user directory API: a role relative to an organization, backed by a repository item.
package atg.userdirectory.repository;

import atg.repository.RepositoryItem;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.RelativeRole;

/** An organizational role: a function (e.g. "manager") within one organization. */
public class RelativeRoleImpl extends RoleImpl implements RelativeRole {
  /** Makes the relative role of an item. */
  public RelativeRoleImpl(RepositoryItem pRoleItem, RepositoryUserDirectoryImpl pUserDirectory) {
    super(pRoleItem, pUserDirectory);
  }

  /** Returns the function (the name when the item has no function property). */
  public String getFunction() {
    String function = stringProperty(props().getFunctionPropertyName());
    return function == null ? super.getName() : function;
  }

  /** Returns the name, or the function when no name is set. */
  @Override
  public String getName() {
    String name = super.getName();
    return name == null ? getFunction() : name;
  }

  /** Returns the organization the role is relative to. */
  public DirectoryPrincipal getTargetPrincipal() {
    Object target = mItem.getPropertyValue(props().getRelativeToPropertyName());
    return target instanceof RepositoryItem ? mDirectory.organizationFor((RepositoryItem) target) : null;
  }
}
