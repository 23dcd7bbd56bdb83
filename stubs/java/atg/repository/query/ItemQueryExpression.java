// Stand-in for the platform's in-memory query evaluation: query operands evaluated on an item.
package atg.repository.query;

import atg.repository.QueryExpression;
import atg.repository.RepositoryItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** An operand of an in-memory query; evaluates to a value for a given item. */
public abstract class ItemQueryExpression implements QueryExpression {
  /** Returns the value of the operand for the item. */
  public abstract Object evaluate(RepositoryItem pItem);

  public String toString() { return getQueryRepresentation(); }

  /** A property (path) of the item, or of the value of a parent expression. */
  public static class Property extends ItemQueryExpression {
    final ItemQueryExpression mParent;
    final String mName;
    /** Makes a property operand. */
    public Property(ItemQueryExpression pParent, String pName) { mParent = pParent; mName = pName; }
    /** Returns the property name (path). */
    public String getPropertyName() { return mName; }
    /** Returns the parent operand, or null. */
    public ItemQueryExpression getParent() { return mParent; }
    public Object evaluate(RepositoryItem pItem) {
      Object base = mParent == null ? pItem : mParent.evaluate(pItem);
      return Values.readPath(base, mName);
    }
    public String getQueryRepresentation() {
      return mParent == null ? mName : mParent.getQueryRepresentation() + "." + mName;
    }
  }

  /** A constant. */
  public static class Constant extends ItemQueryExpression {
    final Object mValue;
    /** Makes a constant operand. */
    public Constant(Object pValue) { mValue = pValue; }
    /** Returns the constant. */
    public Object getValue() { return mValue; }
    public Object evaluate(RepositoryItem pItem) { return mValue; }
    public String getQueryRepresentation() {
      if (mValue instanceof String) return "\"" + mValue + "\"";
      if (mValue instanceof RepositoryItem) return "\"" + ((RepositoryItem) mValue).getRepositoryId() + "\"";
      if (Values.isMulti(mValue)) return "{" + join(Values.asCollection(mValue)) + "}";
      return String.valueOf(mValue);
    }
  }

  /** The number of values of a collection operand. */
  public static class Count extends ItemQueryExpression {
    final ItemQueryExpression mCollection;
    /** Makes a count operand. */
    public Count(ItemQueryExpression pCollection) { mCollection = pCollection; }
    public Object evaluate(RepositoryItem pItem) {
      Object v = mCollection.evaluate(pItem);
      return Integer.valueOf(v == null ? 0 : Values.asCollection(v).size());
    }
    public String getQueryRepresentation() { return "COUNT(" + mCollection.getQueryRepresentation() + ")"; }
  }

  /** The element of a collection operand at an index. */
  public static class ElementAt extends ItemQueryExpression {
    final ItemQueryExpression mCollection, mIndex;
    /** Makes an element-at operand. */
    public ElementAt(ItemQueryExpression pCollection, ItemQueryExpression pIndex) { mCollection = pCollection; mIndex = pIndex; }
    public Object evaluate(RepositoryItem pItem) {
      Object c = mCollection.evaluate(pItem);
      Object i = mIndex.evaluate(pItem);
      if (c == null || !(i instanceof Number || i instanceof String)) return null;
      int idx;
      try { idx = i instanceof Number ? ((Number) i).intValue() : Integer.parseInt(((String) i).trim()); }
      catch (NumberFormatException e) { return null; }
      Collection<Object> coll = Values.asCollection(c);
      if (idx < 0 || idx >= coll.size()) return null;
      Iterator<Object> it = coll.iterator();
      for (int k = 0; k < idx; k++) it.next();
      return it.next();
    }
    public String getQueryRepresentation() {
      return mCollection.getQueryRepresentation() + " ELEMENTAT " + mIndex.getQueryRepresentation();
    }
  }

  /** The index of a value in a collection operand, or -1. */
  public static class IndexOf extends ItemQueryExpression {
    final ItemQueryExpression mCollection, mValue;
    /** Makes an index-of operand. */
    public IndexOf(ItemQueryExpression pCollection, ItemQueryExpression pValue) { mCollection = pCollection; mValue = pValue; }
    public Object evaluate(RepositoryItem pItem) {
      Object c = mCollection.evaluate(pItem);
      Object v = mValue.evaluate(pItem);
      int i = 0;
      for (Object o : Values.asCollection(c)) {
        if (Values.equal(o, v)) return Integer.valueOf(i);
        i++;
      }
      return Integer.valueOf(-1);
    }
    public String getQueryRepresentation() {
      return mCollection.getQueryRepresentation() + " INDEXOF " + mValue.getQueryRepresentation();
    }
  }

  static String join(Collection<Object> pValues) {
    List<String> l = new ArrayList<>();
    for (Object o : pValues) l.add(new Constant(o).getQueryRepresentation());
    return String.join(", ", l);
  }
}
