// Stand-in for the platform's security API: one-way encryption of stored passwords.
package atg.security;

/**
 * Encrypts passwords one way for storage and checks a given password against a stored one.
 * A client may also send, instead of the clear-text password, a digest of the stored form keyed
 * with a one-time hash key obtained from {@link #getPasswordHashKey()}.
 */
public interface PasswordHasher {
  /** Returns the stored (encrypted) form of a clear-text password. */
  String encryptPassword(String pPassword);
  /**
   * Checks a password against a stored one.
   * @param pPassword clear text when pHashKey is null, else the client's keyed digest of the stored form
   * @param pEncryptedPassword the stored form
   * @param pHashKey the key the client used, or null
   */
  boolean checkPassword(String pPassword, String pEncryptedPassword, Object pHashKey);
  /** Returns a fresh key for client-side hashing, or null if this hasher does not support it. */
  Object getPasswordHashKey();
  /** Returns the hasher that checks login passwords (this hasher unless configured otherwise). */
  PasswordHasher getLoginPasswordHasher();
  /** Returns the component path of this hasher (recorded on profiles to pick the hasher later). */
  String getPwdHasherComponentPath();
}
