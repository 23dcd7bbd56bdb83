// Stand-in for the platform's security API: a user authority that can look users up.
package atg.security;

/** A user authority that can look up user personae by login or primary key. */
public interface QueryUserAuthority extends UserAuthority {
  /** Returns the persona of the user with this primary key, or null. */
  Persona getUserPersonaByPrimaryKey(String pPrimaryKey);
  /** Returns the persona of the user with this login, or null. */
  Persona getUserPersonaByLogin(String pLogin);
}
