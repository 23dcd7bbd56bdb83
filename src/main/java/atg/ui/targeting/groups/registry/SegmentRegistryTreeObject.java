package atg.ui.targeting.groups.registry;

import atg.service.registry.Descriptor;

/** 
  *  The SegmentRegistryTreeObject is used to display UserSegment
  *  components in the tree.
  */
public class SegmentRegistryTreeObject
  extends ProfileGroupRegistryTreeObject
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/SegmentRegistryTreeObject.java#3 $$Change: 1174377 $";

 
  /**
    * Constructs a SegmentRegistryTreeObject from the specified descriptor.
  */
  public SegmentRegistryTreeObject( Descriptor pDescriptor )
  {
    // Being a ProfileGroupRegistryTreeObject, it opens in the profile group editor.
    super( pDescriptor );
  }
} // SegmentRegistryTreeObject
