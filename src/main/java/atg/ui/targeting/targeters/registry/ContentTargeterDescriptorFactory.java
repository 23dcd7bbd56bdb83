package atg.ui.targeting.targeters.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.service.registry.Descriptor;
import atg.targeting.DynamicContentMacro;
import atg.targeting.DynamicContentTargeter;
import atg.targeting.RuleBasedRepositoryTargeter;
import atg.ui.targeting.common.registry.ComponentDescriptorFactory;
import atg.ui.targeting.common.registry.RuleBasedDescriptor;

/**
 * The ContentTargeterDescriptorFactory verifies that a component is one of the supported
 * types (DynamicContentTargeter, RuleBasedRepositoryTargeter, DynamicContentMacro)
 * and creates the appropriate descriptor
 *
 */
public class ContentTargeterDescriptorFactory 
  implements ComponentDescriptorFactory
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/registry/ContentTargeterDescriptorFactory.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   *  'createDescriptor' factory method:
   *  Looks at the class of the component, and creates an appropriate
   *  descriptor (or returns null if the class is not a supported type)
   */

  public Descriptor createDescriptor(
    ConfigurationState pState, 
    String pRelativePath, 
    String pComponentPath, 
    String pDescription, 
    NameResolver pNameResolver)
  {
    // A null component class produces no descriptor, so the method returns null.
    Class component = pState.getComponentClass();

    if (component != null) {
      // Order matters here. The first matching type wins, so a class that is assignable to several
      // of these types gets a ContentTargeterDescriptor before a RuleBasedDescriptor or
      // MacroDescriptor.
      if (DynamicContentTargeter.class.isAssignableFrom(component)) {
        return new ContentTargeterDescriptor( pState,
                                              pRelativePath, 
                                              pComponentPath, 
                                              pDescription, 
                                              pNameResolver);
      }
      else if (RuleBasedRepositoryTargeter.class.isAssignableFrom(component)) {
        return new RuleBasedDescriptor( pState,
                                        pRelativePath, 
                                        pComponentPath, 
                                        pDescription, 
                                        pNameResolver);
      }
      else if (DynamicContentMacro.class.isAssignableFrom(component)) {
        return new MacroDescriptor( pState,
                                    pRelativePath, 
                                    pComponentPath, 
                                    pDescription, 
                                    pNameResolver);
      }
    }
    // Returns null for unsupported or unknown classes; callers must handle a missing descriptor.
    return null;
  }

}
