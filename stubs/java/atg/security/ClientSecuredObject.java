// Stand-in for the platform's security API: the security state of an object as a client sees it.
package atg.security;

/** The security state of a secured object, as computed for the current user and shipped to a client. */
public interface ClientSecuredObject {
  /** Returns true if the object is secured at all. */
  boolean isSecured();
  /** Returns true if the object has an owner that can be read or set. */
  boolean isOwnerSupported();
  /** Returns true if the object has an access control list. */
  boolean isACLSupported();
  /** Returns true if the current user has the right (always true for unsecured objects). */
  boolean hasAccess(AccessRight pRight);
  /** Returns true if the current user has the right of this name. */
  boolean hasAccess(String pRightName);
  /** Returns true if the right applies to the object. */
  boolean doesAccessRightApply(AccessRight pRight);
  /** Returns true if the right of this name applies to the object. */
  boolean doesAccessRightApply(String pRightName);
}
