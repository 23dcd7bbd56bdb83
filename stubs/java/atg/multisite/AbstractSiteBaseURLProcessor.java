// Stand-in for the platform's multisite API: a step that rewrites a site's base URL.
package atg.multisite;

import atg.nucleus.GenericService;

/** Rewrites a site base URL (e.g. for preview) when enabled. */
public abstract class AbstractSiteBaseURLProcessor extends GenericService {
  private boolean mEnabled = true;

  /** Returns true if the processor runs. */
  public boolean isEnabled() { return mEnabled; }
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

  /** Returns the rewritten URL, or the URL itself when disabled or null. */
  public String processSiteBaseURL(String pBaseURL) {
    if (!isEnabled() || pBaseURL == null) return pBaseURL;
    return doProcessSiteBaseURL(pBaseURL);
  }

  /** Rewrites the URL. */
  public abstract String doProcessSiteBaseURL(String pBaseURL);
}
