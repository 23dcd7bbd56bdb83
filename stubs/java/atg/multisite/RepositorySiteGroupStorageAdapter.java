// Stand-in for the platform's multisite API: site groups read from the site repository.
package atg.multisite;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads site groups from the site repository: items of the site group type with a display name,
 * a collection of site items (or ids) and a collection of shareable type ids.
 */
public class RepositorySiteGroupStorageAdapter extends GenericService implements SiteGroupStorageAdapter {
  private Repository mRepository;
  private String mSiteGroupItemDescriptorName = "siteGroup";
  private String mDisplayNamePropertyName = "displayName";
  private String mSitesPropertyName = "sites";
  private String mShareableTypesPropertyName = "shareableTypes";

  /** Returns the site repository. */
  public Repository getRepository() { return mRepository; }
  public void setRepository(Repository pRepository) { mRepository = pRepository; }
  /** Returns the site group item type. */
  public String getSiteGroupItemDescriptorName() { return mSiteGroupItemDescriptorName; }
  public void setSiteGroupItemDescriptorName(String pName) { mSiteGroupItemDescriptorName = pName; }
  /** Returns the display name property. */
  public String getDisplayNamePropertyName() { return mDisplayNamePropertyName; }
  public void setDisplayNamePropertyName(String pName) { mDisplayNamePropertyName = pName; }
  /** Returns the member sites property. */
  public String getSitesPropertyName() { return mSitesPropertyName; }
  public void setSitesPropertyName(String pName) { mSitesPropertyName = pName; }
  /** Returns the shared type ids property. */
  public String getShareableTypesPropertyName() { return mShareableTypesPropertyName; }
  public void setShareableTypesPropertyName(String pName) { mShareableTypesPropertyName = pName; }

  private static List<String> ids(Object pValue) {
    List<String> ids = new ArrayList<String>();
    if (pValue instanceof Collection) {
      for (Object o : (Collection) pValue) ids.add(o instanceof RepositoryItem ? ((RepositoryItem) o).getRepositoryId() : String.valueOf(o));
    } else if (pValue instanceof String) {
      for (String s : ((String) pValue).split(",")) if (s.trim().length() > 0) ids.add(s.trim());
    } else if (pValue instanceof RepositoryItem) {
      ids.add(((RepositoryItem) pValue).getRepositoryId());
    }
    return ids;
  }

  /** Returns all groups. */
  public Collection<SiteGroup> getSiteGroups() {
    List<SiteGroup> groups = new ArrayList<SiteGroup>();
    if (mRepository == null) return groups;
    try {
      RepositoryView view = mRepository.getView(getSiteGroupItemDescriptorName());
      RepositoryItem[] items = view.executeQuery(view.getQueryBuilder().createUnconstrainedQuery());
      if (items != null)
        for (RepositoryItem item : items) {
          Object name = item.getPropertyValue(getDisplayNamePropertyName());
          groups.add(new SiteGroupImpl(item.getRepositoryId(), name == null ? null : name.toString(),
                                       ids(item.getPropertyValue(getSitesPropertyName())),
                                       ids(item.getPropertyValue(getShareableTypesPropertyName()))));
        }
    } catch (RepositoryException e) {
      if (isLoggingError()) logError("Cannot read site groups", e);
    }
    return groups;
  }

  /** Returns the groups containing the site. */
  public Collection<SiteGroup> getSiteGroupsBySiteId(String pSiteId) {
    List<SiteGroup> groups = new ArrayList<SiteGroup>();
    for (SiteGroup group : getSiteGroups()) if (group.getSiteIds().contains(pSiteId)) groups.add(group);
    return groups;
  }
}
