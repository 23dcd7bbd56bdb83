// Stand-in for the platform's multisite API: the message sent when a session first visits a site.
package atg.multisite;

/** Message payload: a session started on a site, coming from a referring site. */
public class StartSiteSession implements java.io.Serializable {
  /** The message type. */
  public static final String TYPE = "atg.multisite.StartSiteSession";
  private String mSite;
  private String mReferringSite;

  /** Makes an empty message. */
  public StartSiteSession() {}
  /** Makes a message for a site and a referring site (may be null). */
  public StartSiteSession(String pSite, String pReferringSite) {
    mSite = pSite;
    mReferringSite = pReferringSite;
  }

  /** Returns the site id. */
  public String getSite() { return mSite; }
  public void setSite(String pSite) { mSite = pSite; }
  /** Returns the referring site id. */
  public String getReferringSite() { return mReferringSite; }
  public void setReferringSite(String pReferringSite) { mReferringSite = pReferringSite; }

  @Override
  public String toString() { return "StartSiteSession[" + mSite + " from " + mReferringSite + "]"; }
}
