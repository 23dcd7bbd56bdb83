// Stand-in for the platform's security API: a password hasher over a java.security message digest.
package atg.security;

import atg.nucleus.GenericService;

/**
 * Stores passwords as the hex (or base64) digest of the password with a configurable algorithm
 * (default SHA-256). Supports client-side hashing: the client sends
 * digest(hashKey + storedForm) for a key from {@link #getPasswordHashKey()}.
 */
public class DigestPasswordHasher extends GenericService implements PasswordHasher {
  private String mAlgorithm = "SHA-256";
  private String mEncoding = "hex";
  private PasswordHasher mLoginPasswordHasher;

  /** Returns the digest algorithm, e.g. "SHA-256" or "MD5". */
  public String getAlgorithm() { return mAlgorithm; }
  /** Sets the digest algorithm. */
  public void setAlgorithm(String pAlgorithm) { mAlgorithm = pAlgorithm; }

  /** Returns the encoding of stored digests: "hex" or "base64". */
  public String getEncoding() { return mEncoding; }
  /** Sets the encoding of stored digests. */
  public void setEncoding(String pEncoding) { mEncoding = pEncoding; }

  /** Returns the hasher for login checks (this one unless set). */
  public PasswordHasher getLoginPasswordHasher() { return mLoginPasswordHasher == null ? this : mLoginPasswordHasher; }
  /** Sets a different hasher for login checks. */
  public void setLoginPasswordHasher(PasswordHasher pLoginPasswordHasher) { mLoginPasswordHasher = pLoginPasswordHasher; }

  /** Returns this component's path. */
  public String getPwdHasherComponentPath() { return getAbsoluteName(); }

  /** Digests and encodes text. */
  protected String digest(String pText) {
    byte[] bytes = HashSupport.digest(getAlgorithm(), HashSupport.utf8(pText));
    return "base64".equalsIgnoreCase(getEncoding()) ? HashSupport.base64(bytes) : HashSupport.hex(bytes);
  }

  /** Returns the digest of the password. */
  public String encryptPassword(String pPassword) {
    return pPassword == null ? null : digest(pPassword);
  }

  /** Checks a clear-text password, or a client's keyed digest of the stored form. */
  public boolean checkPassword(String pPassword, String pEncryptedPassword, Object pHashKey) {
    if (pPassword == null || pEncryptedPassword == null) return false;
    if (pHashKey == null) return HashSupport.same(encryptPassword(pPassword), pEncryptedPassword);
    return HashSupport.same(pPassword, digest(HashSupport.keyText(pHashKey) + pEncryptedPassword));
  }

  /** Returns a fresh random key (hex text) for client-side hashing. */
  public Object getPasswordHashKey() { return HashSupport.hex(HashSupport.random(16)); }
}
