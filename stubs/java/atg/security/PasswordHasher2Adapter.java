// Stand-in for the platform's security API: adds per-user salts to a plain password hasher.
package atg.security;

import atg.nucleus.GenericService;

/**
 * Makes a salted {@link PasswordHasher2} from a plain {@link PasswordHasher}: the salt is appended to
 * the password before it is hashed (or handed on, if the wrapped hasher is itself salted).
 * {@link #generateSalt()} makes random salts of saltLength bytes (none if saltLength is 0).
 */
public class PasswordHasher2Adapter extends GenericService implements PasswordHasher2 {
  private PasswordHasher mPasswordHasher;
  private int mSaltLength = 16;

  /** Returns the wrapped hasher. */
  public PasswordHasher getPasswordHasher() { return mPasswordHasher; }
  /** Sets the wrapped hasher. */
  public void setPasswordHasher(PasswordHasher pPasswordHasher) { mPasswordHasher = pPasswordHasher; }

  /** Returns the length in bytes of generated salts. */
  public int getSaltLength() { return mSaltLength; }
  /** Sets the length in bytes of generated salts; 0 turns salt generation off. */
  public void setSaltLength(int pSaltLength) { mSaltLength = pSaltLength; }

  /** The wrapped hasher; a SHA-256 digest hasher if none is set. */
  private PasswordHasher inner() {
    if (mPasswordHasher == null) mPasswordHasher = new DigestPasswordHasher();
    return mPasswordHasher;
  }

  /** Returns a new random salt (base64), or null if salt generation is off. */
  public String generateSalt() {
    return mSaltLength <= 0 ? null : HashSupport.base64(HashSupport.random(mSaltLength));
  }

  /** Hashes without salt through the wrapped hasher. */
  public String encryptPassword(String pPassword) { return inner().encryptPassword(pPassword); }

  /** Hashes the password with the salt. */
  public String encryptPassword(String pPassword, String pSalt) {
    if (pPassword == null) return null;
    if (inner() instanceof PasswordHasher2) return ((PasswordHasher2) inner()).encryptPassword(pPassword, pSalt);
    return inner().encryptPassword(pSalt == null ? pPassword : pPassword + pSalt);
  }

  /** Checks an unsalted stored password. */
  public boolean checkPassword(String pPassword, String pEncryptedPassword, Object pHashKey) {
    return inner().checkPassword(pPassword, pEncryptedPassword, pHashKey);
  }

  /** Checks a salted stored password (a keyed client digest is checked over the stored form). */
  public boolean checkPassword(String pPassword, String pEncryptedPassword, String pSalt, Object pHashKey) {
    if (pPassword == null || pEncryptedPassword == null) return false;
    if (pHashKey != null) return inner().checkPassword(pPassword, pEncryptedPassword, pHashKey);
    return HashSupport.same(encryptPassword(pPassword, pSalt), pEncryptedPassword);
  }

  /** Returns the wrapped hasher's hash key. */
  public Object getPasswordHashKey() { return inner().getPasswordHashKey(); }
  /** Login checks go through this adapter, so that salts are applied. */
  public PasswordHasher getLoginPasswordHasher() { return this; }
  /** Returns this component's path. */
  public String getPwdHasherComponentPath() { return getAbsoluteName(); }
}
