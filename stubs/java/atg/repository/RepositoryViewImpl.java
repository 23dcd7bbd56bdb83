// Stand-in for the platform's repository API: a view evaluating queries in memory over the
// items of one item type.
package atg.repository;

import atg.repository.query.ItemQuery;
import atg.repository.query.QueryBuilderImpl;
import atg.repository.query.Values;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs queries over the items of an item type (and its sub-types): filters with the query,
 * sorts by the sort directives (nulls last), then cuts the range [start, end).
 * An empty result is returned as null.
 */
public class RepositoryViewImpl implements RepositoryView {
  String mViewName;
  RepositoryItemDescriptor mItemDescriptor;
  QueryBuilder mQueryBuilder;

  /** Makes the view of an item type. */
  public RepositoryViewImpl(String pViewName, RepositoryItemDescriptor pItemDescriptor) {
    mViewName = pViewName;
    mItemDescriptor = pItemDescriptor;
  }

  public String getViewName() { return mViewName; }
  public RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }

  public QueryBuilder getQueryBuilder() {
    if (mQueryBuilder == null) mQueryBuilder = new QueryBuilderImpl(this);
    return mQueryBuilder;
  }

  /** Nothing is cached: queries always run over the current items. */
  public void invalidateQueryCache() {}

  public RepositoryItem[] executeQuery(Query pQuery) throws RepositoryException { return run(pQuery, 0, -1, null); }

  public RepositoryItem[] executeQuery(Query pQuery, int pStartIndex) throws RepositoryException {
    return run(pQuery, pStartIndex, -1, null);
  }

  public RepositoryItem[] executeQuery(Query pQuery, int pStartIndex, SortDirectives pSort) throws RepositoryException {
    return run(pQuery, pStartIndex, -1, pSort);
  }

  public RepositoryItem[] executeQuery(Query pQuery, int pStartIndex, int pEndIndex) throws RepositoryException {
    return run(pQuery, pStartIndex, pEndIndex, null);
  }

  public RepositoryItem[] executeQuery(Query pQuery, int pStartIndex, int pEndIndex, SortDirectives pSort) throws RepositoryException {
    return run(pQuery, pStartIndex, pEndIndex, pSort);
  }

  public RepositoryItem[] executeQuery(Query pQuery, SortDirectives pSort) throws RepositoryException {
    return run(pQuery, 0, -1, pSort);
  }

  public RepositoryItem[] executeQuery(Query pQuery, QueryOptions pOptions) throws RepositoryException {
    if (pOptions == null) return run(pQuery, 0, -1, null);
    return run(pQuery, pOptions.getStartIndex(), pOptions.getEndingIndex(), pOptions.getSortDirectives());
  }

  public int executeCountQuery(Query pQuery) throws RepositoryException { return matching(pQuery).size(); }

  /** Returns the items the query matches, unsorted. */
  protected List<RepositoryItem> matching(Query pQuery) throws RepositoryException {
    if (pQuery == null) throw new RepositoryException("No query");
    if (!(pQuery instanceof ItemQuery)) throw new RepositoryException("Query not built by this view's builder: " + pQuery);
    ItemQuery q = (ItemQuery) pQuery;
    Repository r = mItemDescriptor.getRepository();
    List<RepositoryItem> out = new ArrayList<>();
    if (!(r instanceof RepositoryImpl)) return out;
    for (RepositoryItem item : new ArrayList<RepositoryItem>(((RepositoryImpl) r).getAllItems(mItemDescriptor)))
      if (q.matches(item)) out.add(item);
    return out;
  }

  RepositoryItem[] run(Query pQuery, int pStart, int pEnd, SortDirectives pSort) throws RepositoryException {
    List<RepositoryItem> items = matching(pQuery);
    if (pSort != null && pSort.getDirectiveCount() > 0) items.sort(comparator(pSort));
    int start = Math.max(0, pStart);
    int end = pEnd < 0 ? items.size() : Math.min(pEnd, items.size());
    if (start >= end) return null;
    return items.subList(start, end).toArray(new RepositoryItem[0]);
  }

  static Comparator<RepositoryItem> comparator(final SortDirectives pSort) {
    return (a, b) -> {
      for (SortDirective d : pSort.getDirectives()) {
        int c = Values.sortCompare(Values.readPath(a, d.getPropertyName()), Values.readPath(b, d.getPropertyName()), d.isCaseSensitive());
        if (c != 0) return d.getDirection() == SortDirective.DIR_DESCENDING ? -c : c;
      }
      return 0;
    };
  }

  public String toString() { return "RepositoryView[" + mViewName + "]"; }
}
