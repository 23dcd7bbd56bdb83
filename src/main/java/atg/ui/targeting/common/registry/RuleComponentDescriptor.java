package atg.ui.targeting.common.registry;

import atg.core.util.StringList;
import atg.naming.NameResolver;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationState;
import atg.ui.bizui.dcteditor.ConfigUtils;
import atg.ui.bizui.dcteditor.DCTModelException;

import java.util.Map;

/**
 * The RuleComponent Descriptor extends the BasicTargetingDescriptor
 * It adds the syntactic targeting rules
 */
public class RuleComponentDescriptor
  extends BasicTargetingDescriptor
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/RuleComponentDescriptor.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  private String[] mRules;
  private Map mSiteRules;

  /**
   * Searched in this order and the first property that is present with a non-null value wins;
   * later entries are never read once one matches.
   */
  private static final String[] OVERRIDE_PROPERTY_LOOKUP_ORDER =
  {
    "overriddenRulesets",
    "overriddenRules",
    "siteRulesets",
    "siteRules"
  };

  //-------------------------------------
  // constructor
  //-------------------------------------
  /**
   * Constructor
   */
  public RuleComponentDescriptor(ConfigurationState pState, 
                                 String pRelativePath,
                                 String pComponentPath,
                                 String pDesc, 
                                 NameResolver pNameResolver)
  {
    super(pState, pRelativePath, pComponentPath, pDesc, pNameResolver);

    // look for rule values, but don't die if not there
    try
    {
      // look for our properties
      if (pState.getProperty("rulesets") != null)
      {
        // resolve from the model
        ConfigurationConstant rulesConfig = ConfigUtils.getConstant(pState, "rulesets");
        // "rulesets" takes precedence over "rules"; when both are present only rulesets are read.
        // A non-StringList value throws ClassCastException, which is not caught.
        StringList rulesList = (StringList)rulesConfig.getConstantValue();
        if (rulesList != null)
          mRules = rulesList.getStrings();
      }
      else if (pState.getProperty("rules") != null)
      {
        // resolve from the model
        ConfigurationConstant rulesConfig = ConfigUtils.getConstant(pState, "rules");
        String rules = (String)rulesConfig.getConstantValue();
        if (rules != null)
        {
          // A single rule string is wrapped as a one-element array, so callers always get an array
          // or null.
          mRules = new String[1];
          mRules[0] = rules;
        }
      }

      // look for overrides here, too
      for (String propertyName : OVERRIDE_PROPERTY_LOOKUP_ORDER)
      {
        // look for an override property in the model
        if (pState.getProperty(propertyName) != null)
        {
          ConfigurationConstant rulesConfig = ConfigUtils.getConstant(pState, propertyName);
          // A present property whose value is null does not stop the search; the loop moves on to
          // the next name. A non-Map value throws ClassCastException.
          mSiteRules = (Map)rulesConfig.getConstantValue();
          if (mSiteRules != null)
            break;
        }
      }
    }
    catch (DCTModelException dcte)
    {
    }
  }

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Getter for the rules
   */
  public String[] getRules()
  {
    // Null when neither rulesets nor rules is set or a lookup failed. The array is returned as
    // held, not copied.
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
