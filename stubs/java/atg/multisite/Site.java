// Stand-in for the platform's multisite API: a site, i.e. a site configuration item of the site repository.
package atg.multisite;

import atg.repository.RepositoryItem;

/** A site: its configuration item (id, name, enabled flag and any further site properties). */
public interface Site extends RepositoryItem {
  /** Returns the site id. */
  String getId();
  /** Returns the site's display name. */
  String getName();
  /** Returns true if the site is enabled. */
  boolean isEnabled();
}
