package atg.ui.targeting.groups.registry;

import atg.service.registry.Descriptor;
import atg.ui.targeting.common.registry.RuleComponentRegistryTreeObject;

/** 
  *  The ContentGroupRegistryTreeObject is used to display Content Groups
  *  within the Targeting SideTree.
  */
public class ContentGroupRegistryTreeObject
  extends RuleComponentRegistryTreeObject
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/ContentGroupRegistryTreeObject.java#3 $$Change: 1174377 $";

 
  /**
    * Constructs a ContentGroupRegistryTreeObject from the specified descriptor.
  */
  public ContentGroupRegistryTreeObject( Descriptor pDescriptor )
  {
    // Only the class type differs from its parent; GroupEditorTask's constructor overload picks
    // the content group path from it.
    super( pDescriptor );
  }
}
