// Stand-in for the platform's in-memory query evaluation: query nodes that test an item.
package atg.repository.query;

import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** A query evaluated in memory: decides whether an item matches. */
public abstract class ItemQuery extends ItemQueryExpression implements Query {
  /** Returns true if the item matches. */
  public abstract boolean matches(RepositoryItem pItem);

  /** As an operand, a query is true or false for the item. */
  public Object evaluate(RepositoryItem pItem) { return Boolean.valueOf(matches(pItem)); }

  public String toString() { return getQueryRepresentation(); }

  /** Matches every item. */
  public static class All extends ItemQuery {
    public boolean matches(RepositoryItem pItem) { return true; }
    public String getQueryRepresentation() { return "ALL"; }
  }

  /** Matches items by id. */
  public static class IdMatching extends ItemQuery {
    final Set<String> mIds;
    /** Makes an id query. */
    public IdMatching(String[] pIds) { mIds = new HashSet<>(Arrays.asList(pIds == null ? new String[0] : pIds)); }
    public boolean matches(RepositoryItem pItem) { return mIds.contains(pItem.getRepositoryId()); }
    public String getQueryRepresentation() {
      List<String> l = new ArrayList<>();
      for (String id : mIds) l.add("\"" + id + "\"");
      return "ID IN {" + String.join(", ", l) + "}";
    }
  }

  /** AND / OR of sub-queries. */
  public static class Junction extends ItemQuery {
    final ItemQuery[] mQueries;
    final boolean mAnd;
    /** Makes an AND (pAnd) or OR query. */
    public Junction(ItemQuery[] pQueries, boolean pAnd) { mQueries = pQueries; mAnd = pAnd; }
    public boolean matches(RepositoryItem pItem) {
      for (ItemQuery q : mQueries) {
        boolean m = q.matches(pItem);
        if (mAnd && !m) return false;
        if (!mAnd && m) return true;
      }
      return mAnd;
    }
    public String getQueryRepresentation() {
      List<String> l = new ArrayList<>();
      for (ItemQuery q : mQueries) l.add("(" + q.getQueryRepresentation() + ")");
      return String.join(mAnd ? " AND " : " OR ", l);
    }
  }

  /** Negation. */
  public static class Not extends ItemQuery {
    final ItemQuery mQuery;
    /** Makes a NOT query. */
    public Not(ItemQuery pQuery) { mQuery = pQuery; }
    public boolean matches(RepositoryItem pItem) { return !mQuery.matches(pItem); }
    public String getQueryRepresentation() { return "NOT (" + mQuery.getQueryRepresentation() + ")"; }
  }

  /** Comparison of two operands; a multi-valued left side matches if any value does. */
  public static class Comparison extends ItemQuery {
    final ItemQueryExpression mLeft, mRight;
    final int mOp;
    /** Makes a comparison query with a QueryBuilder comparison operator. */
    public Comparison(ItemQueryExpression pLeft, ItemQueryExpression pRight, int pOp) { mLeft = pLeft; mRight = pRight; mOp = pOp; }
    public boolean matches(RepositoryItem pItem) {
      Object l = mLeft.evaluate(pItem), r = mRight.evaluate(pItem);
      if (Values.isMulti(l) && !Values.isMulti(r)) {
        if (mOp == QueryBuilder.NOT_EQUALS) {
          for (Object o : Values.asCollection(l)) if (Values.equal(o, r)) return false;
          return true;
        }
        for (Object o : Values.asCollection(l)) if (test(o, r)) return true;
        return false;
      }
      return test(l, r);
    }
    boolean test(Object pL, Object pR) {
      switch (mOp) {
        case QueryBuilder.EQUALS: return Values.equal(pL, pR);
        case QueryBuilder.NOT_EQUALS: return pL != null && pR != null ? !Values.equal(pL, pR) : pL != pR;
        default:
          Integer c = Values.compare(pL, pR, true);
          if (c == null) return false;
          switch (mOp) {
            case QueryBuilder.LESS_THAN: return c < 0;
            case QueryBuilder.GREATER_THAN: return c > 0;
            case QueryBuilder.LESS_THAN_OR_EQUALS: return c <= 0;
            case QueryBuilder.GREATER_THAN_OR_EQUALS: return c >= 0;
            default: return false;
          }
      }
    }
    public String getQueryRepresentation() {
      return mLeft.getQueryRepresentation() + " " + opName(mOp) + " " + mRight.getQueryRepresentation();
    }
  }

  /** Pattern match (contains, starts with, ends with, or equals) on text. */
  public static class PatternMatch extends ItemQuery {
    final ItemQueryExpression mString, mPattern;
    final int mOp;
    final boolean mIgnoreCase;
    /** Makes a pattern query with a QueryBuilder pattern (or EQUALS) operator. */
    public PatternMatch(ItemQueryExpression pString, ItemQueryExpression pPattern, int pOp, boolean pIgnoreCase) {
      mString = pString; mPattern = pPattern; mOp = pOp; mIgnoreCase = pIgnoreCase;
    }
    public boolean matches(RepositoryItem pItem) {
      Object p = mPattern.evaluate(pItem);
      if (p == null) return false;
      String pat = text(p);
      for (Object o : Values.asCollection(mString.evaluate(pItem))) {
        if (o == null) continue;
        String s = text(o);
        boolean m;
        switch (mOp) {
          case QueryBuilder.CONTAINS: m = s.contains(pat); break;
          case QueryBuilder.STARTS_WITH: m = s.startsWith(pat); break;
          case QueryBuilder.ENDS_WITH: m = s.endsWith(pat); break;
          case QueryBuilder.NOT_EQUALS: m = !s.equals(pat); break;
          default: m = s.equals(pat);
        }
        if (m) return true;
      }
      return false;
    }
    String text(Object pValue) {
      String s = Values.id(pValue);
      return mIgnoreCase ? s.toLowerCase(Locale.ROOT) : s;
    }
    public String getQueryRepresentation() {
      return mString.getQueryRepresentation() + " " + opName(mOp) + (mIgnoreCase ? " IGNORECASE " : " ")
        + mPattern.getQueryRepresentation();
    }
  }

  /** Includes (one value), includes any, includes all. */
  public static class Includes extends ItemQuery {
    /** Kinds of inclusion. */
    public static final int ONE = 0, ANY = 1, ALL = 2;
    final ItemQueryExpression mCollection, mValue;
    final int mKind;
    /** Makes an includes query of a kind. */
    public Includes(ItemQueryExpression pCollection, ItemQueryExpression pValue, int pKind) {
      mCollection = pCollection; mValue = pValue; mKind = pKind;
    }
    public boolean matches(RepositoryItem pItem) {
      Collection<Object> coll = Values.asCollection(mCollection.evaluate(pItem));
      Object v = mValue.evaluate(pItem);
      if (mKind == ONE && !Values.isMulti(v)) return contains(coll, v);
      Collection<Object> vals = Values.asCollection(v);
      if (mKind == ALL) {
        for (Object o : vals) if (!contains(coll, o)) return false;
        return true;
      }
      for (Object o : vals) if (contains(coll, o)) return true;
      return false;
    }
    static boolean contains(Collection<Object> pColl, Object pValue) {
      for (Object o : pColl) if (Values.equal(o, pValue)) return true;
      return false;
    }
    public String getQueryRepresentation() {
      return mCollection.getQueryRepresentation() + " INCLUDES" + (mKind == ANY ? " ANY " : mKind == ALL ? " ALL " : " ")
        + mValue.getQueryRepresentation();
    }
  }

  /** Some item of a collection operand matches a sub-query. */
  public static class IncludesItem extends ItemQuery {
    final ItemQueryExpression mCollection;
    final ItemQuery mQuery;
    /** Makes an includes-item query. */
    public IncludesItem(ItemQueryExpression pCollection, ItemQuery pQuery) { mCollection = pCollection; mQuery = pQuery; }
    public boolean matches(RepositoryItem pItem) {
      for (Object o : Values.asCollection(mCollection.evaluate(pItem)))
        if (o instanceof RepositoryItem && mQuery.matches((RepositoryItem) o)) return true;
      return false;
    }
    public String getQueryRepresentation() {
      return mCollection.getQueryRepresentation() + " INCLUDES ITEM (" + mQuery.getQueryRepresentation() + ")";
    }
  }

  /** The operand is null (or an empty collection). */
  public static class IsNull extends ItemQuery {
    final ItemQueryExpression mExpression;
    /** Makes an is-null query. */
    public IsNull(ItemQueryExpression pExpression) { mExpression = pExpression; }
    public boolean matches(RepositoryItem pItem) {
      Object v = mExpression.evaluate(pItem);
      return v == null || (Values.isMulti(v) && Values.asCollection(v).isEmpty());
    }
    public String getQueryRepresentation() { return mExpression.getQueryRepresentation() + " IS NULL"; }
  }

  /** Text search: every word of the search text appears (ignoring case) in the property or any text property. */
  public static class TextSearch extends ItemQuery {
    final ItemQueryExpression mProperty, mSearch;
    /** Makes a text search; a null property searches all text properties. */
    public TextSearch(ItemQueryExpression pProperty, ItemQueryExpression pSearch) { mProperty = pProperty; mSearch = pSearch; }
    public boolean matches(RepositoryItem pItem) {
      Object s = mSearch.evaluate(pItem);
      if (s == null) return false;
      StringBuilder text = new StringBuilder();
      if (mProperty != null) {
        for (Object o : Values.asCollection(mProperty.evaluate(pItem))) text.append(' ').append(o);
      }
      else {
        try {
          for (String n : pItem.getItemDescriptor().getPropertyNames()) {
            Object v = pItem.getPropertyValue(n);
            if (v instanceof String) text.append(' ').append(v);
          }
        }
        catch (Exception e) { return false; }
      }
      String all = text.toString().toLowerCase(Locale.ROOT);
      for (String w : String.valueOf(s).toLowerCase(Locale.ROOT).split("\\s+"))
        if (!w.isEmpty() && !all.contains(w)) return false;
      return true;
    }
    public String getQueryRepresentation() {
      return "TEXT SEARCH " + mSearch.getQueryRepresentation() + (mProperty == null ? "" : " IN " + mProperty.getQueryRepresentation());
    }
  }

  /** Readable name of an operator code. */
  static String opName(int pOp) {
    switch (pOp) {
      case QueryBuilder.EQUALS: return "=";
      case QueryBuilder.NOT_EQUALS: return "!=";
      case QueryBuilder.LESS_THAN: return "<";
      case QueryBuilder.GREATER_THAN: return ">";
      case QueryBuilder.LESS_THAN_OR_EQUALS: return "<=";
      case QueryBuilder.GREATER_THAN_OR_EQUALS: return ">=";
      case QueryBuilder.CONTAINS: return "CONTAINS";
      case QueryBuilder.STARTS_WITH: return "STARTS WITH";
      case QueryBuilder.ENDS_WITH: return "ENDS WITH";
      default: return "?" + pOp;
    }
  }
}
