// Stand-in for the platform's security API: an identity (user, role, group) as seen by one user authority.
package atg.security;

/**
 * An identity issued by a user authority: a user, or a role or group the user holds.
 * A persona may imply further personae (e.g. a user's roles); they are its sub-personae.
 */
public interface Persona extends java.io.Serializable {
  /** Returns the persona's name (e.g. a user's primary key or a role's path). */
  String getName();
  /** Returns the authority that issued the persona. */
  UserAuthority getAuthority();
  /** Returns the personae this persona implies (never null). */
  Persona[] getSubPersonae();
}
