// Stand-in for the platform's multisite API: the request pipeline step that sets the request's site.
package atg.multisite;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;
import java.io.IOException;
import javax.servlet.ServletException;

/**
 * Picks the site of each request with the rule filters (first non-null answer, else the default
 * site), pushes its site context for the rest of the pipeline and pops it afterwards.
 */
public class SiteContextPipelineServlet extends InsertableServletImpl {
  private SiteContextManager mSiteContextManager;
  private SiteSessionManager mSiteSessionManager;
  private SiteContextRuleFilter[] mRuleFilters = new SiteContextRuleFilter[0];
  private String mDefaultSiteId;

  /** Returns the site context manager. */
  public SiteContextManager getSiteContextManager() { return mSiteContextManager; }
  public void setSiteContextManager(SiteContextManager pManager) { mSiteContextManager = pManager; }
  /** Returns the site session manager handed to the filters. */
  public SiteSessionManager getSiteSessionManager() { return mSiteSessionManager; }
  public void setSiteSessionManager(SiteSessionManager pManager) { mSiteSessionManager = pManager; }
  /** Returns the rule filters, asked in order. */
  public SiteContextRuleFilter[] getRuleFilters() { return mRuleFilters; }
  public void setRuleFilters(SiteContextRuleFilter[] pFilters) { mRuleFilters = pFilters == null ? new SiteContextRuleFilter[0] : pFilters; }
  /** Returns the site used when no filter picks one (null: no site). */
  public String getDefaultSiteId() { return mDefaultSiteId; }
  public void setDefaultSiteId(String pSiteId) { mDefaultSiteId = pSiteId; }

  /** Returns the site id of a request. */
  public String findSiteId(DynamoHttpServletRequest pRequest) {
    for (SiteContextRuleFilter filter : mRuleFilters) {
      String siteId = filter == null ? null : filter.filter(pRequest, mSiteSessionManager);
      if (siteId != null) return siteId;
    }
    return mDefaultSiteId;
  }

  @Override
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    SiteContext context = null;
    String siteId = findSiteId(pRequest);
    if (siteId != null && mSiteContextManager != null) {
      try {
        context = mSiteContextManager.getSiteContext(siteId);
        if (context != null) mSiteContextManager.pushSiteContext(context);
        else if (isLoggingWarning()) logWarning("no site " + siteId);
      } catch (SiteContextException e) {
        if (isLoggingError()) logError(e);
        context = null;
      }
    }
    try {
      passRequest(pRequest, pResponse);
    } finally {
      if (context != null) mSiteContextManager.popSiteContext(context);
    }
  }
}
