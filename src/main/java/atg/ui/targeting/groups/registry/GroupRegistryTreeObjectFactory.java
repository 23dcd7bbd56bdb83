package atg.ui.targeting.groups.registry;

import atg.service.registry.Descriptor;
import atg.service.registry.RegistryTreeObject;
import atg.service.registry.RegistryTreeObjectFactory;
import atg.ui.targeting.common.registry.RuleBasedDescriptor;
import atg.ui.targeting.common.registry.RuleBasedRegistryTreeObject;

/**
 * The GroupRegistryTreeObjectFactory is called by the Registry to create
 * a RegistryTreeObject subclass given a Descriptor subclass that represents
 * the type.
 */
public class GroupRegistryTreeObjectFactory
  implements RegistryTreeObjectFactory
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/GroupRegistryTreeObjectFactory.java#3 $$Change: 1174377 $";

  /**
   * <dl>
   * <dt>Purpose:
   * <dd>Given a Descriptor create the appropriate RegistryTreeObject
   * suited for the type of component.
   *
   * <dt>Description:
   * <dd>An appropriate RegistryTreeObject subclass is created; for any
   * other descriptor a plain RegistryTreeObject is created.
   *
   * </dl>
   * @param pDescriptor the component descriptor
   */
  public RegistryTreeObject createObject( Descriptor pDescriptor )
  {
    // The following must be ordered by class heirarchy, because we
    // do not want classes to match an ancestor class.
    if (pDescriptor instanceof SegmentDescriptor )
      return new SegmentRegistryTreeObject( pDescriptor );
    else if (pDescriptor instanceof ProfileGroupDescriptor )
      return new ProfileGroupRegistryTreeObject( pDescriptor );
    else if (pDescriptor instanceof ContentGroupDescriptor )
      return new ContentGroupRegistryTreeObject( pDescriptor );
    else if (pDescriptor instanceof RuleBasedDescriptor )
      return new RuleBasedRegistryTreeObject( pDescriptor );

    // SegmentDescriptor extends ProfileGroupDescriptor, so the segment test must stay first; any
    // unmatched descriptor falls back to a plain tree object.
    return new RegistryTreeObject( pDescriptor );
  }

} // GroupRegistryTreeObjectFactory
