package atg.ui.targeting.groups.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.service.registry.Descriptor;
import atg.targeting.DynamicContentGroup;
import atg.targeting.DynamicProfileGroup;
import atg.targeting.RuleBasedRepositoryItemGroup;
import atg.targeting.html.UserSegment;
import atg.ui.targeting.common.registry.ComponentDescriptorFactory;
import atg.ui.targeting.common.registry.RuleBasedDescriptor;

/**
 * The GroupDescriptorFactory creates a ComponentDescriptor subclass
 * for use by the Registry to represent a profile or content group component for the 
 * targeting editors.
 */
public class GroupDescriptorFactory
  implements ComponentDescriptorFactory
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/registry/GroupDescriptorFactory.java#3 $$Change: 1174377 $";

  /**
   * Called by the Registry to determine the Descriptor to use based upon
   * the component class.
   * @param pState component state
   * @param pRelativePath path component in the Nucleus hierarchy
   * @param pComponentPath path component on local file system
   * @param pDescription component description
   * @param pNameResolver name resolver
   */
  public Descriptor createDescriptor( ConfigurationState pState,
                                      String pRelativePath, String pComponentPath,
                                      String pDescription, NameResolver pNameResolver )
  {
    // A state with no component class gets no descriptor.
    Class compClass = pState.getComponentClass();

    // UserSegment is tested first so a segment, if it is also a profile group, gets a
    // SegmentDescriptor rather than a ProfileGroupDescriptor.
    if (compClass != null)
    {
      // The following must be ordered by class heirarchy, because we
      // do not want classes to match an ancestor class.
      if (UserSegment.class.isAssignableFrom(compClass))
        return new SegmentDescriptor( pState, pRelativePath, pComponentPath, pDescription, pNameResolver );
      else if (DynamicProfileGroup.class.isAssignableFrom(compClass))
        return new ProfileGroupDescriptor( pState, pRelativePath, pComponentPath, pDescription, pNameResolver );
      else if (DynamicContentGroup.class.isAssignableFrom(compClass))
        return new ContentGroupDescriptor( pState, pRelativePath, pComponentPath, pDescription, pNameResolver );
      else if (RuleBasedRepositoryItemGroup.class.isAssignableFrom(compClass))
        return new RuleBasedDescriptor( pState, pRelativePath, pComponentPath, pDescription, pNameResolver );

     }
    
    // Null when the class is unknown or none of the group types.
    return null;
  }

} // GroupDescriptorFactory
