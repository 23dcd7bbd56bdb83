// Stand-in for the platform's user directory API: a user or organization, which has a parent and roles.
package atg.userdirectory;

import java.util.Collection;

/** A principal that sits in the organization tree and can be assigned roles. */
public interface OrganizationalEntity extends DirectoryPrincipal {
  /** Returns the parent organization, or null at the top. */
  Organization getParentOrganization();
  /** Returns the organizations above this one, nearest first. */
  java.util.List getAncestorOrganizations();
  /** Returns the roles assigned directly. */
  Collection getAssignedRoles();
  /** Assigns a role. */
  void assignRole(Role pRole) throws DirectoryModificationException;
  /** Removes an assigned role. */
  void removeRole(Role pRole) throws DirectoryModificationException;
}
