// Stand-in for the platform's security API: the access control list of a secured object.
package atg.security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Grants (and denies) access rights to personae; denials win over grants. */
public class AccessControlList implements java.io.Serializable {
  private final Map<Persona, Set<AccessRight>> mGrants = new LinkedHashMap<Persona, Set<AccessRight>>();
  private final Map<Persona, Set<AccessRight>> mDenials = new LinkedHashMap<Persona, Set<AccessRight>>();

  /** Grants rights to a persona. */
  public synchronized void grant(Persona pPersona, AccessRight... pRights) { add(mGrants, pPersona, pRights); }
  /** Denies rights to a persona. */
  public synchronized void deny(Persona pPersona, AccessRight... pRights) { add(mDenials, pPersona, pRights); }

  private static void add(Map<Persona, Set<AccessRight>> pMap, Persona pPersona, AccessRight[] pRights) {
    Set<AccessRight> set = pMap.get(pPersona);
    if (set == null) pMap.put(pPersona, set = new LinkedHashSet<AccessRight>());
    for (AccessRight right : pRights) set.add(right);
  }

  /** Returns the personae named in the list. */
  public synchronized Persona[] getPersonae() {
    Set<Persona> all = new LinkedHashSet<Persona>(mGrants.keySet());
    all.addAll(mDenials.keySet());
    return all.toArray(new Persona[all.size()]);
  }

  /** Returns the rights granted to a persona. */
  public synchronized AccessRight[] getGrantedRights(Persona pPersona) { return rights(mGrants, pPersona); }
  /** Returns the rights denied to a persona. */
  public synchronized AccessRight[] getDeniedRights(Persona pPersona) { return rights(mDenials, pPersona); }

  private static AccessRight[] rights(Map<Persona, Set<AccessRight>> pMap, Persona pPersona) {
    Set<AccessRight> set = pMap.get(pPersona);
    return set == null ? new AccessRight[0] : set.toArray(new AccessRight[set.size()]);
  }

  /** Returns true if some persona of the user is granted the right and none is denied it. */
  public synchronized boolean isGranted(User pUser, AccessRight pRight) {
    if (pUser == null || pRight == null) return false;
    for (Map.Entry<Persona, Set<AccessRight>> e : mDenials.entrySet())
      if (e.getValue().contains(pRight) && pUser.hasPersona(e.getKey())) return false;
    for (Map.Entry<Persona, Set<AccessRight>> e : mGrants.entrySet())
      if (e.getValue().contains(pRight) && pUser.hasPersona(e.getKey())) return true;
    return false;
  }

  @Override
  public synchronized String toString() {
    List<String> parts = new ArrayList<String>();
    for (Map.Entry<Persona, Set<AccessRight>> e : mGrants.entrySet()) parts.add(e.getKey().getName() + ":grant" + e.getValue());
    for (Map.Entry<Persona, Set<AccessRight>> e : mDenials.entrySet()) parts.add(e.getKey().getName() + ":deny" + e.getValue());
    return String.join(";", parts);
  }
}
