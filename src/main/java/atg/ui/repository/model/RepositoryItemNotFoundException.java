package atg.ui.repository.model;

import atg.repository.RepositoryException;

/**
 * A RepositoryItemNotFoundException should be thrown if the specified
 * item is not found in the or the item has been removed from the Repository.
 */
public class RepositoryItemNotFoundException extends RepositoryException {
  // -------------------------------------
  public RepositoryItemNotFoundException(String pId) {
    // The id also serves as the exception message, and getDisplayName falls back to it.
    super(pId);
    setId(pId);
  }

  // -------------------------------------
  public RepositoryItemNotFoundException(String pId,
      String pItemDescriptorName) {
    super(pId);
    setId(pId);
    setItemDescriptorName(pItemDescriptorName);
  }

  // -------------------------------------
  public RepositoryItemNotFoundException(String pId,
      String pItemDescriptorName, String pDisplayName) {
    super(pId);
    setId(pId);
    setItemDescriptorName(pItemDescriptorName);
    // Only this constructor sets a display name; the others leave it null.
    mDisplayName = pDisplayName;
  }

  // Property: DisplayName
  String mDisplayName = null;

  // -------------------------------------
  /**
   * Returns the display name, or the id if no display name was given.
   */
  public String getDisplayName() {
    // A null display name falls back to the id, so an id-only exception still has a name to show.
    if (mDisplayName != null)
      return mDisplayName;

    return getId();
  }

  // StaticVersion
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryItemNotFoundException.java#3 $$Change: 1174377 $";
}
