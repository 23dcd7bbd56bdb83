// Stand-in for the platform's repository API: a named group of items defined by a query.
package atg.repository;

/** A group of items (e.g. a profile or content group) defined by a query over a view. */
public interface RepositoryItemGroup {
  /** Returns the group's name. */
  String getGroupName();
  /** Returns true if the item belongs to the group. */
  boolean isGroupMember(RepositoryItem pItem);
  /** Returns the members, or null. */
  RepositoryItem[] getGroupMembers();
  /** Returns the number of members. */
  int getGroupCount() throws RepositoryException;
  /** Returns the query selecting the members. */
  Query getGroupQuery() throws RepositoryException;
  /** Returns the repository of the members. */
  Repository getRepository();
  /** Returns the view of the members. */
  RepositoryView getRepositoryView() throws RepositoryException;
}
