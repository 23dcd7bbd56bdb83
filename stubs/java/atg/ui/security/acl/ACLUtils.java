// Stand-in for the desktop client framework's security tools (server side): between secured
// objects' lists and their client copies.
package atg.ui.security.acl;

import atg.security.AccessControlList;
import atg.security.AccessRight;
import atg.security.Persona;
import atg.security.SecuredObject;
import atg.security.UserAuthority;
import java.util.ArrayList;
import java.util.List;

/** Conversions between personae/lists and their client copies. */
public class ACLUtils {
  /** The user authority securing an object, or null. */
  public static UserAuthority getUserAuthority(SecuredObject pObject) {
    return (pObject == null || pObject.getSecurityContext() == null) ? null : pObject.getSecurityContext().getUserAuthority();
  }

  /** The client copy of a persona. */
  public static PrincipalPersona makePrincipalPersona(UserAuthority pAuthority, Persona pPersona) throws atg.security.SecurityException {
    if (pPersona == null) return null;
    return new PrincipalPersona(pPersona.getName(), pAuthority != null ? pAuthority.getName()
        : (pPersona.getAuthority() == null ? null : pPersona.getAuthority().getName()));
  }

  /** The persona of a client copy, from an authority; null when the authority does not know it. */
  public static Persona makePersona(UserAuthority pAuthority, PrincipalPersona pPersona) {
    return (pAuthority == null || pPersona == null) ? null : pAuthority.getPersona(pPersona.getName());
  }

  /** The access control list a client copy describes, for an object. */
  public static AccessControlList createACL(SecuredObject pObject, ACLStateImpl pState) {
    AccessControlList acl = new AccessControlList();
    UserAuthority ua = getUserAuthority(pObject);
    for (PrincipalPersona pp : pState.getPersonae()) {
      Persona p = makePersona(ua, pp);
      if (p == null) continue;
      AccessRight[] g = rights(pState, pState.granted(pp));
      if (g.length > 0) acl.grant(p, g);
      AccessRight[] d = rights(pState, pState.denied(pp));
      if (d.length > 0) acl.deny(p, d);
    }
    return acl;
  }

  static AccessRight[] rights(ACLStateImpl pState, java.util.Set<String> pNames) {
    List<AccessRight> l = new ArrayList<>();
    for (String n : pNames) {
      AccessRight r = pState.right(n);
      if (r != null) l.add(r);
    }
    return l.toArray(new AccessRight[0]);
  }
}
