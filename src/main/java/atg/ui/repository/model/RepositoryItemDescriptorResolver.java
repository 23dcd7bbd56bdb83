package atg.ui.repository.model;

import atg.repository.RepositoryItemDescriptor;

/**
 *
 * This interface provide for a facility by which to obtain
 * a repository item descriptor.
 **/

public interface RepositoryItemDescriptorResolver {
  /**
   * Version tag string kept with the interface; nothing shown here reads it.
   */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryItemDescriptorResolver.java#3 $$Change: 1174377 $";

  /**
   Give a repository and item descriptor names, return that item
   descriptor.
   @param pRepsitoryName -- the name of the repository
   @param pItemDescriptorName -- the name of the item descriptor
   @return the descriptor for the repository item
   **/

  RepositoryItemDescriptor getRepositoryItemDescriptor(String pRepsitoryName, String pItemDescriptorName);
}
