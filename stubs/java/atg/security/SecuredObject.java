// Stand-in for the platform's security API: an object guarded by an owner and an access control list.
package atg.security;

/** An object guarded by an owner and an access control list under a security context. */
public interface SecuredObject {
  /** Returns the context (authority and policy) that secures the object. */
  SecurityContext getSecurityContext();
  /** Returns the owner, or null. */
  Persona getOwner();
  /** Sets the owner. */
  void setOwner(Persona pOwner) throws SecurityException;
  /** Returns the access control list, or null. */
  AccessControlList getAccessControlList();
  /** Replaces the access control list. */
  void setAccessControlList(AccessControlList pACL) throws SecurityException;
  /** Returns the rights that apply to this kind of object. */
  AccessRight[] getAccessRights();
}
