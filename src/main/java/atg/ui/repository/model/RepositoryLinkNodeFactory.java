package atg.ui.repository.model;

import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;

/**
 * A factory for generating RepositoryLinkNodes.
 */
public interface RepositoryLinkNodeFactory {
  //-------------------------------------
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryLinkNodeFactory.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Generates a repository link node for a collection.
   */
  public RepositoryLinkNode createRepositoryLinkNode(RepositoryItem pCollection,
                                                     RepositoryPropertyDescriptor pPathProp,
                                                     String pParentRepositoryName);
}
