// Stand-in for the platform's security API: the MD5 digest password hasher.
package atg.security;

/** A digest password hasher fixed to MD5 with hex encoding. */
public class MD5PasswordHasher extends DigestPasswordHasher {
  /** Makes an MD5 hasher. */
  public MD5PasswordHasher() { super.setAlgorithm("MD5"); }

  /** The algorithm is always MD5. */
  @Override
  public void setAlgorithm(String pAlgorithm) {
    if (!"MD5".equalsIgnoreCase(pAlgorithm) && isLoggingWarning()) logWarning("MD5PasswordHasher ignores algorithm " + pAlgorithm);
  }
}
