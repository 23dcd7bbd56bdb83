// Stand-in for the platform's repository API: range, sort and precached properties of a query run.
package atg.repository;

/** Options of a query run: a result range [start, end), sort directives, properties to preload. */
public class QueryOptions {
  int mStartIndex;
  int mEndingIndex;
  SortDirectives mSortDirectives;
  String[] mPrecachedPropertyNames;
  boolean mDoNotCacheQuery;

  /**
   * Makes options.
   * @param pStartIndex first result index
   * @param pEndingIndex index after the last result, or -1 for all
   * @param pSortDirectives sort directives, or null
   * @param pPrecachedPropertyNames properties to preload, or null
   */
  public QueryOptions(int pStartIndex, int pEndingIndex, SortDirectives pSortDirectives, String[] pPrecachedPropertyNames) {
    mStartIndex = pStartIndex;
    mEndingIndex = pEndingIndex;
    mSortDirectives = pSortDirectives;
    mPrecachedPropertyNames = pPrecachedPropertyNames;
  }

  /** Returns the first result index. */
  public int getStartIndex() { return mStartIndex; }
  /** Returns the index after the last result, or -1. */
  public int getEndingIndex() { return mEndingIndex; }
  /** Returns the sort directives, or null. */
  public SortDirectives getSortDirectives() { return mSortDirectives; }
  /** Sets whether the results may be kept in a query cache. */
  public void setDoNotCacheQuery(boolean pDoNotCache) { mDoNotCacheQuery = pDoNotCache; }
  /** Returns true if the results must not be kept in a query cache. */
  public boolean isDoNotCacheQuery() { return mDoNotCacheQuery; }
  /** Returns the properties to preload, or null. */
  public String[] getPrecachedPropertyNames() { return mPrecachedPropertyNames; }
}
