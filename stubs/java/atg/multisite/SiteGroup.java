// Stand-in for the platform's multisite API: a group of sites that share some things (a cart, ...).
package atg.multisite;

import java.util.Collection;

/** A group of sites sharing the listed shareable types. */
public interface SiteGroup {
  /** Returns the group id. */
  String getId();
  /** Returns the display name. */
  String getDisplayName();
  /** Returns the ids of the member sites. */
  Collection<String> getSiteIds();
  /** Returns the ids of the shareable types the sites share. */
  Collection<String> getShareableTypeIds();
  /** Returns true if the group shares the shareable type with this id. */
  boolean isSharing(String pShareableTypeId);
}
