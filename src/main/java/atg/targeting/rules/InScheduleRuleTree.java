package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * Evaluates to true if a date (first child) falls within a targeting
 * schedule (second child).
 */

public class InScheduleRuleTree
extends RuleTree
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/InScheduleRuleTree.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constructors
  //-------------------------------------

  /**
   * Creates an in-schedule rule tree with exactly two children.
   */
  public InScheduleRuleTree()
  {
    // Exactly two children: the date first, the schedule second.
    super(2, 2);
  }

  /**
   * Creates an in-schedule rule tree with exactly two children.
   */
  public InScheduleRuleTree(ApplicationLogging pLogger)
  {
    super(pLogger, 2, 2);
  }

  //-------------------------------------
  // method: validateNodeTypes
  //-------------------------------------
  @Override
  public void validateNodeTypes() throws RuleException
  {
    // Argument order matters: child 0 is the date, child 1 the schedule.
    validateNodeTypes(getNode(0), getNode(1));
  }

  //-------------------------------------
  // method: validateNodeTypes
  // arguments:
  //   pChild1 -- first child
  //   pChild2 -- second child
  //-------------------------------------
  protected void validateNodeTypes(RuleNode pChild1, RuleNode pChild2)
    throws RuleException
  {
    // first child must return a date type
    if ((pChild1.getReturnTypeCode() & 0x1040) == 0) {
      // The date check runs first, so a tree with both children wrong reports only this error.
      Object[] args =
        { getRuleOperation(), pChild1.getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonDateFirstChild", MY_RESOURCE_NAME, sResourceBundle, args));
    } // if

    // second child must return a targeting schedule type
    if ((pChild2.getReturnTypeCode() & 0x1080) == 0) {
      Object[] args =
        { getRuleOperation(), pChild2.getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonTargetingScheduleSecondChild", MY_RESOURCE_NAME, sResourceBundle, args));
    } // if
  } // validateNodeTypes

  //-------------------------------------
  // method: evaluate
  // evaluates or optimizes the rule tree, recursively
  //-------------------------------------
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
                           NameResolver pNameResolver)
    throws RuleException
  {
    validateNumNodes();

    RuleNode result;
    RuleNode child1 = getNode(0);
    RuleNode child2 = getNode(1);
    // Both children are evaluated before the result is decided.
    child1 = child1.evaluate(pTarget, pBeanInfo, pNameResolver);
    child2 = child2.evaluate(pTarget, pBeanInfo, pNameResolver);
    if (child1 instanceof ConstantRuleNode &&
	child2 instanceof ConstantRuleNode) {
      ConstantValue constant1 = ((ConstantRuleNode) child1).getValue();
      ConstantValue constant2 = ((ConstantRuleNode) child2).getValue();
      // Folding happens only when both sides are constants; the boolean result becomes a Boolean
      // constant.
      boolean inschedule = ConstantValue.inSchedule(constant1, constant2);
      result =
        new ConstantRuleNode(getLogger(), (inschedule ? Boolean.TRUE : Boolean.FALSE));
    }
    else if (child1 instanceof NullRuleNode ||
	     child2 instanceof NullRuleNode) {
      result = new NullRuleNode(getLogger());
    }
    else {
      // Type checks are applied only to an unresolved pair that must be rebuilt.
      validateNodeTypes(child1, child2);
      RuleTree inschedule = new InScheduleRuleTree(getLogger());
      inschedule.addNode(child1);
      inschedule.addNode(child2);
      result = inschedule;
    }

    result.setTag(getTag());
    if (isLoggingDebug()) {
      logDebug((pNameResolver == null ? "optimizing" : "evaluating")
	       + ":\nold rule:\n" + toString("  ")
	       + "\nnew rule:\n" + result.toString("  "));
    }
    return result;
  } // evaluate

  //-------------------------------------
  // method: createQueryExpression
  // not supported for this rule tree, always throws
  //-------------------------------------
  @Override
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    // This tree never yields a repository query; it must be resolved by evaluate before any query
    // is built.
    Object[] args =
      { getRuleOperation() };
    throw new RuleException(ResourceUtils.getMsgResource("ruleNodeCreateQueryExpressionCalled", MY_RESOURCE_NAME, sResourceBundle, args));
  } // createQueryExpression

  //-------------------------------------
  // method: getReturnType
  //-------------------------------------
  @Override
  protected Object getReturnType(DynamicBeanInfo pBeanInfo)
  {
    // Always Boolean regardless of its children.
    return Boolean.class;
  }

  //-------------------------------------
  // method: convertConstantTypes
  // convert constant nodes within this tree to types compatible with
  // the values and properties they will be compared with
  //-------------------------------------
  @Override
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo)
  {
    // no conversions
  }
  
  //-------------------------------------
  // method: getRuleOperation
  //-------------------------------------
  @Override
  public String getRuleOperation()
  {
    return "inschedule";
  } // getRuleOperation

  //-------------------------------------
  // method: getReturnTypeCode
  //-------------------------------------
  @Override
  protected int getReturnTypeCode()
  {
    // Type code reported to parents for this Boolean result.
    return 1;
  } // getReturnTypeCode

  //-------------------------------------
  // method: copy
  // clone yourself
  //-------------------------------------
  @Override
  public RuleNode copy()
  {
    // The copy uses this tree's logger and takes its state through initFrom.
    InScheduleRuleTree result = new InScheduleRuleTree(getLogger());
    result.initFrom(this);
    return result;
  } // copy

  //-------------------------------------
  // static variables
  //-------------------------------------
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  /**
   * Loaded once with the licensed default locale and shared by all messages in this class.
   */
  private static ResourceBundle sResourceBundle = 
     ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
}
