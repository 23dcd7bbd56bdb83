// Stand-in for the platform's repository registry API: groups of items, per repository.
package atg.repository.nucleus;

import atg.repository.RepositoryItemGroup;
import atg.repository.groups.GroupProperties;

import java.util.Enumeration;

/** Holds the item groups (profile groups, content groups) of each repository. */
public interface RepositoryGroupContainer {
  /** Returns a group of a repository, or null. */
  RepositoryItemGroup getGroup(String pRepositoryName, String pGroupName);
  /** Returns the groups of a repository. */
  Enumeration getGroups(String pRepositoryName);
  /** Returns the group-membership properties of a repository's items. */
  GroupProperties getGroupProperties(String pRepositoryName);
}
