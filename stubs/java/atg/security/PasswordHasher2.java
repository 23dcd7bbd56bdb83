// Stand-in for the platform's security API: a password hasher that mixes a salt into the digest.
package atg.security;

/** A password hasher that takes a per-user salt. */
public interface PasswordHasher2 extends PasswordHasher {
  /** Returns the stored form of a clear-text password hashed with a salt (null salt: unsalted). */
  String encryptPassword(String pPassword, String pSalt);
  /** Checks a password against a stored form made with the given salt. */
  boolean checkPassword(String pPassword, String pEncryptedPassword, String pSalt, Object pHashKey);
}
