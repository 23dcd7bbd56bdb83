// Stand-in for the platform's security API: decides whether a user has a right on a secured object.
package atg.security;

/** Decides access of a user to a secured object. */
public interface SecurityPolicy {
  /** Returns true if the user may exercise the right on the object. */
  boolean hasAccess(SecuredObject pObject, User pUser, AccessRight pRight);
}
