// Stand-in for the platform's page layer: the droplet rendering an open parameter once per element of an array.
package atg.droplet;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletException;

/**
 * Renders "output" once for each element of the "array" parameter (an array, Collection,
 * Iterator, Enumeration or Map's values), setting "element", "index" (0-based), "count"
 * (1-based), "key" (for a Map: the element's key) and "size"; "outputStart" and "outputEnd" around them, or "empty" if there are
 * none. The elements are sorted by "sortProperties" and reversed by "reverseOrder" (see
 * getSortedArray); "elementName" and "indexName" rename the element and index parameters.
 * "array", "elementName" and "indexName" are read from the droplet's own parameters only, so
 * a nested loop does not take them over from an enclosing one.
 */
public class ForEach extends DynamoServlet {
  /** Parameter holding the items */
  public static final String ARRAY = "array";
  /** Parameter naming the sort order */
  public static final String SORT_PROPERTIES = "sortProperties";
  /** Parameter asking for the reverse order */
  public static final String REVERSE_ORDER = "reverseOrder";
  /** Parameter renaming the element parameter */
  public static final String ELEMENT_NAME = "elementName";
  /** Parameter renaming the index parameter */
  public static final String INDEX_NAME = "indexName";
  /** Set while rendering output: the current element */
  public static final String ELEMENT = "element";
  /** Set while rendering output: the 0-based index */
  public static final String INDEX = "index";
  /** Set while rendering output: the 1-based count */
  public static final String COUNT = "count";
  /** Set while rendering output over a Map: the current element's key */
  public static final String KEY = "key";
  /** Set while rendering: the number of elements */
  public static final String SIZE = "size";
  /** Open parameter rendered for each element */
  public static final String OUTPUT = "output";
  /** Open parameter rendered before the elements */
  public static final String OUTPUT_START = "outputStart";
  /** Open parameter rendered after the elements */
  public static final String OUTPUT_END = "outputEnd";
  /** Open parameter rendered if there are no elements */
  public static final String EMPTY = "empty";

  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    Object array = pRequest.getLocalParameter(ARRAY);
    Map<Object, Object> keys = null;
    if (array instanceof Map) {
      keys = new java.util.IdentityHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) array).entrySet()) keys.put(e.getValue(), e.getKey());
    }
    Object[] items = (Object[]) getSortedArray(this, toArray(array), pRequest);
    if (items == null || items.length == 0) {
      pRequest.serviceLocalParameter(EMPTY, pRequest, pResponse);
      return;
    }
    Object elementName = pRequest.getLocalParameter(ELEMENT_NAME);
    Object indexName = pRequest.getLocalParameter(INDEX_NAME);
    pRequest.setParameter(SIZE, Integer.valueOf(items.length));
    pRequest.serviceLocalParameter(OUTPUT_START, pRequest, pResponse);
    for (int i = 0; i < items.length; i++) {
      pRequest.setParameter(indexName != null ? indexName.toString() : INDEX, Integer.valueOf(i));
      pRequest.setParameter(COUNT, Integer.valueOf(i + 1));
      pRequest.setParameter(elementName != null ? elementName.toString() : ELEMENT, items[i]);
      if (keys != null) pRequest.setParameter(KEY, keys.get(items[i]));
      pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);
    }
    pRequest.serviceLocalParameter(OUTPUT_END, pRequest, pResponse);
  }

  /** @return the items of an array, Collection, Iterator, Enumeration or Map (values); a single item as one */
  static Object[] toArray(Object pValue) {
    if (pValue == null) return null;
    if (pValue instanceof Object[]) return (Object[]) pValue;
    if (pValue.getClass().isArray()) {
      Object[] a = new Object[Array.getLength(pValue)];
      for (int i = 0; i < a.length; i++) a[i] = Array.get(pValue, i);
      return a;
    }
    if (pValue instanceof Map) return ((Map<?, ?>) pValue).values().toArray();
    if (pValue instanceof Collection) return ((Collection<?>) pValue).toArray();
    List<Object> l = new ArrayList<>();
    if (pValue instanceof Iterator) ((Iterator<?>) pValue).forEachRemaining(l::add);
    else if (pValue instanceof Enumeration) l.addAll(java.util.Collections.list((Enumeration<?>) pValue));
    else l.add(pValue);
    return l.toArray();
  }

  /**
   * Sorts a copy of the array by the request's "sortProperties" parameter: "+" or "-" for
   * strings and numbers, or "+p1,-p2,..." to sort beans by properties (ascending with "+",
   * descending with "-"); then reverses it if "reverseOrder" is true.
   * @param pServlet the droplet asking (for logging)
   * @return the sorted array (the given one when nothing is to be done)
   */
  public static Object getSortedArray(DynamoServlet pServlet, Object[] pArray, DynamoHttpServletRequest pRequest) {
    if (pArray == null || pArray.length < 2) return pArray;
    String sort = pRequest.getParameter(SORT_PROPERTIES);
    boolean reverse = "true".equalsIgnoreCase(pRequest.getParameter(REVERSE_ORDER));
    if ((sort == null || sort.trim().isEmpty()) && !reverse) return pArray;
    Object[] a = pArray.clone();
    if (sort != null && !sort.trim().isEmpty()) {
      Comparator<Object> c = null;
      for (String part : sort.split(",")) {
        String p = part.trim();
        if (p.isEmpty()) continue;
        boolean desc = p.startsWith("-");
        String prop = p.startsWith("+") || p.startsWith("-") ? p.substring(1).trim() : p;
        Comparator<Object> one = (x, y) -> compare(value(x, prop, pServlet), value(y, prop, pServlet));
        if (desc) one = one.reversed();
        c = c == null ? one : c.thenComparing(one);
      }
      if (c != null) Arrays.sort(a, c);
    }
    if (reverse) java.util.Collections.reverse(Arrays.asList(a));
    return a;
  }

  static Object value(Object pItem, String pProperty, DynamoServlet pServlet) {
    if (pProperty.isEmpty() || pItem == null) return pItem;
    try {
      return DynamicBeans.getSubPropertyValue(pItem, pProperty);
    } catch (PropertyNotFoundException e) {
      if (pServlet != null && pServlet.isLoggingWarning())
        pServlet.logWarning("cannot sort by " + pProperty + ": " + e.getMessage());
      return null;
    }
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  static int compare(Object pA, Object pB) {
    if (pA == pB) return 0;
    if (pA == null) return -1;
    if (pB == null) return 1;
    if (pA instanceof Number && pB instanceof Number)
      return Double.compare(((Number) pA).doubleValue(), ((Number) pB).doubleValue());
    if (pA instanceof Comparable && pA.getClass().isInstance(pB)) return ((Comparable) pA).compareTo(pB);
    return pA.toString().compareTo(pB.toString());
  }
}
