// Stand-in for the platform's security API: a source of personae (users, roles) identified by name.
package atg.security;

/** Issues personae for the identities it knows. */
public interface UserAuthority {
  /** Returns the authority's name. */
  String getName();
  /** Returns the persona of this name (e.g. a user's primary key), or null if unknown. */
  Persona getPersona(String pName);
}
