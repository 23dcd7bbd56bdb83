// Stand-in for the platform's in-memory query evaluation: how stored values are read, compared and matched.
package atg.repository.query;

import atg.repository.RepositoryItem;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Helpers reading property paths and comparing values the way queries and sorts need. */
public final class Values {
  private Values() {}

  /** Reads a (possibly dotted) property path from an item, a map or a bean; collections fan out. */
  public static Object readPath(Object pBase, String pPath) {
    if (pBase == null || pPath == null) return null;
    Object v = pBase;
    for (String part : pPath.split("\\.")) {
      v = readProperty(v, part);
      if (v == null) return null;
    }
    return v;
  }

  /** Reads one property; on a collection, the collection of the elements' values. */
  public static Object readProperty(Object pBase, String pName) {
    if (pBase == null) return null;
    if (pBase instanceof RepositoryItem) return ((RepositoryItem) pBase).getPropertyValue(pName);
    if (pBase instanceof Map) return ((Map) pBase).get(pName);
    if (pBase instanceof Collection || pBase.getClass().isArray()) {
      List<Object> out = new ArrayList<>();
      for (Object o : asCollection(pBase)) {
        Object v = readProperty(o, pName);
        if (v instanceof Collection) out.addAll((Collection) v);
        else if (v != null) out.add(v);
      }
      return out;
    }
    try {
      String cap = Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
      Method m;
      try { m = pBase.getClass().getMethod("get" + cap); }
      catch (NoSuchMethodException e) { m = pBase.getClass().getMethod("is" + cap); }
      return m.invoke(pBase);
    }
    catch (Exception e) {
      return null;
    }
  }

  /** True if the value holds several values (collection, array or map values). */
  public static boolean isMulti(Object pValue) {
    return pValue instanceof Collection || (pValue != null && pValue.getClass().isArray()) || pValue instanceof Map;
  }

  /** The values of a collection, array or map (values); a single value as a one-element list. */
  public static Collection<Object> asCollection(Object pValue) {
    if (pValue == null) return Collections.emptyList();
    if (pValue instanceof Collection) return (Collection<Object>) pValue;
    if (pValue instanceof Map) return ((Map<Object, Object>) pValue).values();
    if (pValue.getClass().isArray()) {
      int n = Array.getLength(pValue);
      List<Object> l = new ArrayList<>(n);
      for (int i = 0; i < n; i++) l.add(Array.get(pValue, i));
      return l;
    }
    return Collections.singletonList(pValue);
  }

  /** Equality across types: items by id, numbers by value, dates by time, text to numbers/booleans. */
  public static boolean equal(Object pA, Object pB) {
    if (pA == pB) return true;
    if (pA == null || pB == null) return false;
    if (pA instanceof RepositoryItem || pB instanceof RepositoryItem) return id(pA).equals(id(pB));
    if (pA instanceof Boolean || pB instanceof Boolean)
      return String.valueOf(pA).equalsIgnoreCase(String.valueOf(pB));
    if (pA.equals(pB)) return true;
    Integer c = compare(pA, pB, true);
    return c != null && c == 0;
  }

  /** Compares two non-null values; null if they cannot be compared. */
  public static Integer compare(Object pA, Object pB, boolean pCaseSensitive) {
    if (pA == null || pB == null) return null;
    if (pA instanceof RepositoryItem || pB instanceof RepositoryItem) return id(pA).compareTo(id(pB));
    BigDecimal na = number(pA), nb = number(pB);
    if (na != null && nb != null && (isNumeric(pA) || isNumeric(pB))) return na.compareTo(nb);
    if (pA instanceof Boolean && pB instanceof Boolean) return ((Boolean) pA).compareTo((Boolean) pB);
    if (pA instanceof String || pB instanceof String || pA instanceof Character || pB instanceof Character) {
      String a = String.valueOf(pA), b = String.valueOf(pB);
      return pCaseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
    }
    if (pA instanceof Comparable && pA.getClass().isInstance(pB)) return ((Comparable) pA).compareTo(pB);
    if (pB instanceof Comparable && pB.getClass().isInstance(pA)) return -((Comparable) pB).compareTo(pA);
    return null;
  }

  static boolean isNumeric(Object pValue) { return pValue instanceof Number || pValue instanceof Date; }

  /** The value as a number: numbers, dates (ms), numeric text; else null. */
  static BigDecimal number(Object pValue) {
    if (pValue instanceof Date) return BigDecimal.valueOf(((Date) pValue).getTime());
    if (pValue instanceof BigDecimal) return (BigDecimal) pValue;
    if (pValue instanceof Double || pValue instanceof Float) {
      double d = ((Number) pValue).doubleValue();
      return Double.isNaN(d) || Double.isInfinite(d) ? null : BigDecimal.valueOf(d);
    }
    if (pValue instanceof Number) return BigDecimal.valueOf(((Number) pValue).longValue());
    if (pValue instanceof String) {
      try { return new BigDecimal(((String) pValue).trim()); } catch (NumberFormatException e) { return null; }
    }
    return null;
  }

  /** The id of an item, or the text of another value. */
  static String id(Object pValue) {
    return pValue instanceof RepositoryItem ? ((RepositoryItem) pValue).getRepositoryId() : String.valueOf(pValue);
  }

  /** Sort order with nulls last. */
  public static int sortCompare(Object pA, Object pB, boolean pCaseSensitive) {
    if (pA == null) return pB == null ? 0 : 1;
    if (pB == null) return -1;
    Integer c = compare(pA, pB, pCaseSensitive);
    return c == null ? String.valueOf(pA).compareTo(String.valueOf(pB)) : c;
  }
}
