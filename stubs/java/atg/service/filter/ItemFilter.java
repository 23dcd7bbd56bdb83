// Stand-in for the platform's item filter API: narrows a list of items (e.g. targeting results).
package atg.service.filter;

import atg.naming.NameResolver;

/** Filters items, e.g. the results of a targeter. */
public interface ItemFilter {
  /** Returns the items kept, in order; pResolver resolves any component names needed. */
  Object[] filterItems(Object[] pItems, NameResolver pResolver);
}
