// Stand-in for the platform's repository API: sort one query result by one property.
package atg.repository;

import java.io.Serializable;

/** Sorts query results on a property, ascending or descending. */
public class SortDirective implements Serializable {
  /** Ascending order. */
  public static final int DIR_ASCENDING = 1;
  /** Descending order. */
  public static final int DIR_DESCENDING = 2;

  String mPropertyName;
  int mDirection = DIR_ASCENDING;
  boolean mCaseSensitive = true;

  /** Sorts ascending on the property. */
  public SortDirective(String pPropertyName) { mPropertyName = pPropertyName; }
  /** Sorts on the property in the direction (DIR_ASCENDING or DIR_DESCENDING). */
  public SortDirective(String pPropertyName, int pDirection) {
    mPropertyName = pPropertyName;
    mDirection = pDirection;
  }
  /** Sorts on the property in the direction, with or without case. */
  public SortDirective(String pPropertyName, int pDirection, boolean pCaseSensitive) {
    this(pPropertyName, pDirection);
    mCaseSensitive = pCaseSensitive;
  }

  /** Returns the sort property (may be a dotted path). */
  public String getPropertyName() { return mPropertyName; }
  /** Returns the direction. */
  public int getDirection() { return mDirection; }
  /** Returns true if string values compare with case. */
  public boolean isCaseSensitive() { return mCaseSensitive; }

  public boolean equals(Object pOther) {
    if (!(pOther instanceof SortDirective)) return false;
    SortDirective o = (SortDirective) pOther;
    return o.mDirection == mDirection && o.mCaseSensitive == mCaseSensitive
      && (mPropertyName == null ? o.mPropertyName == null : mPropertyName.equals(o.mPropertyName));
  }

  public int hashCode() { return (mPropertyName == null ? 0 : mPropertyName.hashCode()) * 31 + mDirection; }

  public String toString() {
    return mPropertyName + (mDirection == DIR_DESCENDING ? " DESC" : " ASC");
  }
}
