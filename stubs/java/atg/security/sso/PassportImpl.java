// Stand-in for the platform's single sign-on API: the session's passport component.
package atg.security.sso;

import java.util.Date;

/** The session-scoped passport; empty until the authority issues it or the authenticator verifies a cookie. */
public class PassportImpl implements Passport, java.io.Serializable {
  private String mId;
  private Date mCreationDate;
  private Date mExpirationDate;
  private String mSignature;
  private boolean mInitialized;

  /** Fills the passport. */
  public synchronized void initialize(String pId, Date pCreationDate, Date pExpirationDate, String pSignature) {
    mId = pId;
    mCreationDate = pCreationDate;
    mExpirationDate = pExpirationDate;
    mSignature = pSignature;
    mInitialized = true;
  }

  /** Returns true once issued or verified. */
  public synchronized boolean isInitialized() { return mInitialized; }
  public synchronized String getId() { return mId; }
  public synchronized Date getCreationDate() { return mCreationDate; }
  public synchronized Date getExpirationDate() { return mExpirationDate; }
  public synchronized String getSignature() { return mSignature; }

  @Override
  public String toString() { return "Passport[" + mId + " until " + mExpirationDate + "]"; }
}
