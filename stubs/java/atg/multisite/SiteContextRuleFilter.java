// Stand-in for the platform's multisite API: one rule that picks the site of a request.
package atg.multisite;

import atg.servlet.DynamoHttpServletRequest;

/** Picks the site of a request (by parameter, URL, ...); returns null to let the next rule decide. */
public interface SiteContextRuleFilter {
  /** Returns the site id for the request, or null. */
  String filter(DynamoHttpServletRequest pRequest, SiteSessionManager pSiteSessionManager);
}
