/*
 * Created by GroupDescriptorFactory for UserSegment component classes and mapped to
 * SegmentRegistryTreeObject nodes. As a ProfileGroupDescriptor subclass it would also pass the
 * profile group test, which is why both factories check for segments before profile groups.
 */
package atg.ui.targeting.groups.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;

/**
 * The SegmentDescriptor represents a UserSegment Descriptor from
 * the Registry.
 */
public class SegmentDescriptor
   extends ProfileGroupDescriptor
{
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/SegmentDescriptor.java#3 $$Change: 1174377 $";

  //---------------------------------------
  /**
   * Create a SegmentDescriptor
   **/
  public SegmentDescriptor
    (ConfigurationState pState, String pRelativePath,
     String pComponentPath, String pDesc, NameResolver pNameResolver)
  {
    // Arguments pass unchanged through ProfileGroupDescriptor to RuleComponentDescriptor.
    super(pState, pRelativePath, pComponentPath, pDesc, pNameResolver);
  }


} // SegmentDescriptor
