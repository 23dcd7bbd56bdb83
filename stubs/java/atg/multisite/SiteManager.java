// Stand-in for the platform's multisite API: reads the sites from the site repository.
package atg.multisite;

import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds sites: the items of the site configuration item type of the site repository (a repository
 * defined in config, see /atg/multisite/SiteRepository).
 */
public class SiteManager extends GenericService {
  /** Path of the global site manager. */
  public static final String SITE_MANAGER_PATH = "/atg/multisite/SiteManager";

  private Repository mSiteRepository;
  private String mSiteItemDescriptorName = "siteConfiguration";
  private String mNamePropertyName = "name";
  private String mEnabledPropertyName = "enabled";
  private String mRealmIdPropertyName = "realmId";
  private boolean mMultisiteEnabled = true;

  /** Returns the global site manager, or null without a running container. */
  public static SiteManager getSiteManager() {
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    return nucleus == null ? null : (SiteManager) nucleus.resolveName(SITE_MANAGER_PATH);
  }

  /** Returns the site repository. */
  public Repository getSiteRepository() { return mSiteRepository; }
  public void setSiteRepository(Repository pRepository) { mSiteRepository = pRepository; }
  /** Returns the item type of site configurations. */
  public String getSiteItemDescriptorName() { return mSiteItemDescriptorName; }
  public void setSiteItemDescriptorName(String pName) { mSiteItemDescriptorName = pName; }
  /** Returns the site name property. */
  public String getNamePropertyName() { return mNamePropertyName; }
  public void setNamePropertyName(String pName) { mNamePropertyName = pName; }
  /** Returns the site enabled property. */
  public String getEnabledPropertyName() { return mEnabledPropertyName; }
  public void setEnabledPropertyName(String pName) { mEnabledPropertyName = pName; }
  /** Returns the property holding a site's profile realm id. */
  public String getRealmIdPropertyName() { return mRealmIdPropertyName; }
  public void setRealmIdPropertyName(String pName) { mRealmIdPropertyName = pName; }
  /** Returns true if the application runs several sites. */
  public boolean isMultisiteEnabled() { return mMultisiteEnabled; }
  public void setMultisiteEnabled(boolean pEnabled) { mMultisiteEnabled = pEnabled; }

  /** Wraps a site item. */
  protected Site toSite(RepositoryItem pItem) {
    if (pItem == null) return null;
    if (pItem instanceof Site) return (Site) pItem;
    return SiteImpl.create(pItem, getNamePropertyName(), getEnabledPropertyName());
  }

  /** Returns the site with this id, or null. */
  public Site getSite(String pSiteId) throws RepositoryException {
    if (pSiteId == null || mSiteRepository == null) return null;
    return toSite(mSiteRepository.getItem(pSiteId, getSiteItemDescriptorName()));
  }

  /** Returns all sites. */
  public Site[] getAllSites() throws RepositoryException {
    if (mSiteRepository == null) return new Site[0];
    RepositoryView view = mSiteRepository.getView(getSiteItemDescriptorName());
    RepositoryItem[] items = view.executeQuery(view.getQueryBuilder().createUnconstrainedQuery());
    List<Site> sites = new ArrayList<Site>();
    if (items != null) for (RepositoryItem item : items) sites.add(toSite(item));
    return sites.toArray(new Site[sites.size()]);
  }

  /** Returns the enabled sites. */
  public Site[] getActiveSites() throws RepositoryException {
    List<Site> sites = new ArrayList<Site>();
    for (Site site : getAllSites()) if (site.isEnabled()) sites.add(site);
    return sites.toArray(new Site[sites.size()]);
  }

  /** Returns the number of sites. */
  public int getSiteCount() throws RepositoryException { return getAllSites().length; }
}
