/*
 * Filters lists of site ids down to the ids of sites returned by the configured SiteManager. The
 * outer class holds one lazily created RefinementContext that caches those sites in a map keyed by
 * repository id. refineSiteList requests the context with refresh on, so the map is cleared and
 * reloaded from getAllSites on every call. The SiteList overload unwraps the ids, filters them the
 * same way, and wraps the result in a new SiteList.
 */
package atg.web.expreditor.targeting;

import atg.multisite.SiteManager;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.targeting.rules.SiteList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteListRefiner
{
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteListRefiner.java#3 $$Change: 1174377 $";

  // --------------------------------------------------------
  /**
   * Instance variables
   */
  private SiteManager mSiteManager;
  
  public SiteManager getSiteManager()
  {
    return mSiteManager;
  }
  
  public void setSiteManager(SiteManager pSiteManager)
  {
    mSiteManager = pSiteManager;
  }
  
  // --------------------------------------------------------
  /**
   * RefinementContext
   */
  public class RefinementContext
  {
    private SiteManager mSiteManager;
    
    public SiteManager getSiteManager()
    {
      return mSiteManager;
    }
    
    /**
     * The same map instance is kept across refreshes, and the getter hands it out directly.
     */
    private Map<String, RepositoryItem> mAccessibleSites = new HashMap<String, RepositoryItem>();
    public Map<String, RepositoryItem> getAccessibleSites() { return mAccessibleSites; }
    
    // --------------------------------------------------------
    /**
     * Constructor
     */
    public RefinementContext(SiteManager pSiteManager) {
      mSiteManager = pSiteManager;
    }
    
    public void refresh() {
      // Clearing first makes sites the manager no longer returns drop out instead of lingering
      // from the previous load.
      mAccessibleSites.clear();
      initialize();
    }
    
    private void initialize() {
      // With no site manager, or when getAllSites throws or returns null, the map stays empty, and
      // refineSiteList then returns null.
      if (null == getSiteManager())
        return;
      
      RepositoryItem[] sites = null;
      try {
        sites = getSiteManager().getAllSites();
      } catch (RepositoryException ex) {
        ex.printStackTrace();
      }
      
      if (null == sites)
        return;
      
      for (RepositoryItem site : sites) {
        mAccessibleSites.put(site.getRepositoryId(), site);
      }
    }
  }
  
  private RefinementContext mRefinementContext;
  
  // --------------------------------------------------------
  // API
  // --------------------------------------------------------

  //--------------------------------------------------
  /** 
   * Factory method for RefinementContext used in computing refinement results
   */
  public RefinementContext getRefinementContext(boolean pInitialize)
  {
    // The context keeps the site manager set at creation, so a later setSiteManager call does not
    // reach an existing context.
    if (null == mRefinementContext)
      mRefinementContext = new RefinementContext(getSiteManager());
    
    if (pInitialize)
      mRefinementContext.refresh();
    
    return mRefinementContext;
  }
  
  public List<String> refineSiteList(List<String> pSourceSites)
  {
    // Null means there is nothing to refine. An empty list comes back only when sites were loaded
    // but none matched.
    if (null == pSourceSites || pSourceSites.isEmpty()) {
      return null;
    }

    RefinementContext context = getRefinementContext(true);
    Map<String, RepositoryItem> accessibleSites = context.getAccessibleSites();
    if (null == accessibleSites || accessibleSites.isEmpty())
      return null;
    
    List<String> refinedSites = new ArrayList<String>();
    // Keeps input order and duplicates: [a, x, a] with loaded sites {a, b} gives [a, a].
    for (String s : pSourceSites) {
      if (accessibleSites.containsKey(s))
        refinedSites.add(s);
    }
    
    return refinedSites;
  }
  
  public SiteList refineSiteList(SiteList pSourceSiteList) 
  {
    if (null == pSourceSiteList)
      return null;
    
    // A null from the list overload is passed straight into the new SiteList.
    return new SiteList(refineSiteList(pSourceSiteList.getSites()));
  }
}
