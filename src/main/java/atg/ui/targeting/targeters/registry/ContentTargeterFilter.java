/*
 * Decides which component tree nodes the targeter views show: name contexts stay visible, and so
 * does any component whose class is a DynamicContentTargeter, RuleBasedRepositoryTargeter or
 * DynamicContentMacro, the same three types ContentTargeterDescriptorFactory builds descriptors
 * for.
 */
package atg.ui.targeting.targeters.registry;

import atg.targeting.DynamicContentMacro;
import atg.targeting.DynamicContentTargeter;
import atg.targeting.RuleBasedRepositoryTargeter;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentTreeObject;

/**
 * The filter accepts name contexts as well as targeter, repository targeter
 * and macro components, and rejects everything else.
 *
 */
public class ContentTargeterFilter 
  implements ComponentFilter
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/registry/ContentTargeterFilter.java#3 $$Change: 1174377 $";

  //------------------------------------
  // Constructors
  //------------------------------------

  public ContentTargeterFilter()
  {
  }

  //-----------------------------------
  // method: acceptComponent
  //-----------------------------------

  public boolean acceptComponent(ComponentTreeObject pObj)
  {
    // A null node is rejected without inspecting it.
    if (pObj != null) {
      // Short-circuit evaluation means a name context is accepted before getComponentClass is ever
      // called; the class checks match subtypes too.
      if (pObj.isNameContext() ||
          DynamicContentTargeter.class.isAssignableFrom(pObj.getComponentClass()) ||
          RuleBasedRepositoryTargeter.class.isAssignableFrom(pObj.getComponentClass()) ||
          DynamicContentMacro.class.isAssignableFrom(pObj.getComponentClass())) {
        return true;
      }
    }
    // Reached for null nodes and for every class outside the three supported types.
    return false;          
  }
}
