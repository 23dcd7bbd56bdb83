// Stand-in for the platform's security API: a plain persona issued by an authority.
package atg.security;

/** A persona identified by its authority and name, with optional implied sub-personae. */
public class GenericPersona implements Persona {
  private final UserAuthority mAuthority;
  private final String mName;
  private final Persona[] mSubPersonae;

  /** Makes a persona of an authority with the given name and sub-personae (may be null). */
  public GenericPersona(UserAuthority pAuthority, String pName, Persona[] pSubPersonae) {
    mAuthority = pAuthority;
    mName = pName;
    mSubPersonae = pSubPersonae == null ? new Persona[0] : pSubPersonae;
  }

  /** Returns the name. */
  public String getName() { return mName; }
  /** Returns the issuing authority. */
  public UserAuthority getAuthority() { return mAuthority; }
  /** Returns the implied personae. */
  public Persona[] getSubPersonae() { return mSubPersonae; }

  @Override
  public boolean equals(Object pOther) {
    if (!(pOther instanceof Persona) || pOther instanceof AliasedPersona) return pOther != null && pOther.equals(this);
    Persona other = (Persona) pOther;
    return mName != null && mName.equals(other.getName()) && sameAuthority(mAuthority, other.getAuthority());
  }

  private static boolean sameAuthority(UserAuthority pA, UserAuthority pB) {
    if (pA == pB) return true;
    return pA != null && pB != null && pA.getName() != null && pA.getName().equals(pB.getName());
  }

  @Override
  public int hashCode() { return mName == null ? 0 : mName.hashCode(); }

  @Override
  public String toString() { return "Persona:" + mName; }
}
