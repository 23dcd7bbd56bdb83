/*
 * Turns a descriptor into the tree object the browser and explorer display, choosing by descriptor
 * type. Its cases match the descriptors ContentTargeterDescriptorFactory creates, and later code
 * tells items apart by the resulting tree object class.
 */
package atg.ui.targeting.targeters.registry;

import atg.service.registry.Descriptor;
import atg.service.registry.RegistryTreeObject;
import atg.service.registry.RegistryTreeObjectFactory;
import atg.ui.targeting.common.registry.RuleBasedDescriptor;
import atg.ui.targeting.common.registry.RuleBasedRegistryTreeObject;

/**
 * The ContentTargeterRegistryTreeObjectFactory creates registry tree objects
 * for content targeters, rule based components and macros based on the
 * type of their descriptors.
 * 
 */
public class ContentTargeterRegistryTreeObjectFactory
  implements RegistryTreeObjectFactory
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/registry/ContentTargeterRegistryTreeObjectFactory.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // method: createObject
  //-------------------------------------

  public RegistryTreeObject createObject(Descriptor pDescriptor)
  {
    if (pDescriptor instanceof ContentTargeterDescriptor) {
      // Its constructor copies the sort-by and impression-limit values out of the descriptor.
      return new ContentTargeterRegistryTreeObject(pDescriptor);
    }
    else if (pDescriptor instanceof RuleBasedDescriptor) {
      // Repository targeters get a rule-based tree object, which the table renderer shows with the
      // basic targeting icon.
      return new RuleBasedRegistryTreeObject(pDescriptor);
    }
    else if (pDescriptor instanceof MacroDescriptor) {
      // The task, browser and renderer test for MacroRegistryTreeObject to choose the macro
      // editor, rename picker, menu labels and icon.
      return new MacroRegistryTreeObject(pDescriptor);
    }
    // A null descriptor fails every instanceof test, so it also gets a plain tree object.
    return new RegistryTreeObject(pDescriptor);
  }
}
