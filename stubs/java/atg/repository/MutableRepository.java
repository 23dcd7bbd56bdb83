// Stand-in for the platform's repository API: a repository whose items can be added, changed and removed.
package atg.repository;

/** A repository that can create, add, update and remove items. */
public interface MutableRepository extends Repository {
  /** Makes a new transient item of the item type with a fresh id. */
  MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException;
  /** Makes a new transient item of the item type with the given id. */
  MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException;
  /** Adds a transient item to the repository and returns the stored item. */
  RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException;
  /** Returns a writable version of the item, or null. */
  MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException;
  /** Returns writable versions of the items. */
  MutableRepositoryItem[] getItemsForUpdate(String[] pIds, String pDescriptorName) throws RepositoryException;
  /** Stores the changes made to an item. */
  void updateItem(MutableRepositoryItem pItem) throws RepositoryException;
  /** Removes the item with this id of the item type. */
  void removeItem(String pId, String pDescriptorName) throws RepositoryException;
}
