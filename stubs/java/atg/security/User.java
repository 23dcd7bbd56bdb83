// Stand-in for the platform's security API: the security identity of a session or thread.
package atg.security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The security identity of a caller: the personae it holds, grouped by the authority that issued them.
 * The session component /atg/dynamo/security/User is one of these.
 */
public class User implements java.io.Serializable {
  private final Map<String, Persona[]> mPersonae = new LinkedHashMap<String, Persona[]>();
  private final Map<String, UserAuthority> mAuthorities = new LinkedHashMap<String, UserAuthority>();

  private static String key(UserAuthority pAuthority) {
    return pAuthority == null ? "" : String.valueOf(pAuthority.getName());
  }

  /** Returns the personae issued by an authority (empty if none). */
  public synchronized Persona[] getPersonae(UserAuthority pAuthority) {
    Persona[] personae = mPersonae.get(key(pAuthority));
    return personae == null ? new Persona[0] : personae.clone();
  }

  /** Returns all personae of all authorities. */
  public synchronized Persona[] getPersonae() {
    List<Persona> all = new ArrayList<Persona>();
    for (Persona[] personae : mPersonae.values())
      for (Persona persona : personae) all.add(persona);
    return all.toArray(new Persona[all.size()]);
  }

  /**
   * Replaces the personae of an authority; null or empty removes them.
   * @throws InvalidPersonaException if a persona was issued by another authority
   */
  public synchronized void setPersonae(UserAuthority pAuthority, Persona[] pPersonae) throws InvalidPersonaException {
    String key = key(pAuthority);
    if (pPersonae == null || pPersonae.length == 0) {
      mPersonae.remove(key);
      mAuthorities.remove(key);
      return;
    }
    for (Persona persona : pPersonae) {
      if (persona == null)
        throw new InvalidPersonaException("null persona");
      if (pAuthority != null && persona.getAuthority() != null && !key(persona.getAuthority()).equals(key)
          && !key(AliasedPersona.unalias(persona).getAuthority()).equals(key))
        throw new InvalidPersonaException("Persona " + persona.getName() + " was not issued by " + key);
    }
    mPersonae.put(key, pPersonae.clone());
    mAuthorities.put(key, pAuthority);
  }

  /** Adds a persona under the authority that issued it. */
  public synchronized void addPersona(Persona pPersona) {
    if (pPersona == null) return;
    String key = key(pPersona.getAuthority());
    Persona[] old = mPersonae.get(key);
    if (old != null)
      for (Persona persona : old) if (persona.equals(pPersona)) return;
    Persona[] personae = new Persona[old == null ? 1 : old.length + 1];
    if (old != null) System.arraycopy(old, 0, personae, 0, old.length);
    personae[personae.length - 1] = pPersona;
    mPersonae.put(key, personae);
    mAuthorities.put(key, pPersona.getAuthority());
  }

  /** Removes a persona. */
  public synchronized void removePersona(Persona pPersona) {
    if (pPersona == null) return;
    String key = key(pPersona.getAuthority());
    Persona[] old = mPersonae.get(key);
    if (old == null) return;
    List<Persona> kept = new ArrayList<Persona>();
    for (Persona persona : old) if (!persona.equals(pPersona)) kept.add(persona);
    if (kept.isEmpty()) mPersonae.remove(key);
    else mPersonae.put(key, kept.toArray(new Persona[kept.size()]));
  }

  /** Returns the first persona of an authority (the user's own identity there), or null. */
  public synchronized Persona getPrimaryPersona(UserAuthority pAuthority) {
    Persona[] personae = mPersonae.get(key(pAuthority));
    return (personae == null || personae.length == 0) ? null : personae[0];
  }

  /** Returns true if the user holds the persona directly or through a sub-persona (a role, an organization). */
  public synchronized boolean hasPersona(Persona pPersona) {
    if (pPersona == null) return false;
    for (Persona[] personae : mPersonae.values())
      for (Persona persona : personae)
        if (implies(persona, pPersona, 0)) return true;
    return false;
  }

  private static boolean implies(Persona pHeld, Persona pWanted, int pDepth) {
    if (pHeld == null || pDepth > 32) return false;
    if (pHeld.equals(pWanted) || AliasedPersona.unalias(pHeld).equals(AliasedPersona.unalias(pWanted))) return true;
    Persona[] subs = pHeld.getSubPersonae();
    if (subs != null)
      for (Persona sub : subs)
        if (implies(sub, pWanted, pDepth + 1)) return true;
    return false;
  }

  /** Returns true if the user holds no persona at all. */
  public synchronized boolean isEmpty() { return mPersonae.isEmpty(); }

  @Override
  public synchronized String toString() {
    StringBuilder sb = new StringBuilder("User[");
    for (Map.Entry<String, Persona[]> e : mPersonae.entrySet()) {
      sb.append(e.getKey()).append(':');
      for (Persona p : e.getValue()) sb.append(' ').append(p.getName());
      sb.append(';');
    }
    return sb.append(']').toString();
  }
}
