// Stand-in for the platform's repository API: the context (site) of the current request.
package atg.repository;

import atg.multisite.SiteContextManager;

/** The current membership context: the site of the current request. */
public class MembershipContext {
  private MembershipContext() {}

  /** Returns rules letting through items of the current site (and items of no site), or global rules without a site. */
  public static ContextFilteringRules toContextFilteringRules() {
    String site = SiteContextManager.getCurrentSiteId();
    if (site == null) return new ContextFilteringRules(GlobalContextType.ANY);
    return new ContextFilteringRules(new ContextFilteringRule[] { new ContextFilteringRule(site, false) });
  }
}
