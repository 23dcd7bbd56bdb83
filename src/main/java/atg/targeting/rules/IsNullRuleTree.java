package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * This struct-like class represents the 'isnull' RuleOperation.
 **/

public class IsNullRuleTree
  extends RuleTree
  implements NegatableRuleTree
{  
  //---------------------------------------------------------------------- 
  // constants
  //---------------------------------------------------------------------- 
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IsNullRuleTree.java#3 $$Change: 1174377 $";
  
  /** The resource bundle to use to look up resources. */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault ());

  //---------------------------------------------------------------------- 
  // properties 
  //---------------------------------------------------------------------- 

  //---------------------------------------
  // property: negated
  //---------------------------------------
  protected boolean mNegated = false;
  public boolean isNegated()
  {
    return mNegated;
  }

  public void setNegated(boolean pNegated)
  {
    mNegated = pNegated;
  }
  
  //---------------------------------------------------------------------- 
  // contructors 
  //---------------------------------------------------------------------- 
  /**
   * Constructor
   **/
  public IsNullRuleTree()
  {
    super(1, 1);
  }
  
  /**
   * Constructor
   **/
  public IsNullRuleTree(final ApplicationLogging pLogger)
  {
    super(pLogger, 1, 1);
  }
  
  /**
   * Constructor
   **/
  public IsNullRuleTree(final boolean pNegated)
  {
    this();
    setNegated(pNegated);
  }

  /**
   * Constructor
   **/
  public IsNullRuleTree(final ApplicationLogging pLogger, final boolean pNegated)
  {
    this(pLogger);
    setNegated(pNegated);
  }
  
  //---------------------------------------------------------------------- 
  // methods 
  //---------------------------------------------------------------------- 
  /*
   * Make sure that all the node types are valid for this node.
   */
  public void validateNodeTypes()
    throws RuleException
  {
    validateNodeTypes(getNode(0));
  }
  
  /**
   * Make sure that the given nodes are valid return types for this rule node
   */
  protected void validateNodeTypes(RuleNode pChild)
    throws RuleException
  {
    int lChildType = pChild.getReturnTypeCode();
    // Only a child whose type code has bit 0x2000 set is rejected. Every other return type is
    // accepted for a null test.
    if ((lChildType & 0x2000) != 0)
    {
      Object[] lArgs = {
        getRuleOperation()};
      throw new RuleException(
        ResourceUtils.getMsgResource("ruleTreeNoopOnlyChild", 
                                     MY_RESOURCE_NAME, sResourceBundle, lArgs));
    }
  }
  
  /**
   * Optimize this RuleNode and return a new, possibly simpler RuleNode.
   *
   * @param pTarget the object on which to evaluate this RuleNode
   * @param pBeanInfo the BeanInfo for the object on which to evaluate this RuleNode
   *
   * @return a new, possibly simpler RuleNode equivalent to this one.
   **/
  public RuleNode evaluate(Object pTarget,
                           DynamicBeanInfo pBeanInfo,
                           NameResolver pNameResolver)
    throws RuleException
  {
    // Checking the count first guarantees that index 0 exists. The constructors fix the count at
    // exactly one child.
    validateNumNodes();
    RuleNode lChild = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);
    RuleNode lResult;
    // A null child folds to TRUE, or to FALSE when negated. This test must come before the
    // constant test, so a null child never reaches that branch.
    if (lChild instanceof NullRuleNode)
    {
      // null is null because it just is
      Boolean lValue = mNegated ? Boolean.FALSE : Boolean.TRUE;
      lResult = new ConstantRuleNode(getLogger(), lValue);
    }
    else if (lChild instanceof ConstantRuleNode)
    {
      // a non-null constant is not null
      Boolean lValue = mNegated ? Boolean.TRUE : Boolean.FALSE;
      lResult = new ConstantRuleNode(getLogger(), lValue);
    }
    else
    {
      // Validation runs only when the child is still not a constant. Folded results are never
      // type-checked.
      validateNodeTypes(lChild);
      RuleTree lResultTree = new IsNullRuleTree(getLogger(), mNegated);
      lResultTree.addNode(lChild);
      lResult = lResultTree;
    }

    // In this class the tag is set before the debug log is written. Moving it has no effect on
    // what is logged.
    lResult.setTag(getTag());
    if (isLoggingDebug())
    {
      logDebug((((pNameResolver == null) ? "optimizing" : "evaluating") +
                ":\nold rule:\n" + toString("  ") +
                "\nnew rule:\n" + lResult.toString("  ")));
    }
    return lResult;
  }

  /*
   * Convert this node and its subnodes to a query expression.
   *
   * @return a repository Query object.
   */
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder) 
    throws RuleException, RepositoryException
  {
    validateNumNodes();
    QueryExpression lQueryExp1 = getNode(0).createQueryExpression(pBuilder);
    // Negation wraps the is-null query in a NOT rather than changing the test itself.
    Query lQuery = pBuilder.createIsNullQuery(lQueryExp1);
    if (mNegated == true)
    {
      lQuery = pBuilder.createNotQuery(lQuery);
    }
    // The check runs after negation, so it covers whichever query would be returned.
    if (lQuery == null)
    {
      Object[] lArgs = {getRuleOperation()};
      throw new RuleException(
        ResourceUtils.getMsgResource("ruleNodeNullQuery", MY_RESOURCE_NAME, sResourceBundle, lArgs));
    }
    if (isLoggingDebug())
    {
      logDebug("creating repository query:\n" +
                "rules:\n" + toString("  ") + 
                "\nquery: " + lQuery);
    }
    return lQuery;
  }

  /**
   * What is my return type, either the class of a literal or a DynamicPropertyDescriptor
   * for a property.
   **/
  protected Object getReturnType(DynamicBeanInfo pBeanInfo)
  {
    // The test always yields a Boolean, whatever the type of its single child.
    return Boolean.class;
  }

  /**
   * Convert literal values to match the types of their siblings.
   **/
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo)
  {
    // There is no sibling to match against, so the child converts its own subtree.
    getNode(0).convertConstantTypes(pBeanInfo);
  }

  /**
   * Return the operation for this rule as a single word.
   **/
  public String getRuleOperation()
  {
    return mNegated ? "isnotnull" : "isnull";
  }

  /**
   * Return my return type code
   **/
  protected int getReturnTypeCode()
  {
    return 1;
  }

  /**
   * Returns a deep copy of this rule tree.
   * 
   * @return a deep copy of this rule tree.
   **/
  public RuleNode copy()
  {
    // The negated flag is passed to the constructor. initFrom is then left to copy the rest of the
    // state from this tree.
    IsNullRuleTree lResult = new IsNullRuleTree(getLogger(), mNegated);
    lResult.initFrom(this);
    return lResult;
  }
}
