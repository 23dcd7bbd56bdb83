package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.GenericService;
import atg.service.dynamo.LangLicense;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSetException;

import java.util.ResourceBundle;

/**
 * Evaluates a RuleSetService's rules against a target, using a TargetingSourceMap
 * or a supplied NameResolver for the purposes of
 * rule evaluation.
 *
 */
public class RuleSetEvaluator extends GenericService {
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleSetEvaluator.java#3 $$Change: 1174377 $";

  
  /** Path name to resource bundle */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /** Resource bundle */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle
    (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());


  //-------------------------------------
  // property: ruleSetService
  //-------------------------------------

  RuleSetService mRuleSetService;

  /**
   * Returns this <code>RuleSetEvaluator</code>'s ruleSetService.
   * @beanme
   * @see #setRuleSetService
   */
  public RuleSetService getRuleSetService () {
    return mRuleSetService;
  }
  
  /**
   * Sets this <code>RuleSetEvaluator</code>'s ruleSetService.
   * @beanme
   * @see #getRuleSetService
   */
  public void setRuleSetService (RuleSetService pRuleSetService) {
    mRuleSetService = pRuleSetService;
  }
  
  
  //-------------------------------------
  // property: sourceMap
  //-------------------------------------

  TargetingSourceMap mSourceMap;

  /**
   * Returns this <code>RuleSetEvaluator</code>'s TargetingSourceMap.
   * If set and it provides a NameResolver, that NameResolver will be used to
   * resolve RuleParameter names.  Otherwise the NameResolver passed to
   * testTarget() will be used.
   * @beanme
   * @see #setSourceMap
   */
  public TargetingSourceMap getSourceMap () {
    return mSourceMap;
  }

  /**
   * Sets this <code>RuleSetEvaluator</code>'s TargetingSourceMap.
   * @see #getSourceMap
   * @beanme
   */
  public void setSourceMap (TargetingSourceMap pSourceMap) {
    mSourceMap = pSourceMap;
  }


  //-------------------------------------
  // target method
  //-------------------------------------

  /**
   * Evaluates the rules against <code>pTarget</code> without a supplied NameResolver.
   *
   * @see #testTarget(Object,NameResolver)
   **/
  public boolean testTarget (Object pTarget) 
    throws RuleSetException
  {
    return testTarget(pTarget, null);
  }

  /**
   * Evaluates the RuleSet rules of this <code>RuleSetEvaluator</code>'s
   * RuleSetService against pTarget.  RuleParameter names are resolved by the
   * TargetingSourceMap's NameResolver if there is one, otherwise by
   * pNameResolver.
   *
   * @return true if the target matches the rules, false otherwise.
   *
   * @exception RuleSetException if any rule fails to be evaluated.
   **/
  public boolean testTarget(Object pTarget, NameResolver pNameResolver) 
    throws RuleSetException
  {
    // A missing service and missing rules are both thrown as RuleSetException, the same type used
    // for evaluation failures.
    if (getRuleSetService() == null)
      throw new RuleSetException
        (ResourceUtils.getMsgResource("ruleSetEvaluatorNoRuleSetService",
                                      MY_RESOURCE_NAME, sResourceBundle));
    RuleNode rules = getRuleSetService().getRules();
    if (rules == null)
      throw new RuleSetException
        (ResourceUtils.getMsgResource("ruleSetEvaluatorNoRules",
                                      MY_RESOURCE_NAME, sResourceBundle));
    NameResolver nameResolver = null;

    // The source map's resolver takes priority over the caller's. pNameResolver is used only when
    // there is no map or the map gives no resolver, and it may be null itself, as when
    // testTarget(Object) is called.
    if (getSourceMap() != null)
      nameResolver = getSourceMap().getNameResolver();

    if (nameResolver == null) {
      nameResolver = pNameResolver;
    }
      
    try {
      return rules.testTarget(pTarget, nameResolver);
    }
    catch (RuleException r) {
      // The RuleException is wrapped with its cause kept, so callers only need to handle
      // RuleSetException.
      throw new RuleSetException(r.toString(), r);
    }
  }

}
