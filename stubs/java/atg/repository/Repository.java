// Stand-in for the platform's repository API: a named store of typed items.
package atg.repository;

/** A store of items of named item types, with views to query them. */
public interface Repository {
  /** Returns the repository's name. */
  String getRepositoryName();
  /** Returns the item with this id of the default item type, or null. */
  RepositoryItem getItem(String pId) throws RepositoryException;
  /** Returns the item with this id of the given item type, or null. */
  RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;
  /** Returns the items with these ids of the default item type (null where missing). */
  RepositoryItem[] getItems(String[] pIds) throws RepositoryException;
  /** Returns the items with these ids of the given item type (null where missing). */
  RepositoryItem[] getItems(String[] pIds, String pDescriptorName) throws RepositoryException;
  /** Returns the named item type. */
  RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException;
  /** Returns the names of the item types. */
  String[] getItemDescriptorNames();
  /** Returns the named view. */
  RepositoryView getView(String pName) throws RepositoryException;
  /** Returns the names of the views. */
  String[] getViewNames();
  /** Returns the name of the default view (the default item type). */
  String getDefaultViewName();
}
