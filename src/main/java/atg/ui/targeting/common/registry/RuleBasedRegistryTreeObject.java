package atg.ui.targeting.common.registry;

import atg.service.registry.Descriptor;

/**
 * Registry Tree Object subclass for page/component targeters
 */
public class RuleBasedRegistryTreeObject
  extends BasicTargetingRegistryTreeObject
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/RuleBasedRegistryTreeObject.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constructor
  //-------------------------------------
  /**
   * Constructor - creates from the descriptor
   */
  public RuleBasedRegistryTreeObject(Descriptor pDescriptor)
  {
    // Copies the same fields as the base class and adds nothing of its own.
    super(pDescriptor);
  }
}
