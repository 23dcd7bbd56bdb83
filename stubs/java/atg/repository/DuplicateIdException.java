// Stand-in for the platform's repository API: an item with that id already exists.
package atg.repository;

/** An item of the type with that id already exists. */
public class DuplicateIdException extends RepositoryException {
  /** Makes an exception for an id and item type. */
  public DuplicateIdException(String pId, String pItemDescriptorName) {
    super("Duplicate id " + pId + " for item descriptor " + pItemDescriptorName);
    setId(pId);
    setItemDescriptorName(pItemDescriptorName);
  }
}
