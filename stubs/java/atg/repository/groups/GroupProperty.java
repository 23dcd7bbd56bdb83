// Stand-in for the platform's repository groups API: a boolean property telling membership in a group.
package atg.repository.groups;

import atg.repository.RepositoryItemGroup;

/** A property whose value tells whether an item belongs to a group. */
public interface GroupProperty {
  /** Returns the group. */
  RepositoryItemGroup getGroup();
}
