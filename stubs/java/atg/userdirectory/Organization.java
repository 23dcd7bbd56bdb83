// Stand-in for the platform's user directory API: an organization of a user directory.
package atg.userdirectory;

import java.util.Collection;

/** An organization: holds child organizations, member users and relative roles. */
public interface Organization extends OrganizationalEntity {
  /** Returns the child organizations. */
  Collection getChildOrganizations();
  /** Returns the member users. */
  Collection getChildUsers();
  /** Returns all organizations below this one. */
  Collection findAllMemberOrganizations();
  /** Returns the organization's relative roles. */
  Collection getRelativeRoles();
  /** Returns the relative role with this function, or null. */
  RelativeRole getRelativeRole(String pFunction);
  /** Creates a relative role with this function. */
  RelativeRole createRelativeRole(String pFunction) throws DirectoryModificationException;
  /** Makes an organization a child of this one. */
  void addChild(Organization pOrganization) throws DirectoryModificationException;
  /** Makes a user a member of this one. */
  void addChild(User pUser) throws DirectoryModificationException;
  /** Removes a child organization. */
  void removeChild(Organization pOrganization) throws DirectoryModificationException;
  /** Removes a member user. */
  void removeChild(User pUser) throws DirectoryModificationException;
  /** Returns the path of organization names from the top, e.g. "/acme/sales". */
  String getPath();
}
