package atg.ui.targeting.common.registry;

import atg.service.registry.Descriptor;

import java.util.Map;

/**
 * Registry Tree Object subclass for page/component targeters
 */
public class RuleComponentRegistryTreeObject
  extends BasicTargetingRegistryTreeObject
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/RuleComponentRegistryTreeObject.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  private String[] mRules;
  private Map mSiteRules;

  //-------------------------------------
  // constructor
  //-------------------------------------
  /**
   * Constructor - creates from the descriptor
   */
  public RuleComponentRegistryTreeObject(Descriptor pDescriptor)
  {
    super(pDescriptor);

    // get details out of the descriptor
    if (pDescriptor instanceof RuleComponentDescriptor)
    {
      // Only a RuleComponentDescriptor supplies rules; any other descriptor leaves both fields
      // null while the base fields are still copied.
      RuleComponentDescriptor desc = (RuleComponentDescriptor)pDescriptor;
      mRules = desc.getRules();
      mSiteRules = desc.getSiteRules();
    }
  }

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Getter
   */
  public String[] getRules()
  {
    return mRules;
  }

  //-------------------------------------
  /**
   * Getter
   */
  public Map getSiteRules()
  {
    return mSiteRules;
  }
}
