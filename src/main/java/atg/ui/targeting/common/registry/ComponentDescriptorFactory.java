/*
 * Contract for building a registry Descriptor from a component's configuration state,
 * relative-path ID, component pathname, description and a resolver that may be null;
 * BasicTargetingDescriptorFactory implements it with a new BasicTargetingDescriptor.
 */
package atg.ui.targeting.common.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.service.registry.Descriptor;

/**
 * Factory interface for creating component descriptors.
 */
public interface ComponentDescriptorFactory
{
  /**
   * @beaninfo description: Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/ComponentDescriptorFactory.java#3 $$Change: 1174377 $";

  public Descriptor createDescriptor(ConfigurationState pState, 
                                     String pRelativePath,
                                     String pComponentPath,
                                     String pDesc, 
                                     NameResolver pNameResolver);
}
