// Stand-in for the platform's security API: snapshot of a secured object's access for the current thread's user.
package atg.security;

import java.util.HashSet;
import java.util.Set;

/**
 * Computes, when made, which rights apply to a secured object and which of them the current thread's
 * security user holds, so the answer can travel to a client. A null object is unsecured: every right
 * is granted.
 */
public class ClientSecuredObjectImpl implements ClientSecuredObject, java.io.Serializable {
  private final boolean mSecured;
  private final boolean mOwnerSupported;
  private final boolean mACLSupported;
  private final Set<String> mApplicable = new HashSet<String>();
  private final Set<String> mGranted = new HashSet<String>();

  /** Takes the snapshot of a secured object (may be null). */
  public ClientSecuredObjectImpl(SecuredObject pObject) {
    mSecured = pObject != null;
    if (pObject == null) {
      mOwnerSupported = false;
      mACLSupported = false;
      return;
    }
    SecurityContext context = pObject.getSecurityContext();
    mOwnerSupported = context != null;
    mACLSupported = context != null;
    AccessRight[] rights = pObject.getAccessRights();
    if (rights == null) rights = StandardAccessRights.ALL;
    SecurityPolicy policy = context == null ? new StandardSecurityPolicy() : context.getSecurityPolicy();
    User user = ThreadSecurityManager.currentUser();
    for (AccessRight right : rights) {
      mApplicable.add(right.getName());
      if (policy.hasAccess(pObject, user, right)) mGranted.add(right.getName());
    }
  }

  public boolean isSecured() { return mSecured; }
  public boolean isOwnerSupported() { return mOwnerSupported; }
  public boolean isACLSupported() { return mACLSupported; }
  public boolean hasAccess(AccessRight pRight) { return pRight != null && hasAccess(pRight.getName()); }
  public boolean hasAccess(String pRightName) { return !mSecured || mGranted.contains(pRightName); }
  public boolean doesAccessRightApply(AccessRight pRight) { return pRight != null && doesAccessRightApply(pRight.getName()); }
  public boolean doesAccessRightApply(String pRightName) { return !mSecured || mApplicable.contains(pRightName); }
}
