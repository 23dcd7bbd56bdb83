// Stand-in for the platform's security API: a user authority that authenticates logins.
package atg.security;

/** A user authority that checks login credentials and grants the user's persona. */
public interface LoginUserAuthority extends UserAuthority {
  /**
   * Checks a login's password and on success adds the user's persona to pUser.
   * @param pPassword the clear-text password when pHashKey is null; otherwise the client's hash of the
   *        encrypted password with pHashKey (see {@link PasswordHasher#checkPassword})
   * @return true if the credentials are valid
   */
  boolean login(User pUser, String pLogin, String pPassword, Object pHashKey);
  /** Returns the hasher that encrypts stored passwords. */
  PasswordHasher getPasswordHasher();
}
