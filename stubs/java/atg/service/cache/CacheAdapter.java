// Stand-in for the platform's cache API: loads the elements a cache holds.
package atg.service.cache;

/** Loads cache elements by key and tells the cache their sizes. */
public interface CacheAdapter {
  /** Loads the element for a key (null if there is none). */
  Object getCacheElement(Object pKey) throws Exception;
  /** Loads the elements for several keys, in the keys' order. */
  Object[] getCacheElements(Object[] pKeys) throws Exception;
  /** Returns the size of a key, for cache accounting. */
  int getCacheKeySize(Object pKey);
  /** Returns the size of an element, for cache accounting. */
  int getCacheElementSize(Object pElement, Object pKey);
  /** Called when an element leaves the cache. */
  void removeCacheElement(Object pElement, Object pKey);
}
