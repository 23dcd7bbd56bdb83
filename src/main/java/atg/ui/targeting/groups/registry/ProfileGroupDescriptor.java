/*
 * Marks registry components whose class is a DynamicProfileGroup but not a UserSegment, and
 * GroupRegistryTreeObjectFactory maps them to ProfileGroupRegistryTreeObject nodes.
 * SegmentDescriptor extends this class, so the factory has to test for SegmentDescriptor first or
 * segments would be shown as plain profile groups.
 */
package atg.ui.targeting.groups.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.ui.targeting.common.registry.RuleComponentDescriptor;

/**
 * The ProfileGroupDescriptor represents a ProfileGroup Descriptor from
 * the Registry.
 */
public class ProfileGroupDescriptor
   extends RuleComponentDescriptor
{
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/ProfileGroupDescriptor.java#3 $$Change: 1174377 $";

  //---------------------------------------
  /**
   * Create a ProfileGroupDescriptor
   **/
  public ProfileGroupDescriptor
    (ConfigurationState pState, String pRelativePath,
     String pComponentPath, String pDesc, NameResolver pNameResolver)
  {
    // The arguments pass unchanged to RuleComponentDescriptor, and this class adds no fields.
    super(pState, pRelativePath, pComponentPath, pDesc, pNameResolver);
  }


} // ProfileGroupDescriptor
