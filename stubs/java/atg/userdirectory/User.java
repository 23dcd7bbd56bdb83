// Stand-in for the platform's user directory API: a user of a user directory.
package atg.userdirectory;

import java.util.Collection;

/** A user: a member of organizations holding roles. */
public interface User extends OrganizationalEntity {
  /** Returns the user's login. */
  String getLogin();
  /** Returns the access rights the user holds itself and through its roles and organizations ({@link atg.security.AccessRight}s). */
  Collection getAccessRights();
  /** Returns all roles in effect: assigned ones and those of its organizations. */
  Collection getEffectiveRoles();
}
