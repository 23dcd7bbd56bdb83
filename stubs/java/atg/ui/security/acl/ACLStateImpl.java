// Stand-in for the desktop client framework's security tools: a serializable copy of an access
// control list.
package atg.ui.security.acl;

import atg.security.AccessControlList;
import atg.security.AccessRight;
import atg.security.Persona;
import atg.security.SecuredObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The applicable rights of an object and, per persona, the rights granted and denied. */
public class ACLStateImpl implements ClientACLEditable, Serializable {
  private final String mDisplayName;
  private final AccessRight[] mRights;
  private final Map<PrincipalPersona, Set<String>> mGrants = new LinkedHashMap<>();
  private final Map<PrincipalPersona, Set<String>> mDenials = new LinkedHashMap<>();

  /** An empty list for an object with these rights. */
  public ACLStateImpl(String pDisplayName, AccessRight[] pRights) {
    mDisplayName = pDisplayName;
    mRights = (pRights == null) ? new AccessRight[0] : pRights;
  }

  /** A copy of a secured object's list. */
  public ACLStateImpl(String pDisplayName, SecuredObject pObject) {
    this(pDisplayName, pObject == null ? null : pObject.getAccessRights());
    AccessControlList acl = (pObject == null) ? null : pObject.getAccessControlList();
    if (acl == null) return;
    for (Persona p : acl.getPersonae()) {
      PrincipalPersona pp = new PrincipalPersona(p.getName(), p.getAuthority() == null ? null : p.getAuthority().getName());
      addPersona(pp);
      AccessRight[] g = acl.getGrantedRights(p);
      if (g != null) for (AccessRight r : g) mGrants.get(pp).add(r.getName());
      AccessRight[] d = acl.getDeniedRights(p);
      if (d != null) for (AccessRight r : d) mDenials.get(pp).add(r.getName());
    }
  }

  public String getDisplayName() { return mDisplayName; }
  public AccessRight[] getAccessRights() { return mRights.clone(); }
  public List<PrincipalPersona> getPersonae() { return new ArrayList<>(mGrants.keySet()); }

  public void addPersona(PrincipalPersona pPersona) {
    mGrants.computeIfAbsent(pPersona, k -> new LinkedHashSet<>());
    mDenials.computeIfAbsent(pPersona, k -> new LinkedHashSet<>());
  }

  public void removePersona(PrincipalPersona pPersona) {
    mGrants.remove(pPersona);
    mDenials.remove(pPersona);
  }

  public boolean isGranted(PrincipalPersona pPersona, AccessRight pRight) {
    Set<String> s = mGrants.get(pPersona);
    return s != null && s.contains(pRight.getName());
  }

  public void setGranted(PrincipalPersona pPersona, AccessRight pRight, boolean pGranted) {
    addPersona(pPersona);
    if (pGranted) mGrants.get(pPersona).add(pRight.getName()); else mGrants.get(pPersona).remove(pRight.getName());
  }

  public boolean isDenied(PrincipalPersona pPersona, AccessRight pRight) {
    Set<String> s = mDenials.get(pPersona);
    return s != null && s.contains(pRight.getName());
  }

  public void setDenied(PrincipalPersona pPersona, AccessRight pRight, boolean pDenied) {
    addPersona(pPersona);
    if (pDenied) mDenials.get(pPersona).add(pRight.getName()); else mDenials.get(pPersona).remove(pRight.getName());
  }

  /** The rights of the object with a name, or null. */
  AccessRight right(String pName) {
    for (AccessRight r : mRights) if (r.getName().equals(pName)) return r;
    return null;
  }

  /** The granted right names of a persona. */
  Set<String> granted(PrincipalPersona pPersona) { return mGrants.getOrDefault(pPersona, new LinkedHashSet<>()); }

  /** The denied right names of a persona. */
  Set<String> denied(PrincipalPersona pPersona) { return mDenials.getOrDefault(pPersona, new LinkedHashSet<>()); }
}
