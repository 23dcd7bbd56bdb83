// Stand-in for the platform's security API: owner-or-ACL access decisions.
package atg.security;

/**
 * Grants every right to the object's owner; otherwise a right is granted when an entry of the
 * object's access control list names a persona the user holds. Objects without an ACL are open
 * unless {@link #isDenyWithoutACL()}.
 */
public class StandardSecurityPolicy implements SecurityPolicy {
  private boolean mDenyWithoutACL = false;

  /** Returns true if objects without an ACL are closed. */
  public boolean isDenyWithoutACL() { return mDenyWithoutACL; }
  /** Sets whether objects without an ACL are closed. */
  public void setDenyWithoutACL(boolean pDeny) { mDenyWithoutACL = pDeny; }

  /** Decides access. */
  public boolean hasAccess(SecuredObject pObject, User pUser, AccessRight pRight) {
    if (pObject == null) return true;
    Persona owner = pObject.getOwner();
    if (owner != null && pUser != null && pUser.hasPersona(owner)) return true;
    AccessControlList acl = pObject.getAccessControlList();
    if (acl == null) return !mDenyWithoutACL;
    return acl.isGranted(pUser, pRight);
  }
}
