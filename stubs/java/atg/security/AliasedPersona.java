// Stand-in for the platform's security API: a persona seen through another authority (e.g. a login authority).
package atg.security;

/** A persona issued by one authority on behalf of another; it stands for the persona it wraps. */
public class AliasedPersona implements Persona {
  private final UserAuthority mAuthority;
  private final Persona mPersona;

  /** Wraps a persona so that it appears to be issued by the given authority. */
  public AliasedPersona(UserAuthority pAuthority, Persona pPersona) {
    mAuthority = pAuthority;
    mPersona = pPersona;
  }

  /** Returns the wrapped persona, unwrapping nested aliases; non-aliased personae are returned as is. */
  public static Persona unalias(Persona pPersona) {
    Persona persona = pPersona;
    while (persona instanceof AliasedPersona)
      persona = ((AliasedPersona) persona).mPersona;
    return persona;
  }

  /** Returns the wrapped persona. */
  public Persona getPersona() { return mPersona; }
  /** Returns the wrapped persona's name. */
  public String getName() { return mPersona.getName(); }
  /** Returns the aliasing authority. */
  public UserAuthority getAuthority() { return mAuthority; }
  /** Returns the wrapped persona's sub-personae. */
  public Persona[] getSubPersonae() { return mPersona.getSubPersonae(); }

  @Override
  public boolean equals(Object pOther) {
    return pOther instanceof Persona && unalias(this).equals(unalias((Persona) pOther));
  }

  @Override
  public int hashCode() { return unalias(this).hashCode(); }

  @Override
  public String toString() { return "AliasedPersona:" + getName(); }
}
