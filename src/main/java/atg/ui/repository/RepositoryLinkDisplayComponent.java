package atg.ui.repository;

import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryLinkNode;

import java.util.List;

/**
 * Implemented by views that show items linked through a repository property and can add or remove
 * those links.
 */
public interface RepositoryLinkDisplayComponent {
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryLinkDisplayComponent.java#3 $$Change: 1174377 $";
  
  /**
   * This method will get the parents for all the target components
   * selected and add the targetComponents to the parent repository item.
   * @param pTargetComponents  the target components to add
   */
  public void getParentNodesAndAdd(List pTargetComponents);

  /**
   * This method will get the parents for all the selected target components
   * and remove the targetComponents from the parent repository item.
   * @param pDeleteItems  if flag is true, then delete item 
   *                      even if it is added / inserted
   */
  public void getParentNodesAndDelete(final boolean pDeleteItems);

  /**
   * This method will return an array of the items linked to the given
   * repository item through the given property.
   */
  public RepositoryLinkNode[] getLinkedRepositoryItems
    (RepositoryItemState pRepValue, String pPropertyDesc);

  /**
   * This method returns an array of the writable item descriptor names.
   */
  public String[] getWritableLinkItemDescriptorNames();
}
