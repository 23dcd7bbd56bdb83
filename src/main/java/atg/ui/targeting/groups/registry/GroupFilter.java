package atg.ui.targeting.groups.registry;

import atg.repository.RepositoryItemGroup;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentTreeObject;

/**
  * The GroupFilter implements the ComponentFilter interface to filter the
  * set of components that can be expanded in the Groups SideTree.
  */

public class GroupFilter
  implements ComponentFilter
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/GroupFilter.java#3 $$Change: 1174377 $";

  /**
    * Accepts name contexts and repository item group components.
   **/

  public boolean acceptComponent( ComponentTreeObject pObj )
  {

    // A null object is never shown in the tree.
    if (pObj == null)
      return false;
    
    // Name contexts pass so folders stay expandable and can hold groups.
    if (pObj.isNameContext() ||
        RepositoryItemGroup.class.isAssignableFrom( pObj.getComponentClass() ))
     return true;

    // Every other component is hidden.
    return false;

  }

} // GroupFilter
