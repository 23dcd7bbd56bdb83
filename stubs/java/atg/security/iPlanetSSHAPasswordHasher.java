// Stand-in for the platform's security API: the salted SHA-1 ("{SSHA}") password format of directory servers.
package atg.security;

import atg.nucleus.GenericService;
import java.util.Arrays;

/**
 * Stores passwords as "{SSHA}" + base64(SHA-1(password + salt) + salt), the format directory servers use.
 * The salt travels inside the stored value. When asked to hash with a "salt" that is a login, the
 * salt of that login's stored password ({@link #getEncryptedPassword}) is reused, so the result can
 * be compared with the stored value; otherwise a random salt is made.
 */
public class iPlanetSSHAPasswordHasher extends GenericService implements PasswordHasher2 {
  /** Prefix of stored values. */
  public static final String PREFIX = "{SSHA}";
  private static final int DIGEST_LENGTH = 20;
  private int mSaltLength = 8;

  /** Returns the length in bytes of new salts. */
  public int getSaltLength() { return mSaltLength; }
  /** Sets the length in bytes of new salts. */
  public void setSaltLength(int pSaltLength) { mSaltLength = pSaltLength; }

  /** Returns the stored password of a login, or null; subclasses look it up. */
  protected String getEncryptedPassword(String pLogin) { return null; }

  /** Returns the salt bytes inside a stored value, or null if it is not an SSHA value. */
  protected byte[] extractSalt(String pEncryptedPassword) {
    if (pEncryptedPassword == null || !pEncryptedPassword.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) return null;
    byte[] raw = HashSupport.unbase64(pEncryptedPassword.substring(PREFIX.length()));
    if (raw == null || raw.length <= DIGEST_LENGTH) return null;
    return Arrays.copyOfRange(raw, DIGEST_LENGTH, raw.length);
  }

  /** Hashes a password with given salt bytes. */
  protected String hash(String pPassword, byte[] pSalt) {
    byte[] digest = HashSupport.digest("SHA-1", HashSupport.utf8(pPassword), pSalt);
    byte[] raw = new byte[digest.length + pSalt.length];
    System.arraycopy(digest, 0, raw, 0, digest.length);
    System.arraycopy(pSalt, 0, raw, digest.length, pSalt.length);
    return PREFIX + HashSupport.base64(raw);
  }

  /** Hashes a password with a new random salt. */
  public String encryptPassword(String pPassword) {
    return pPassword == null ? null : hash(pPassword, HashSupport.random(mSaltLength));
  }

  /** Hashes a password reusing the salt of pSalt's stored password (pSalt is a login), else a new salt. */
  public String encryptPassword(String pPassword, String pSalt) {
    if (pPassword == null) return null;
    byte[] salt = pSalt == null ? null : extractSalt(getEncryptedPassword(pSalt));
    return salt == null ? encryptPassword(pPassword) : hash(pPassword, salt);
  }

  /** Checks a clear-text password against a stored SSHA value (keyed client digests are not supported). */
  public boolean checkPassword(String pPassword, String pEncryptedPassword, Object pHashKey) {
    if (pPassword == null || pHashKey != null) return false;
    byte[] salt = extractSalt(pEncryptedPassword);
    return salt != null && HashSupport.same(hash(pPassword, salt), pEncryptedPassword);
  }

  /** The salt is inside the stored value, so pSalt is not needed. */
  public boolean checkPassword(String pPassword, String pEncryptedPassword, String pSalt, Object pHashKey) {
    return checkPassword(pPassword, pEncryptedPassword, pHashKey);
  }

  /** Client-side hashing is not supported. */
  public Object getPasswordHashKey() { return null; }
  /** Returns this hasher. */
  public PasswordHasher getLoginPasswordHasher() { return this; }
  /** Returns this component's path. */
  public String getPwdHasherComponentPath() { return getAbsoluteName(); }
}
