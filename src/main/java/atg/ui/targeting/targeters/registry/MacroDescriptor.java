/*
 * Gives macro components their own descriptor type with no extra state.
 * ContentTargeterDescriptorFactory creates it for DynamicContentMacro classes, and the tree object
 * factory maps it to MacroRegistryTreeObject.
 */
package atg.ui.targeting.targeters.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.ui.targeting.common.registry.RuleComponentDescriptor;

/**
 * The descriptor used for macros.
 *
 */
public class MacroDescriptor extends RuleComponentDescriptor
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/registry/MacroDescriptor.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constructors
  //-------------------------------------

  public MacroDescriptor(
    ConfigurationState pState, String pRelativePath, String pComponentPath, String pDesc, NameResolver pNameResolver) 
  {
    // All setup is passed to the parent unchanged.
    super(pState, pRelativePath, pComponentPath, pDesc, pNameResolver);
  }

}
