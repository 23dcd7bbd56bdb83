// Stand-in for the platform's repository API: an item id made of several parts.
package atg.repository;

/** An id made of several parts (one per id property). */
public interface CompositeKey {
  /** Returns the parts. */
  Object[] getKeys();
}
