// Stand-in for the platform's multisite API: where site groups are stored.
package atg.multisite;

import java.util.Collection;

/** Reads site groups from their store. */
public interface SiteGroupStorageAdapter {
  /** Returns all site groups. */
  Collection<SiteGroup> getSiteGroups();
  /** Returns the groups that contain the site. */
  Collection<SiteGroup> getSiteGroupsBySiteId(String pSiteId);
}
