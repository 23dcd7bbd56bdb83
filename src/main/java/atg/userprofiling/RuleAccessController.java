package atg.userprofiling;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.targeting.RuleSetService;
import atg.targeting.TargetingSourceMap;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSetException;

import java.util.ResourceBundle;

/**
 *
 * <p>This implementation of the ConfigurableAccessController interface allows
 * access to a user's profile according to a set of rules defined in a rule set.
 * These rules are based on properties from the user's profile.  
 *
 *
 * @version $Id: //product/DPS/version/11.2/Java/atg/userprofiling/RuleAccessController.java#3 $
 */
public
class RuleAccessController
extends GenericService
implements ConfigurableAccessController

{
  // ---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/RuleAccessController.java#3 $$Change: 1174377 $";



  //-------------------------------------
  // 	Constants
  //-------------------------------------
  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
  /**
   * Loaded once per class load with the licensed default locale, so messages are not localized per
   * request.
   */
  private static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle (
    MY_RESOURCE_NAME, LangLicense.getLicensedDefault ());


  //-------------------------------------
  // 	Member Variables 
  //-------------------------------------
  // whether this access controller is enabled
  boolean mEnabled = true;
  // the rule set service that will evaluate against our rules
  RuleSetService mRuleSetService = null;
  // the mapping of profile properties to source map keys
  TargetingSourceMap mSourceMap = null;
  // the URL to redirect users if access is denied
  String mDeniedAccessURL;
  // whether to immediately deny access to anonymous users
  boolean mDenyAnonymousUsers = false;

  //-------------------------------------
  // 	The Mall 
  //-------------------------------------

  /**
   *  Determines whether this access controller is on.
   *  @beaninfo
   *   description: determines whether this access controller is on
   * @return whether the controller is enabled
   */
  public boolean isEnabled()
  {
    return mEnabled;
  }


  /**
   * Set whether to enable or disable this access controller.
   */
  public void setEnabled(boolean pEnabled)
  {
    mEnabled = pEnabled;
  }


  /**
   * This is the rule set service that will be used to evaluate rules by this controller.
   * @beaninfo
   *        description: this is the rule set service that will be used to evaluate rules by this controller
   */
  public RuleSetService getRuleSetService() { return mRuleSetService; }
  public void setRuleSetService(RuleSetService pRuleSetService) { mRuleSetService = pRuleSetService; }


  /**
   * This is the source map that defines the mapping of profile properties to source map keys
   * @beaninfo
   *        description: this is the source map that defines the mapping of profile properties to source map keys
   */
  public TargetingSourceMap getSourceMap() { return mSourceMap; }
  public void setSourceMap(TargetingSourceMap pSourceMap) { mSourceMap = pSourceMap; }


  /**
   * The URL to return by getDeniedAccessURL
   *    @beaninfo
   *   description: The URL to return by getDeniedAccessURL
   */
  public String getDeniedAccessURL () {
    return mDeniedAccessURL;
  }
  public void setDeniedAccessURL (String pDeniedAccessURL) {
    mDeniedAccessURL = pDeniedAccessURL;
  }


  /**
   * If true, immediately disallow anonymous users before trying the rules
   * @beaninfo
   *        description: Should we immediately disallow anonymous users before trying the rules
   */
  public void setDenyAnonymousUsers (boolean pBoolean) { 
    mDenyAnonymousUsers = pBoolean; 
  }
  public boolean isDenyAnonymousUsers () { 
    return mDenyAnonymousUsers; 
  }


  /**
   *  This is the implementation of the ConfigurableAccessController.allowAccess
   * method.  It returns true if the rules allow access to the referenced profile.
   */
  public boolean allowAccess(Profile pProfile, 
                             DynamoHttpServletRequest pRequest)
  {
    // Anonymous (transient) profiles are refused before any rule is evaluated; pProfile must be
    // non-null when this option is on.
    if (isDenyAnonymousUsers())
      {
        if (pProfile.isTransient())
          return false;
      }

    try
      {
        // doStartService guarantees the rule set service is set, so no null check is made here.
        RuleNode rules = mRuleSetService.getRules();
        // A missing rule set denies access rather than allowing it.
        if (rules == null) {
          if(isLoggingError()) {
            logError( ResourceUtils.getMsgResource("noAccessControlRules", MY_RESOURCE_NAME, 
                                            sResourceBundle));
          }
          return false;
        }
        if(isLoggingDebug())
          logDebug("access control rules:\n" + rules.toString("  "));

        // When no source map is configured the rules are tested with a null name resolver.
        return rules.testTarget(pProfile, getNameResolver(pRequest));
      }
    catch (RuleException re) {
      if(isLoggingError())
        logError(re);
      // Rule evaluation failures deny access after logging.
      return false;
    }
    catch (RuleSetException rsre) {
      if(isLoggingError())
        logError(rsre);
      return false;
    }
  }

  /**
   * Returns the NameResolver that will be used to resolve rule names against this profile.
   * @param pRequest the current request
   */
  protected NameResolver getNameResolver (DynamoHttpServletRequest pRequest) {
    if (mSourceMap == null)
      return null;
    return mSourceMap.getNameResolver(pRequest);
  }

  /**
   * This method returns the value of the member variable mDeniedAccessURL
   *
   * @return  the value of the member variable mDeniedAccessURL 
   */
  public String getDeniedAccessURL(Profile pProfile) {
    // The profile is ignored, so every denied profile gets the same URL.
    return mDeniedAccessURL;
  }

  /**
   * This method initializes the service.  It ensures that there is a RuleSetService set.
   */
  public void doStartService()
    throws ServiceException
  {
    // Refusing to start without a rule set service keeps allowAccess from failing later on a null
    // service.
    if (mRuleSetService == null)
      throw new ServiceException( ResourceUtils.getMsgResource("noRuleSetService", 
                                                        MY_RESOURCE_NAME, 
                                                        sResourceBundle));
  }
}
