/*
 * Marks registry components whose class is a DynamicContentGroup but neither a UserSegment nor a
 * DynamicProfileGroup, because GroupDescriptorFactory tests those two first.
 * GroupRegistryTreeObjectFactory turns such descriptors into ContentGroupRegistryTreeObject nodes,
 * and the class itself adds no state or behaviour.
 */
package atg.ui.targeting.groups.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.ui.targeting.common.registry.RuleComponentDescriptor;

/**
 * The ContentGroupDescriptor represents a ContentGroup Descriptor from
 * the Registry.
 */
public class ContentGroupDescriptor
   extends RuleComponentDescriptor
{
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/ContentGroupDescriptor.java#3 $$Change: 1174377 $";

  //---------------------------------------
  /**
   * Create a ContentGroupDescriptor
   **/
  public ContentGroupDescriptor
    (ConfigurationState pState, String pRelativePath,
     String pComponentPath, String pDesc, NameResolver pNameResolver)
  {
    // All five arguments pass unchanged to RuleComponentDescriptor.
    super(pState, pRelativePath, pComponentPath, pDesc, pNameResolver);
  }


} // ContentGroupDescriptor
