// Stand-in for the platform's multisite API: the site a piece of work runs for.
package atg.multisite;

/** The site context of a thread: the current site, or none for the empty context. */
public class SiteContext implements java.io.Serializable {
  private final Site mSite;

  /** Makes the context of a site (null: the empty context). */
  public SiteContext(Site pSite) { mSite = pSite; }

  /** Returns the site, or null in the empty context. */
  public Site getSite() { return mSite; }
  /** Returns the site id, or null. */
  public String getSiteId() { return mSite == null ? null : mSite.getId(); }

  @Override
  public String toString() { return "SiteContext[" + getSiteId() + "]"; }
}
