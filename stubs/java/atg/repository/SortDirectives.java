// Stand-in for the platform's repository API: an ordered list of sort directives.
package atg.repository;

import atg.core.util.SortOrder;
import atg.repository.query.Values;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The sort directives of a query, most significant first; also orders items (or beans) by them. */
public class SortDirectives implements Serializable, SortOrder {
  List<SortDirective> mDirectives = new ArrayList<>();

  /** Appends a directive. */
  public void addDirective(SortDirective pDirective) { if (pDirective != null) mDirectives.add(pDirective); }
  /** Returns the directives. */
  public SortDirective[] getDirectives() { return mDirectives.toArray(new SortDirective[mDirectives.size()]); }
  /** Returns the number of directives. */
  public int getDirectiveCount() { return mDirectives.size(); }
  /** Returns the directive at an index. */
  public SortDirective getDirective(int pIndex) { return mDirectives.get(pIndex); }
  /** Returns true if there are no directives. */
  public boolean isEmpty() { return mDirectives.isEmpty(); }

  /** Orders two items (or beans) by the directives' properties, nulls last. */
  public int order(Object pA, Object pB) {
    for (SortDirective d : mDirectives) {
      int c = Values.sortCompare(Values.readPath(pA, d.getPropertyName()), Values.readPath(pB, d.getPropertyName()), d.isCaseSensitive());
      if (c != 0) return d.getDirection() == SortDirective.DIR_DESCENDING ? -c : c;
    }
    return 0;
  }

  /** Returns a copy of this list. */
  public SortDirectives copy() {
    SortDirectives c = new SortDirectives();
    c.mDirectives.addAll(mDirectives);
    return c;
  }

  public boolean equals(Object pOther) {
    return pOther instanceof SortDirectives && ((SortDirectives) pOther).mDirectives.equals(mDirectives);
  }

  public int hashCode() { return mDirectives.hashCode(); }

  public String toString() { return mDirectives.toString(); }

  /** Returns the directives as a rule set's sortby element, each line starting with pIndent. */
  public String toString(String pIndent) {
    StringBuilder sb = new StringBuilder();
    sb.append(pIndent).append("<sortby>\n");
    for (SortDirective d : mDirectives) {
      sb.append(pIndent).append("  <sortbyvalue value=\"").append(d.getPropertyName()).append("\" dir=\"")
        .append(d.getDirection() == SortDirective.DIR_DESCENDING ? "descending" : "ascending").append("\"/>\n");
    }
    sb.append(pIndent).append("</sortby>\n");
    return sb.toString();
  }
}
