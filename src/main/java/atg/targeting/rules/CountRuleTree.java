package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.NumberTable;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * Rule tree that counts the elements of its single multi-valued child.
 */
    
public class CountRuleTree
extends RuleTree
{
  /**
   * Version marker string; not read by any logic in this class.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/CountRuleTree.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constructors
  //-------------------------------------

  /**
   * Creates a count rule tree with exactly one child.
   */
  public CountRuleTree()
  {
    // The two counts are the minimum and maximum number of children, so validateNumNodes accepts
    // only a tree with one child.
    super(1, 1);
  }

  /**
   * Creates a count rule tree with exactly one child.
   */
  public CountRuleTree(ApplicationLogging pLogger)
  {
    super(pLogger, 1, 1);
  }

  //-------------------------------------
  // method: validateNodeTypes
  //-------------------------------------
  @Override
  public void validateNodeTypes() throws RuleException
  {
    // Checks the stored child; evaluate calls the overload directly on the evaluated child
    // instead.
    validateNodeTypes(getNode(0));
  }

  //-------------------------------------
  // method: validateNodeTypes
  // arguments:
  //   pChild -- the only child
  //-------------------------------------
  protected void validateNodeTypes(RuleNode pChild)
    throws RuleException
  {
    // the only child must return a multi-valued type
    if ((pChild.getReturnTypeCode() & 0x1030) == 0) {
      // Message arguments are this operation name and the offending child's operation name, in
      // that order.
      Object[] args =
        { getRuleOperation(), pChild.getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonMultiOnlyChild", MY_RESOURCE_NAME, sResourceBundle, args));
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
    RuleNode child = getNode(0);
    // The child is evaluated first so a constant or null result can collapse this whole tree.
    child = child.evaluate(pTarget, pBeanInfo, pNameResolver);
    if (child instanceof ConstantRuleNode) {
      ConstantValue constant = ((ConstantRuleNode) child).getValue();
      // A constant child is folded into an Integer constant holding its element count.
      int count = ConstantValue.count(constant);
      result = new ConstantRuleNode(getLogger(), NumberTable.getInteger(count));
    }
    else if (child instanceof NullRuleNode) {
      // A null child yields a null result, not a count of zero.
      result = new NullRuleNode(getLogger());
    }
    else {
      // Only a child that stays unresolved is type-checked here; constant and null children skip
      // the multi-valued check.
      validateNodeTypes(child);
      // A fresh tree is built around the evaluated child so the stored tree is left unchanged.
      RuleTree count = new CountRuleTree(getLogger());
      count.addNode(child);
      result = count;
    }

    if (isLoggingDebug()) {
      // A null name resolver marks an optimizing pass rather than a full evaluation, which is all
      // the log label reflects.
      logDebug((pNameResolver == null ? "optimizing" : "evaluating")
	       + ":\nold rule:\n" + toString("  ")
	       + "\nnew rule:\n" + result.toString("  "));
    }
    // The tag is carried to whatever node replaces this tree, whether folded or rebuilt.
    result.setTag(getTag());
    return result;
  }

  //-------------------------------------
  // method: createQueryExpression
  // use arguments to create a repository QueryExpression
  //-------------------------------------
  @Override
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    validateNumNodes();

    QueryExpression child = getNode(0).createQueryExpression(pBuilder);
    // The builder may return null, which is turned into a RuleException naming this operation.
    QueryExpression qe = pBuilder.createCountQueryExpression(child);
    if (qe == null) {
      Object[] args =
	{ getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleNodeNullQueryExpression", MY_RESOURCE_NAME, sResourceBundle, args));
    }
    if (isLoggingDebug()) {
      logDebug("creating repository query:\nrules:\n"
	       + toString("  ")
	       + "\nquery: " + qe);
    }
    return qe;
  } // createQueryExpression

  //-------------------------------------
  // method: getReturnType
  //-------------------------------------
  @Override
  protected Object getReturnType(DynamicBeanInfo pBeanInfo)
  {
    // A count always yields an Integer, whatever the child's type.
    return Integer.class;
  }

  //-------------------------------------
  // method: convertConstantTypes
  // convert constant nodes within this tree to types compatible with
  // the values and properties they will be compared with
  //-------------------------------------
  @Override
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo)
  {
    RuleNode child = getNode(0);
    // Only the child's own constants are converted; the count itself has nothing to convert.
    child.convertConstantTypes(pBeanInfo);
  } // convertConstantTypes
  
  //-------------------------------------
  // method: getRuleOperation
  //-------------------------------------
  @Override
  public String getRuleOperation()
  {
    return "count";
  } // getRuleOperation

  //-------------------------------------
  // method: getReturnTypeCode
  //-------------------------------------
  @Override
  protected int getReturnTypeCode()
  {
    // Type code this tree reports to a parent; parents test it against their bit masks.
    return 6;
  } // getReturnTypeCode

  //-------------------------------------
  // method: copy
  // clone yourself
  //-------------------------------------
  @Override
  public RuleNode copy()
  {
    // The copy shares this tree's logger, and initFrom fills in the rest from this tree.
    CountRuleTree result = new CountRuleTree(getLogger());
    result.initFrom(this);
    return result;
  } // copy

  //-------------------------------------
  // static variables
  //-------------------------------------
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  /**
   * Loaded once per class with the licensed default locale and shared by every error message here.
   */
  private static ResourceBundle sResourceBundle = 
     ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
}
