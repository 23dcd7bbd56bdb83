package atg.ui.targeting.targeters.registry;

import atg.service.registry.Descriptor;
import atg.ui.targeting.common.registry.RuleComponentRegistryTreeObject;

/**
 * The targeters and repository targeters each have a Sort-by property and an
 * Impression Limit property that need to be available to the browser. The
 * browser gets access to those properties through this class. This class adds
 * those two properties to the RuleComponentRegistryTreeObject.
 *
 */
public class ContentTargeterRegistryTreeObject extends RuleComponentRegistryTreeObject
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/registry/ContentTargeterRegistryTreeObject.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  private String mSortBy;
  /**
   * Copied once from the descriptor at construction; later changes to the descriptor are not
   * reflected here.
   */
  private int    mImpressionLimit;

  //-------------------------------------
  // Constructors
  //-------------------------------------

  public ContentTargeterRegistryTreeObject(Descriptor pDescriptor)
  {
    super(pDescriptor);

    // Any other descriptor leaves the fields at their defaults, null and 0, rather than failing.
    if (pDescriptor instanceof ContentTargeterDescriptor) {
      ContentTargeterDescriptor descriptor = (ContentTargeterDescriptor) pDescriptor;    

      mSortBy = descriptor.getSortBy();
      mImpressionLimit = descriptor.getImpressionLimit();
    }
  }
  //-------------------------------------
  // property: SortBy
  //-------------------------------------

  public String getSortBy() 
  {
    return mSortBy;
  }

  //-------------------------------------
  // property: ImpressionLimit
  //-------------------------------------

  public int getImpressionLimit()
  {
    return mImpressionLimit;
  }
}
