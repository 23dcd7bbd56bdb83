// Stand-in for the platform's repository groups API: the group-membership properties of a repository's items.
package atg.repository.groups;

import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemGroup;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Property names mapped to groups; the value of such a property is the item's membership. */
public class GroupProperties {
  final Map<String, RepositoryItemGroup> mGroups = Collections.synchronizedMap(new LinkedHashMap<>());

  /** Adds a group under a property name. */
  public void addGroup(String pPropertyName, RepositoryItemGroup pGroup) { mGroups.put(pPropertyName, pGroup); }

  /** Returns the groups. */
  public Enumeration getGroups() {
    synchronized (mGroups) { return Collections.enumeration(new java.util.ArrayList<>(mGroups.values())); }
  }

  /** Returns the property names. */
  public String[] getPropertyNames() {
    synchronized (mGroups) { return mGroups.keySet().toArray(new String[0]); }
  }

  /** Returns the group of a property name, or null. */
  public RepositoryItemGroup getGroup(String pPropertyName) { return mGroups.get(pPropertyName); }

  /** Returns whether the item belongs to the group of the property, or null if it names no group. */
  public Boolean getPropertyValue(String pPropertyName, RepositoryItem pItem) {
    RepositoryItemGroup g = mGroups.get(pPropertyName);
    return g == null ? null : Boolean.valueOf(g.isGroupMember(pItem));
  }
}
