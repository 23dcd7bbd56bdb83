package atg.userprofiling.address;

import atg.repository.RepositoryItem;

/**
 * A little class used to eliminate duplicate property update objects
 * that operate on the same path/object pairs.
 *
 * @see atg.userprofiling.address.DiffingAddressChangeListener
 */
class DiffHelper {

  
  String mPath;
  RepositoryItem mItem;

  
  /**
   * @param pPath - the property path
   * @param pItem - the item affected
   */
  public DiffHelper(String pPath, RepositoryItem pItem) {
    mPath = pPath;
    mItem = pItem;
  }


  public String getPath() {
    return mPath;
  }


  public RepositoryItem getItem() {
    return mItem;
  }

  
  /**
   * @param that - the object to compare against for equality
   * @return true if that equals "this."  Specifically, I'll accept if the object in 
   * question can be cast into a DiffHelper and if the path's match and the items have 
   * similar repositoryId's
   * 
   */
  public boolean equals(Object that) {
    // Two helpers are equal when paths match and items are the same object, both null, or share a
    // repository id; an item compared with null is unequal.
    if (this == that) {
      return true;
    }
    if (!(that instanceof DiffHelper)) {
      return false;
    }

    DiffHelper thatHelper = (DiffHelper)that;

    if (getPath().equals(thatHelper.getPath())) {
      if (getItem() == thatHelper.getItem()) {
        return true;
      } else if (getItem() == null || thatHelper.getItem() == null) {
        return false;
      } else {
        return getItem().getRepositoryId().equals(thatHelper.getItem().getRepositoryId());
      }
    } else {
      return false;
    }
  }


  public int hashCode() {
    // Consistent with equals: it uses the path and repository id, never item identity, and a fixed
    // string stands in for a null item.
    return getPath().hashCode() + 
          (getItem() == null ? "NOITEM".hashCode() :
           getItem().getRepositoryId().hashCode());
  }


  public String toString() {
    return "DiffHelper: [ path: " + getPath() + ", item: " + getItem() + " ]";
  }

}
