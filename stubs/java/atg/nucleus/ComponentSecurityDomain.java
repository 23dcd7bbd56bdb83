// Stand-in for the platform's component container: access control over components.
package atg.nucleus;

import atg.security.AccessRight;
import atg.security.InvalidAccessRightException;
import atg.security.InvalidResourceException;
import atg.security.StandardAccessRights;
import atg.security.User;

/** Decides whether a user may list, read or write a component (given by its configuration). */
public interface ComponentSecurityDomain {
  /** Right to see a component in listings */
  AccessRight LIST = StandardAccessRights.LIST;
  /** Right to change a component */
  AccessRight WRITE = StandardAccessRights.WRITE;

  /** @return true if pUser has pRight on the component configured by pResource */
  boolean hasAccess(User pUser, AccessRight pRight, Object pResource)
    throws InvalidResourceException, InvalidAccessRightException;
}
