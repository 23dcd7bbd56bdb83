// Stand-in for the platform's multisite API: which sites share what.
package atg.multisite;

import atg.nucleus.GenericService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Answers which sites share a shareable type, from the site groups of the storage adapter and the
 * shareable types configured here.
 */
public class SiteGroupManager extends GenericService {
  private SiteGroupStorageAdapter mSiteGroupStorageAdapter;
  private final List<ShareableType> mShareableTypes = new ArrayList<ShareableType>();
  private final List<ShareableTypeChangeListener> mListeners = new ArrayList<ShareableTypeChangeListener>();

  /** Returns the storage of site groups. */
  public SiteGroupStorageAdapter getSiteGroupStorageAdapter() { return mSiteGroupStorageAdapter; }
  public void setSiteGroupStorageAdapter(SiteGroupStorageAdapter pAdapter) { mSiteGroupStorageAdapter = pAdapter; }

  /** Returns the registered shareable types. */
  public synchronized ShareableType[] getShareableTypes() { return mShareableTypes.toArray(new ShareableType[0]); }
  /** Replaces the registered shareable types and tells the listeners. */
  public void setShareableTypes(ShareableType[] pTypes) {
    synchronized (this) {
      mShareableTypes.clear();
      if (pTypes != null) mShareableTypes.addAll(Arrays.asList(pTypes));
    }
    fireChanged();
  }

  /** Registers one more shareable type and tells the listeners. */
  public void registerShareableType(ShareableType pType) {
    synchronized (this) {
      if (pType == null || mShareableTypes.contains(pType)) return;
      mShareableTypes.add(pType);
    }
    fireChanged();
  }

  /** Returns the listeners told of shareable type changes. */
  public synchronized ShareableTypeChangeListener[] getShareableTypeChangeListeners() {
    return mListeners.toArray(new ShareableTypeChangeListener[0]);
  }
  public synchronized void setShareableTypeChangeListeners(ShareableTypeChangeListener[] pListeners) {
    mListeners.clear();
    if (pListeners != null) mListeners.addAll(Arrays.asList(pListeners));
  }

  private void fireChanged() {
    for (ShareableTypeChangeListener listener : getShareableTypeChangeListeners()) listener.shareableTypesChanged();
  }

  /** Returns the shareable type with this id, or null. */
  public synchronized ShareableType getShareableTypeById(String pId) {
    for (ShareableType type : mShareableTypes) if (type.getId().equals(pId)) return type;
    return null;
  }

  /** Returns the shareable types of a genre. */
  public synchronized Collection<ShareableType> getShareableTypesByGenre(String pGenre) {
    List<ShareableType> result = new ArrayList<ShareableType>();
    for (ShareableType type : mShareableTypes) if (pGenre != null && pGenre.equals(type.getGenre())) result.add(type);
    return result;
  }

  /** Returns all site groups. */
  public Collection<SiteGroup> getSiteGroups() {
    return mSiteGroupStorageAdapter == null ? new ArrayList<SiteGroup>() : mSiteGroupStorageAdapter.getSiteGroups();
  }

  /** Returns the groups containing the site. */
  public Collection<SiteGroup> getSiteGroupsBySite(String pSiteId) {
    return mSiteGroupStorageAdapter == null ? new ArrayList<SiteGroup>() : mSiteGroupStorageAdapter.getSiteGroupsBySiteId(pSiteId);
  }

  /** Returns the first group containing the site and sharing the type, or null. */
  public SiteGroup getSiteGroup(String pSiteId, String pShareableTypeId) {
    for (SiteGroup group : getSiteGroupsBySite(pSiteId)) if (group.isSharing(pShareableTypeId)) return group;
    return null;
  }

  /** Returns the sites of all groups that share the type (null if no group does). */
  public Collection<String> getSharingSiteIds(String pShareableTypeId) {
    Set<String> ids = new LinkedHashSet<String>();
    for (SiteGroup group : getSiteGroups()) if (group.isSharing(pShareableTypeId)) ids.addAll(group.getSiteIds());
    return ids.isEmpty() ? null : ids;
  }

  /** Returns the sites that share the type with the site, the site included (null if none). */
  public Collection<String> getSharingSiteIds(String pSiteId, String pShareableTypeId) {
    Set<String> ids = new LinkedHashSet<String>();
    for (SiteGroup group : getSiteGroupsBySite(pSiteId)) if (group.isSharing(pShareableTypeId)) ids.addAll(group.getSiteIds());
    if (ids.isEmpty()) return null;
    ids.add(pSiteId);
    return ids;
  }
}
