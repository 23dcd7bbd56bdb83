// Stand-in for the platform's repository API: a writable repository with composite ids.
package atg.repository;

/** A mutable repository whose items can have composite ids. */
public interface MutableCompositeKeyRepository extends MutableRepository {
  /** Makes a transient item with a composite id. */
  MutableRepositoryItem createItem(CompositeKey pKey, String pDescriptorName) throws RepositoryException;
  /** Returns a writable item by composite id, or null. */
  MutableRepositoryItem getItemForUpdate(CompositeKey pKey, String pDescriptorName) throws RepositoryException;
}
