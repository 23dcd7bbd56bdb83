package atg.targeting;

import atg.naming.NameResolver;
import atg.repository.RepositoryItem;

//--------------------------------------------------------------------------------
/**
 * A simple interfaces for keeping track of how often repository
 * content items are displayed to users.
 *
 * We assume that the content items are represented by repository
 * items, and these repository items have a repository and repository
 * id property.
 **/

public interface ContentHistoryManager {

  //-------------------------------------
  /** Class version string **/

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/ContentHistoryManager.java#3 $$Change: 1174377 $";

  /**
   * Indicate that a content item was displayed.
   *
   * @param pContext - an Object identifying some context under which the content item was displayed.
   * @param pItem - the repository item.
   **/

  public void registerContentShown (NameResolver pContext, RepositoryItem pItem);

  /**
   * Check if the content item has been previously associated with this
   * context before.
   *
   * @param pContext - an Object identifying some context under which the content item was displayed.
   * @param pItem - the RepositoryItem of content item being displayed.
   **/

  public boolean isContentShown (NameResolver pContext, RepositoryItem pItem);

  /**
   * Returns how many times this content item has appeared in the
   * given context.
   *
   * @param pContext - an object identifying some context. i.e. the user's session or the site, or the whole system.
   * @param pItem - the RepositoryItem of content item being displayed.
   **/

  public int countContentShown(NameResolver pContext, RepositoryItem pItem);


}
