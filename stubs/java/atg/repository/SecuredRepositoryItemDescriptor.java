// Stand-in for the platform's repository API: an item type checking access rights.
package atg.repository;

import atg.security.AccessRight;
import atg.security.SecurityException;

/** An item type whose properties have access rights. */
public interface SecuredRepositoryItemDescriptor extends RepositoryItemDescriptor {
  /** Returns true if the caller has the right on the item type. */
  boolean hasAccess(AccessRight pRight) throws SecurityException;
  /** Returns the rights that apply to a property. */
  AccessRight[] getPropertyAccessRights(String pPropertyName) throws SecurityException;
  /** Returns true if the caller has the right on a property. */
  boolean hasPropertyAccess(String pPropertyName, AccessRight pRight) throws SecurityException;
}
