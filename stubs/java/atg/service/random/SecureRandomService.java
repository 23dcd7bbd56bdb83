// Stand-in for the platform's secure random service: hands out a shared SecureRandom.
package atg.service.random;

import atg.nucleus.GenericService;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Gives a shared SecureRandom, of <code>algorithm</code> if set, else the platform default. */
public class SecureRandomService extends GenericService {
  private String mAlgorithm;
  private SecureRandom mSecureRandom;

  /** Sets the SecureRandom algorithm (e.g. SHA1PRNG). */
  public void setAlgorithm(String pAlgorithm) { mAlgorithm = pAlgorithm; }
  /** Returns the SecureRandom algorithm. */
  public String getAlgorithm() { return mAlgorithm; }

  /** Returns the shared SecureRandom, creating it on first use. */
  public synchronized SecureRandom getSecureRandom() {
    if (mSecureRandom == null) {
      try {
        mSecureRandom = mAlgorithm == null ? new SecureRandom() : SecureRandom.getInstance(mAlgorithm);
      }
      catch (NoSuchAlgorithmException e) {
        if (isLoggingError()) logError("unknown algorithm " + mAlgorithm + "; using the default", e);
        mSecureRandom = new SecureRandom();
      }
    }
    return mSecureRandom;
  }
}
