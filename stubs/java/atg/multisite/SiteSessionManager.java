// Stand-in for the platform's multisite API: per-session site bookkeeping handed to site rule filters.
package atg.multisite;

import atg.nucleus.GenericService;

/** The component handed to site context rule filters; it holds the site context manager they may consult. */
public class SiteSessionManager extends GenericService {
  private SiteContextManager mSiteContextManager;

  /** Returns the site context manager. */
  public SiteContextManager getSiteContextManager() { return mSiteContextManager; }
  public void setSiteContextManager(SiteContextManager pManager) { mSiteContextManager = pManager; }
}
