/*
 * Supplies plain targeting descriptors through the ComponentDescriptorFactory contract: the single
 * method passes the state, ID, component path, description and resolver straight to the
 * BasicTargetingDescriptor constructor and keeps no state between calls.
 */
package atg.ui.targeting.common.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.service.registry.Descriptor;

/**
 * This factory will create basic targeting descriptors
 */
public class BasicTargetingDescriptorFactory
  implements ComponentDescriptorFactory
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/BasicTargetingDescriptorFactory.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Create a descriptor given the configuration state, ID and description
   */
  public Descriptor createDescriptor(ConfigurationState pState, 
                                     String pRelativePath,
                                     String pComponentPath,
                                     String pDesc, 
                                     NameResolver pNameResolver)
  {
    // Each call builds a new descriptor, whose constructor swallows DCTModelException from its
    // configuration lookups and leaves any value not yet read null.
    return new BasicTargetingDescriptor(pState, 
                                        pRelativePath,
                                        pComponentPath,
                                        pDesc, 
                                        pNameResolver);
  }
}
