// Stand-in for the platform's repository adapter utilities: finding and removing references to an item.
package atg.adapter.util;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.util.List;

/** Finds the items that reference an item (in its repository) and removes those references. */
public class RepositoryUtils {
  private RepositoryUtils() {}

  /** Returns true if some item of the item's repository references it. */
  public static boolean anyReferencesToItem(RepositoryItem pItem) throws RepositoryException {
    return !atg.repository.RepositoryUtils.referencing(pItem).isEmpty();
  }

  /** Returns the items referencing the item, or null if none. */
  public static List getItemsWithReference(RepositoryItem pItem) throws RepositoryException {
    List l = atg.repository.RepositoryUtils.referencing(pItem);
    return l.isEmpty() ? null : l;
  }

  /** Removes every reference to the item from the items of its repository. */
  public static void removeReferencesToItem(RepositoryItem pItem) throws RepositoryException {
    atg.repository.RepositoryUtils.removeReferences(pItem);
  }
}
