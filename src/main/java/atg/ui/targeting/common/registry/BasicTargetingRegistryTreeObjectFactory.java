package atg.ui.targeting.common.registry;

import atg.service.registry.Descriptor;
import atg.service.registry.RegistryTreeObject;
import atg.service.registry.RegistryTreeObjectFactory;

/**
 * RegistryTreeObjectFactory for page / component targeting objects
 */
public class BasicTargetingRegistryTreeObjectFactory
  implements RegistryTreeObjectFactory
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/BasicTargetingRegistryTreeObjectFactory.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Returns a fully constructed registry tree object from the given descriptor.
   * Creates a basic targeting registry object
   */
  public RegistryTreeObject createObject(Descriptor pDescriptor)
  {
    // Always the basic tree object, even for rule descriptors, so rules and site rules are not
    // copied here; RuleComponentRegistryTreeObject must be built directly to keep them.
    return new BasicTargetingRegistryTreeObject(pDescriptor);
  }
}
