// Stand-in for the platform's repository API: an item read from a repository.
package atg.repository;

/** An item of a repository: an id, an item type and named property values. */
public interface RepositoryItem {
  /** Returns the item's id, unique within its item type. */
  String getRepositoryId();
  /** Returns the value of a property. */
  Object getPropertyValue(String pPropertyName);
  /** Returns the item's type. */
  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;
  /** Returns the display name of the item. */
  String getItemDisplayName();
  /** Returns the repository that holds the item. */
  Repository getRepository();
  /** Returns true if the item has not been added to its repository. */
  boolean isTransient();
  /** Returns the ids of the contexts (sites) the item belongs to. */
  java.util.Collection<String> getContextMemberships() throws RepositoryException;
}
