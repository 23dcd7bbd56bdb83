// Stand-in for the platform's repository API: an item type, described as dynamic bean info.
package atg.repository;

import atg.beans.DynamicBeanInfo;

/** An item type of a repository: its name, properties and view. */
public interface RepositoryItemDescriptor extends DynamicBeanInfo {
  /** Returns the item type's name. */
  String getItemDescriptorName();
  /** Returns the repository of the item type. */
  Repository getRepository();
  /** Returns the view over the items of this type. */
  RepositoryView getRepositoryView();
  /** Returns the property holding the item's context (site) memberships, or null. */
  RepositoryPropertyDescriptor getContextMembershipProperty();
  /** Returns true if items of this type belong to contexts (sites). */
  boolean isContextMembershipEnabled();
}
