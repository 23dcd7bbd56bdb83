// Stand-in for the platform's repository API: a queryable view over the items of one item type.
package atg.repository;

/** The items of one item type, queried with queries from its QueryBuilder. */
public interface RepositoryView {
  /** Returns the view's name. */
  String getViewName();
  /** Returns the item type of the view. */
  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;
  /** Returns the builder of queries for this view. */
  QueryBuilder getQueryBuilder();
  /** Returns the matching items, or null if none. */
  RepositoryItem[] executeQuery(Query pQuery) throws RepositoryException;
  /** Returns matching items from an index on, or null if none. */
  RepositoryItem[] executeQuery(Query pQuery, int pStartIndex) throws RepositoryException;
  /** Returns matching items from an index on in sorted order, or null if none. */
  RepositoryItem[] executeQuery(Query pQuery, int pStartIndex, SortDirectives pSort) throws RepositoryException;
  /** Returns matching items [start, end), or null if none. */
  RepositoryItem[] executeQuery(Query pQuery, int pStartIndex, int pEndIndex) throws RepositoryException;
  /** Returns matching items [start, end) in sorted order, or null if none. */
  RepositoryItem[] executeQuery(Query pQuery, int pStartIndex, int pEndIndex, SortDirectives pSort) throws RepositoryException;
  /** Returns the matching items in sorted order, or null if none. */
  RepositoryItem[] executeQuery(Query pQuery, SortDirectives pSort) throws RepositoryException;
  /** Returns matching items with range and sort from the options, or null if none. */
  RepositoryItem[] executeQuery(Query pQuery, QueryOptions pOptions) throws RepositoryException;
  /** Returns the number of matching items. */
  int executeCountQuery(Query pQuery) throws RepositoryException;
}
