// Stand-in for the platform's cache component: a bounded LRU cache filled through its adapter.
package atg.service.cache;

import atg.nucleus.GenericService;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds up to <code>maximumCacheEntries</code> elements, loading misses through <code>cacheAdapter</code>. */
public class Cache extends GenericService {
  private CacheAdapter mCacheAdapter;
  private int mMaximumCacheEntries = 500;
  private final LinkedHashMap<Object, Object> mEntries = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
    protected boolean removeEldestEntry(Map.Entry<Object, Object> pEldest) {
      if (size() <= mMaximumCacheEntries) return false;
      if (mCacheAdapter != null) mCacheAdapter.removeCacheElement(pEldest.getValue(), pEldest.getKey());
      return true;
    }
  };

  /** Sets the adapter elements are loaded through. */
  public void setCacheAdapter(CacheAdapter pAdapter) { mCacheAdapter = pAdapter; }
  /** Returns the adapter elements are loaded through. */
  public CacheAdapter getCacheAdapter() { return mCacheAdapter; }

  /** Sets how many elements are kept. */
  public void setMaximumCacheEntries(int pMax) { mMaximumCacheEntries = pMax; }
  /** Returns how many elements are kept. */
  public int getMaximumCacheEntries() { return mMaximumCacheEntries; }

  /** Returns the element for the key, loading it on a miss. */
  public synchronized Object get(Object pKey) throws Exception {
    Object v = mEntries.get(pKey);
    if (v == null && mCacheAdapter != null) {
      v = mCacheAdapter.getCacheElement(pKey);
      if (v != null) mEntries.put(pKey, v);
    }
    return v;
  }

  /** Drops the element for the key. */
  public synchronized void remove(Object pKey) {
    Object v = mEntries.remove(pKey);
    if (v != null && mCacheAdapter != null) mCacheAdapter.removeCacheElement(v, pKey);
  }

  /** Drops every element. */
  public synchronized void flush() {
    for (Object k : mEntries.keySet().toArray()) remove(k);
  }
}
