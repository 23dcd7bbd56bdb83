// Stand-in for the platform's dynamic beans: collects the values a property path leads to.
package atg.beans.propertycollector;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Follows a dotted property path over a bean. A name followed by the content specifier
 * {@code []} stands for each element of the collection, array or map (values) it holds, so
 * {@code addresses[]} collects each address and {@code a[].b} each element's b. With
 * ignoreFinalContentSpecifier set, a {@code []} on the last name is ignored and the container
 * itself is collected. A key in the specifier, {@code name[key]}, picks one entry: the map value
 * under that key or the element at that index (the paths collected for elements read that way).
 */
public class PropertyCollector {
  boolean mIgnoreFinalContentSpecifier;

  /** Sets whether a content specifier on the last name is ignored. */
  public void setIgnoreFinalContentSpecifier(boolean pIgnore) { mIgnoreFinalContentSpecifier = pIgnore; }
  /** @return whether a content specifier on the last name is ignored */
  public boolean isIgnoreFinalContentSpecifier() { return mIgnoreFinalContentSpecifier; }

  /** @return the first value the path leads to, or null */
  public CollectedProperty getPropertyValue(Object pBean, String pPath) throws PropertyCollectorException {
    List<CollectedProperty> l = getPropertyValues(pBean, pPath);
    return l.isEmpty() ? null : l.get(0);
  }

  /** @return every value the path leads to (null values on the way end that branch) */
  public List<CollectedProperty> getPropertyValues(Object pBean, String pPath) throws PropertyCollectorException {
    List<CollectedProperty> out = new ArrayList<>();
    if (pBean == null || pPath == null) return out;
    String[] steps = pPath.trim().split("\\.");
    collect(pBean, steps, 0, "", pPath.trim(), out);
    return out;
  }

  void collect(Object pBean, String[] pSteps, int pIndex, String pPrefix, String pRaw, List<CollectedProperty> pOut)
    throws PropertyCollectorException {
    String step = pSteps[pIndex];
    boolean expand = step.endsWith("[]");
    String name = expand ? step.substring(0, step.length() - 2) : step;
    String key = null;
    int bracket = name.indexOf('[');
    if (!expand && bracket > 0 && name.endsWith("]")) {
      key = name.substring(bracket + 1, name.length() - 1);
      name = name.substring(0, bracket);
    }
    boolean last = pIndex == pSteps.length - 1;
    if (last && mIgnoreFinalContentSpecifier) expand = false;
    Object value;
    DynamicPropertyDescriptor pd;
    try {
      value = DynamicBeans.getPropertyValue(pBean, name);
      pd = DynamicBeans.getPropertyDescriptor(pBean, name);
    } catch (PropertyNotFoundException e) {
      throw new PropertyCollectorException("cannot read " + pPrefix + name + ": " + e.getMessage(), e);
    } catch (java.beans.IntrospectionException e) {
      pd = null;
      value = null;
    }
    String path = pPrefix + name;
    if (key != null) {
      Object[] picked = pick(value, key, path);
      String epath = path + "[" + key + "]";
      if (last) pOut.add(new CollectedProperty(pBean, name, pd, picked[1], picked[0], epath, pRaw, false));
      else if (picked[1] != null) collect(picked[1], pSteps, pIndex + 1, epath + ".", pRaw, pOut);
      return;
    }
    if (!expand) {
      if (last) {
        boolean container = value instanceof Map || value instanceof Collection || (value != null && value.getClass().isArray());
        pOut.add(new CollectedProperty(pBean, name, pd, value, null, path, pRaw, container));
      } else if (value != null) collect(value, pSteps, pIndex + 1, path + ".", pRaw, pOut);
      return;
    }
    if (value == null) return;
    List<Object[]> elements = new ArrayList<>();
    if (value instanceof Map) for (Object e : ((Map) value).entrySet()) elements.add(new Object[] { ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue() });
    else if (value instanceof Collection) { int i = 0; for (Object e : (Collection) value) elements.add(new Object[] { i++, e }); }
    else if (value.getClass().isArray()) for (int i = 0; i < Array.getLength(value); i++) elements.add(new Object[] { i, Array.get(value, i) });
    else throw new PropertyCollectorException(path + " holds no collection, array or map");
    boolean map = value instanceof Map;
    for (Object[] e : elements) {
      String epath = path + "[" + e[0] + "]";
      if (last) pOut.add(new CollectedProperty(pBean, name, pd, e[1], map ? e[0] : null, epath, pRaw, false));
      else if (e[1] != null) collect(e[1], pSteps, pIndex + 1, epath + ".", pRaw, pOut);
    }
  }

  /** @return {map key or null, value} of the entry of pValue picked by pKey (null value if none) */
  static Object[] pick(Object pValue, String pKey, String pPath) throws PropertyCollectorException {
    if (pValue == null) return new Object[] { null, null };
    if (pValue instanceof Map) {
      for (Object e : ((Map) pValue).entrySet())
        if (pKey.equals(String.valueOf(((Map.Entry) e).getKey()))) return new Object[] { ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue() };
      return new Object[] { pKey, null };
    }
    int i;
    try {
      i = Integer.parseInt(pKey.trim());
    } catch (NumberFormatException e) {
      throw new PropertyCollectorException(pPath + "[" + pKey + "]: not an index");
    }
    if (pValue instanceof List) return new Object[] { null, i < ((List) pValue).size() ? ((List) pValue).get(i) : null };
    if (pValue.getClass().isArray()) return new Object[] { null, i < Array.getLength(pValue) ? Array.get(pValue, i) : null };
    throw new PropertyCollectorException(pPath + " holds no list, array or map");
  }
}
