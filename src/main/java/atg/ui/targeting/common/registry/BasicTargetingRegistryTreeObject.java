/*
 * Wraps a registry descriptor as a tree object for the targeting explorer, copying description,
 * repository pathname, repository display name, view name and component path out of a
 * BasicTargetingDescriptor once, at construction. The getters serve those values, and the
 * targeting table model reads three of them to fill its added columns; any other descriptor type
 * leaves all five null.
 */
package atg.ui.targeting.common.registry;

import atg.service.registry.Descriptor;
import atg.service.registry.RegistryTreeObject;

/**
 * Registry Tree Object subclass for page/component targeters
 */
public class BasicTargetingRegistryTreeObject
  extends RegistryTreeObject
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/BasicTargetingRegistryTreeObject.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  private String mDescription;
  /**
   * Repository component pathname, distinct from the display name kept below; null when the state
   * had no repository reference.
   */
  private String mRepository;
  private String mRepositoryViewName;
  private String mRepositoryDisplayName;
  private String mComponentPath;

  //-------------------------------------
  // constructor
  //-------------------------------------
  /**
   * Constructor - creates from the descriptor
   */
  public BasicTargetingRegistryTreeObject(Descriptor pDescriptor)
  {
    super(pDescriptor);

    // get details out of the descriptor
    if (pDescriptor instanceof BasicTargetingDescriptor)
    {
      // The instanceof guard makes this cast safe to reach, and subclasses such as
      // RuleComponentDescriptor take this path too.
      BasicTargetingDescriptor desc = (BasicTargetingDescriptor)pDescriptor;
      mDescription = desc.getDescription();
      mRepository = desc.getRepository();
      mRepositoryDisplayName = desc.getRepositoryDisplayName();
      mRepositoryViewName = desc.getRepositoryViewName();
      mComponentPath = desc.getComponentPath();
    }
  }

  //-------------------------------------
  /**
   * Getter
   */
  public String getDescription()
  {
    return mDescription;
  }

  //-------------------------------------
  /**
   * Getter
   */
  public String getRepository()
  {
    return mRepository;
  }

  //-------------------------------------
  /**
   * Getter
   */
  public String getRepositoryDisplayName()
  {
    // Null when no resolver was given or the pathname did not resolve to a Repository.
    return mRepositoryDisplayName;
  }

  //-------------------------------------
  /**
   * Getter
   */
  public String getRepositoryViewName()
  {
    return mRepositoryViewName;
  }

  //-------------------------------------
  /**
   * Getter
   */
  public String getComponentPath()
  {
    return mComponentPath;
  }

}
