package atg.ui.targeting.common.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;

/**
 * The RuleBased Descriptor extends the BasicTargetingDescriptor
 * without adding anything to it
 */
public class RuleBasedDescriptor
  extends BasicTargetingDescriptor
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/RuleBasedDescriptor.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constructor
  //-------------------------------------
  /**
   * Constructor
   */
  public RuleBasedDescriptor(ConfigurationState pState, 
                             String pRelativePath,
                             String pComponentPath,
                             String pDesc, 
                             NameResolver pNameResolver)
  {
    // Adds no fields, so it reads exactly what the base descriptor reads; it exists as a distinct
    // type for instanceof checks by callers.
    super(pState, pRelativePath, pComponentPath, pDesc, pNameResolver);
  }

}
