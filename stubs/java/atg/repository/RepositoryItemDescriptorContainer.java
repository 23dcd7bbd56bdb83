// Stand-in for the platform's repository API: an item type that groups other item types.
package atg.repository;

/** An item type that contains (sub) item types. */
public interface RepositoryItemDescriptorContainer {
  /** Returns the names of the contained item types. */
  String[] getItemDescriptorNames();
  /** Returns the containing item type, or null. */
  RepositoryItemDescriptor getParentItemDescriptor();
}
