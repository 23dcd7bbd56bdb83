// Stand-in for the platform's multisite API: a site group read from the site repository.
package atg.multisite;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A site group: id, display name, member site ids and shared type ids. */
public class SiteGroupImpl implements SiteGroup, java.io.Serializable {
  private final String mId;
  private final String mDisplayName;
  private final Set<String> mSiteIds;
  private final Set<String> mShareableTypeIds;

  /** Makes a group. */
  public SiteGroupImpl(String pId, String pDisplayName, Collection<String> pSiteIds, Collection<String> pShareableTypeIds) {
    mId = pId;
    mDisplayName = pDisplayName;
    mSiteIds = Collections.unmodifiableSet(new LinkedHashSet<String>(pSiteIds));
    mShareableTypeIds = Collections.unmodifiableSet(new LinkedHashSet<String>(pShareableTypeIds));
  }

  public String getId() { return mId; }
  public String getDisplayName() { return mDisplayName == null ? mId : mDisplayName; }
  public Collection<String> getSiteIds() { return mSiteIds; }
  public Collection<String> getShareableTypeIds() { return mShareableTypeIds; }
  public boolean isSharing(String pShareableTypeId) { return pShareableTypeId == null || mShareableTypeIds.contains(pShareableTypeId); }

  @Override
  public boolean equals(Object pOther) { return pOther instanceof SiteGroup && mId.equals(((SiteGroup) pOther).getId()); }
  @Override
  public int hashCode() { return mId.hashCode(); }
  @Override
  public String toString() { return "SiteGroup:" + mId + mSiteIds + "/" + mShareableTypeIds; }
}
