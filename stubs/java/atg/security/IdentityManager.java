// Stand-in for the platform's security API: manages the identity of the current user.
package atg.security;

/** Authenticates a caller and keeps its security User in step with the identity it assumes. */
public interface IdentityManager {
  /** Returns the security user whose identity is managed. */
  User getUser();
  /** Returns the authority that issues the managed personae. */
  UserAuthority getUserAuthority();
  /** Makes the user assume the identity of the user with this id (no password check). */
  boolean assumeIdentityById(String pId);
  /** Makes the user assume the identity of the user with this login (no password check). */
  boolean assumeIdentityByLogin(String pLogin);
  /** Checks a login and clear-text password and on success assumes that identity. */
  boolean authenticateByPassword(String pLogin, String pPassword) throws SecurityException;
  /** Checks a login and clear-text password without changing the identity. */
  boolean checkAuthenticationByPassword(String pLogin, String pPassword) throws SecurityException;
  /** Drops the assumed identity. */
  void logout();
  /** Returns true if an identity has been assumed. */
  boolean isLoggedIn();
}
