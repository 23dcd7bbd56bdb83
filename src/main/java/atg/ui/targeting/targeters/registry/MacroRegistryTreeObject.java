/*
 * Gives macros a tree object type of their own, so the task, browser and renderer can tell them
 * from targeters with instanceof.
 */
package atg.ui.targeting.targeters.registry;

import atg.service.registry.Descriptor;
import atg.ui.targeting.common.registry.RuleComponentRegistryTreeObject;

/**
 * The registry tree object used for macros.
 *
 */
public class MacroRegistryTreeObject extends RuleComponentRegistryTreeObject
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/registry/MacroRegistryTreeObject.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constructors
  //-------------------------------------

  public MacroRegistryTreeObject(Descriptor pDescriptor)
  {
    // Adds no state beyond the parent's setup.
    super(pDescriptor);
  }
}
