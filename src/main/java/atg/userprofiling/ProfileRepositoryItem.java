package atg.userprofiling;

import atg.repository.RepositoryItem;

/**
 *
 * Marker interface extending the RepositoryItem interface for profile
 * repository items.
 *
 */

public interface ProfileRepositoryItem extends RepositoryItem {

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileRepositoryItem.java#3 $$Change: 1174377 $";

} // ProfileRepositoryItem
