package atg.ui.targeting.groups.registry;

import atg.service.registry.Descriptor;
import atg.ui.targeting.common.registry.RuleComponentRegistryTreeObject;

/** 
  *  The ProfileGroupRegistryTreeObject is used to display Profile Groups
  *  within the Targeting SideTree.
  */
public class ProfileGroupRegistryTreeObject
  extends RuleComponentRegistryTreeObject
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/ProfileGroupRegistryTreeObject.java#3 $$Change: 1174377 $";

 
  /**
    * Constructs a ProfileGroupRegistryTreeObject from the specified descriptor.
  */
  public ProfileGroupRegistryTreeObject( Descriptor pDescriptor )
  {
    // SegmentRegistryTreeObject extends this class, so segments are edited as profile groups.
    super( pDescriptor );
  }
}
