// Stand-in for the platform's multisite API: picks the site named by a request parameter.
package atg.multisite;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;

/** Picks the site whose id is in the request parameter named pushSiteParamName. */
public class PushedSiteParamFilter extends GenericService implements SiteContextRuleFilter {
  private String mPushSiteParamName = "pushSite";

  /** Returns the parameter that names the site. */
  public String getPushSiteParamName() { return mPushSiteParamName; }
  public void setPushSiteParamName(String pName) { mPushSiteParamName = pName; }

  /** Returns the parameter's value, or null. */
  public String filter(DynamoHttpServletRequest pRequest, SiteSessionManager pSiteSessionManager) {
    if (pRequest == null || mPushSiteParamName == null) return null;
    String siteId = pRequest.getParameter(mPushSiteParamName);
    return siteId == null || siteId.length() == 0 ? null : siteId;
  }
}
