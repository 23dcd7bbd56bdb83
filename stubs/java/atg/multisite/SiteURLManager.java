// Stand-in for the platform's multisite API: the site URL manager, giving the base URLs of sites.
package atg.multisite;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

/**
 * A site's base URL is its productionURL property on the defaultDomain (host[:port]; if unset, the
 * current request's), passed through the siteBaseURLProcessors in order (e.g. made relative during
 * preview).
 */
public class SiteURLManager extends GenericService {
  String mDefaultDomain;
  AbstractSiteBaseURLProcessor[] mSiteBaseURLProcessors = new AbstractSiteBaseURLProcessor[0];

  /** Sets the host[:port] of the sites' production URLs. */
  public void setDefaultDomain(String pDomain) { mDefaultDomain = pDomain; }
  /** Returns the host[:port] of the sites' production URLs. */
  public String getDefaultDomain() { return mDefaultDomain; }

  /** Sets the processors the base URLs pass through. */
  public void setSiteBaseURLProcessors(AbstractSiteBaseURLProcessor[] pProcessors) {
    mSiteBaseURLProcessors = pProcessors == null ? new AbstractSiteBaseURLProcessor[0] : pProcessors;
  }
  /** Returns the processors the base URLs pass through. */
  public AbstractSiteBaseURLProcessor[] getSiteBaseURLProcessors() { return mSiteBaseURLProcessors; }

  /** Returns the base URL of a site (null for no site or a site without a production URL). */
  public String getSiteBaseURL(Site pSite) {
    Object url = pSite == null ? null : pSite.getPropertyValue("productionURL");
    if (url == null) return null;
    DynamoHttpServletRequest req = ServletUtil.getCurrentRequest();
    String domain = mDefaultDomain != null || req == null ? mDefaultDomain : req.getServerName() + ":" + req.getServerPort();
    String base = domain == null || url.toString().contains("://") ? url.toString() : "http://" + domain + url;
    for (AbstractSiteBaseURLProcessor p : mSiteBaseURLProcessors) base = p.processSiteBaseURL(base);
    return base;
  }

  /** Returns the base URL of the request's site. */
  public String getCurrentSiteBaseURL() { return getSiteBaseURL(SiteContextManager.getCurrentSite()); }
}
