// Stand-in for the platform's core utilities: a cache whose values the collector may drop.
package atg.core.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/** A map holding its values through soft references (a cleared value reads as absent). */
public class SoftUnsynchronizedHashtable {
  final Map<Object, SoftReference<Object>> mMap = new HashMap<>();

  /** @return the value or null */
  public synchronized Object get(Object pKey) {
    SoftReference<Object> r = mMap.get(pKey);
    Object v = r == null ? null : r.get();
    if (r != null && v == null) mMap.remove(pKey);
    return v;
  }

  /** Stores a value; returns the previous one or null. */
  public synchronized Object put(Object pKey, Object pValue) {
    SoftReference<Object> r = mMap.put(pKey, new SoftReference<>(pValue));
    return r == null ? null : r.get();
  }

  /** Removes a value; returns it or null. */
  public synchronized Object remove(Object pKey) {
    SoftReference<Object> r = mMap.remove(pKey);
    return r == null ? null : r.get();
  }
}
