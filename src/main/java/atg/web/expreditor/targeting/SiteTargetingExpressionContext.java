package atg.web.expreditor.targeting;

import atg.multisite.SiteManager;

/**
 * Targeting expression context that also holds a site manager.
 */
public class SiteTargetingExpressionContext extends JspTargetingExpressionContext {
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteTargetingExpressionContext.java#3 $$Change: 1174377 $";
    
  // --------------------------------------------------------
  /**
   * Instance variables
   */
  private SiteManager mSiteManager;

  /**
   * Site manager supplied to site-aware targeting expressions.
   */
  public SiteManager getSiteManager()
  {
    return mSiteManager;
  }
  
  public void setSiteManager(SiteManager pSiteManager)
  {
    mSiteManager = pSiteManager;
  }
}
