/*
 * Models a between test on three children: whether the first value lies between the second (lower)
 * and third (upper) bound, optionally negated. evaluate first reduces the children, then folds the
 * test to a constant, a null node, a simpler two-child ComparisonRuleTree, or a fresh
 * IsBetweenRuleTree with the reduced children. createQueryExpression turns the same test into two
 * repository comparisons joined by AND, wrapped in NOT when negated. convertConstantTypes coerces
 * literal children to the type of a non-literal sibling, and validateNodeTypes checks the
 * children's type codes. The negated flag is the only state of its own and is carried into every
 * rebuilt node and copy.
 */
package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ClassAlias;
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
 * This struct-like class represents the 'isbetween' RuleOperation.  It takes
 * string, numeric, or date objects for each of its three children.
 **/

public class IsBetweenRuleTree
  extends RuleTree
  implements NegatableRuleTree
{  
  //---------------------------------------------------------------------- 
  // constants
  //---------------------------------------------------------------------- 
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IsBetweenRuleTree.java#3 $$Change: 1174377 $";
  
  /** The resource bundle to use to look up resources. */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  /**
   * Loaded once per class with the licensed default locale and shared by every RuleException
   * message thrown below.
   */
  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault ());

  //---------------------------------------------------------------------- 
  // properties 
  //---------------------------------------------------------------------- 

  //---------------------------------------
  // property: negated
  //---------------------------------------
  protected boolean mNegated = false;
  /**
   * Read wherever this node is rebuilt, so a copied or simplified node keeps the same sense.
   */
  public boolean isNegated()
  {
    return mNegated;
  }

  /**
   * The negating constructors set this right after construction; evaluate and
   * createQueryExpression read it on each call.
   */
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
  public IsBetweenRuleTree()
  {
    // Passes 3 as both limits, matching the three children that getNode(0), getNode(1) and
    // getNode(2) read throughout this class.
    super(3, 3);
  }
  
  /**
   * Constructor
   **/
  public IsBetweenRuleTree(final ApplicationLogging pLogger)
  {
    super(pLogger, 3, 3);
  }
  
  /**
   * Constructor
   **/
  public IsBetweenRuleTree(final boolean pNegated)
  {
    // Chains to the plain constructor so the child limits are set before the flag.
    this();
    setNegated(pNegated);
  }

  /**
   * Constructor
   **/
  public IsBetweenRuleTree(final ApplicationLogging pLogger, final boolean pNegated)
  {
    // Same chaining as the boolean-only constructor, but keeps the logger.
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
    // Checks the children as they are stored now; evaluate calls the three-argument form on the
    // reduced children instead.
    validateNodeTypes(getNode(0), getNode(1), getNode(2));
  }
  
  /**
   * Make sure that the given nodes are valid return types for this rule node
   */
  protected void validateNodeTypes(RuleNode pChild1, RuleNode pChild2, RuleNode pChild3)
    throws RuleException
  {
    // Each child's type code is a bit set; each child must share at least one bit with the 0x104a
    // mask, checked first, second, then third, and the first failure throws.
    int lChild1Type = pChild1.getReturnTypeCode();
    int lChild2Type = pChild2.getReturnTypeCode();
    int lChild3Type = pChild3.getReturnTypeCode();
    if ((lChild1Type & 0x104a) == 0)
    {
      Object[] lArgs = {
        getRuleOperation(),
        pChild1.getRuleOperation()};
      throw new RuleException(
        ResourceUtils.getMsgResource("ruleTreeNonNumberStringDateFirstChild", 
                                     MY_RESOURCE_NAME, sResourceBundle, lArgs));
    }
    else if ((lChild2Type & 0x104a) == 0)
    {
      Object[] lArgs = {
        getRuleOperation(),
        pChild2.getRuleOperation()};
      throw new RuleException(
        ResourceUtils.getMsgResource("ruleTreeNonNumberStringDateSecondChild", 
                                     MY_RESOURCE_NAME, sResourceBundle, lArgs));
    }
    else if ((lChild3Type & 0x104a) == 0)
    {
      Object[] lArgs = {
        getRuleOperation(),
        pChild3.getRuleOperation()};
      throw new RuleException(
        ResourceUtils.getMsgResource("ruleTreeNonNumberStringDateThirdChild", 
                                     MY_RESOURCE_NAME, sResourceBundle, lArgs));
    }
    else if (((lChild1Type & 0x1000) == 0) && 
             ((lChild2Type & 0x1000) == 0) && 
             ((lChild3Type & 0x1000) == 0))
    {
      // Reached only when no child has the 0x1000 bit; then the three codes must agree according
      // to sameReturnTypeCode with the listed codes. If any child has that bit, this consistency
      // check is skipped.
      int[] lTypes = {lChild1Type, lChild2Type, lChild3Type};
      int[] lCodes = {2, 8, 64};
      if (! RuleNode.sameReturnTypeCode(lTypes, lCodes))
      {
        Object[] lArgs = {
          getRuleOperation(), 
          pChild1.getRuleOperation(),
          pChild2.getRuleOperation(),
          pChild3.getRuleOperation()};
        throw new RuleException(
          ResourceUtils.getMsgResource("ruleTreeNonNumberStringDateThreeChildren", 
                                       MY_RESOURCE_NAME, sResourceBundle, lArgs));
      }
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
    // Confirms the child count before getNode reads indexes 0 to 2.
    validateNumNodes();
    // Each child is reduced first, so the branches below test the reduced nodes, not the stored
    // ones.
    RuleNode lChild1 = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);
    RuleNode lChild2 = getNode(1).evaluate(pTarget, pBeanInfo, pNameResolver);
    RuleNode lChild3 = getNode(2).evaluate(pTarget, pBeanInfo, pNameResolver);
    RuleNode lResult;

    // Order matters: the all-constant case is tried before the null case, and the two
    // partial-constant cases only after both.
    if ((lChild1 instanceof ConstantRuleNode) &&
        (lChild2 instanceof ConstantRuleNode) &&
        (lChild3 instanceof ConstantRuleNode))
    {
      ConstantValue lCon1 = ((ConstantRuleNode) lChild1).getValue();
      ConstantValue lCon2 = ((ConstantRuleNode) lChild2).getValue();
      ConstantValue lCon3 = ((ConstantRuleNode) lChild3).getValue();
      // The result is lIsBetween != mNegated: for example, a true test with mNegated false gives
      // TRUE, and the same test with mNegated true gives FALSE.
      boolean lIsBetween = ConstantValue.isBetween(lCon1, lCon2, lCon3);
      Boolean lValue =
        (( lIsBetween && (mNegated == false)) ||
         (!lIsBetween && (mNegated == true))) ?
        Boolean.TRUE : Boolean.FALSE;
      lResult = new ConstantRuleNode(getLogger(), lValue);
    }
    else if ((lChild1 instanceof NullRuleNode) ||
             (lChild2 instanceof NullRuleNode) ||
             (lChild3 instanceof NullRuleNode))
    {
      // Null.between(x,y) --> Null
      // between(x,null,y) --> Null
      // between(x,y,null) --> Null
      lResult = new NullRuleNode(getLogger());
    }
    else if ((lChild1 instanceof ConstantRuleNode) &&
             (lChild2 instanceof ConstantRuleNode))
    {
      // In order for the between to hold, lChild2 <= lChild1 in this case.
      // Test if this is true: lChild2 <= lChild1
      ConstantValue lCon1 = ((ConstantRuleNode) lChild1).getValue();
      ConstantValue lCon2 = ((ConstantRuleNode) lChild2).getValue();
      // Checks only the lower bound (second child against first); the upper bound is still unknown
      // because the third child is not constant.
      boolean lFirstCase = ConstantValue.lessThanOrEquals(lCon2, lCon1);
      if (lFirstCase == false)
      {
        // the constants already rule out the between: true/false
        // depending on mNegated
        Boolean lValue = mNegated ? Boolean.TRUE : Boolean.FALSE;
        lResult = new ConstantRuleNode(getLogger(), lValue);
      }
      else
      {
        // The comparison operation depends only on the negation flag; the code in this class gives
        // no meaning for the chosen values.
        int lOperation;
        // only the upper bound is left to compare: lChild1 against lChild3
        lOperation =
          mNegated ? 
          4 :
          5;
        // Replaces the three-child test with a two-child comparison, adding the first child then
        // the third; ComparisonRuleTree reads its children in that order.
        RuleTree lResultTree =
          new ComparisonRuleTree(getLogger(), lOperation);
        lResultTree.addNode(lChild1);
        lResultTree.addNode(lChild3);
        lResult = lResultTree;
      }
    }
    else if ((lChild1 instanceof ConstantRuleNode) &&
             (lChild3 instanceof ConstantRuleNode))
    {
      // In order for the between to hold, lChild1 <= lChild3 in this case.
      // Test if this is true
      ConstantValue lCon1 = ((ConstantRuleNode) lChild1).getValue();
      ConstantValue lCon3 = ((ConstantRuleNode) lChild3).getValue();
      // Checks only the upper bound here, since the second child is not constant.
      boolean lSecondCase = ConstantValue.lessThanOrEquals(lCon1, lCon3);
      if (lSecondCase == false)
      {
        // the constants already rule out the between: true/false
        // depending on mNegated
        Boolean lValue = mNegated ? Boolean.TRUE : Boolean.FALSE;
        lResult = new ConstantRuleNode(getLogger(), lValue);
      }
      else
      {
        // As in the previous branch, the chosen operation depends only on negation.
        int lOperation;
        // only the lower bound is left to compare: lChild2 against lChild1
        lOperation =
          mNegated ? 
          4 :
          5;
        RuleTree lResultTree =
          new ComparisonRuleTree(getLogger(), lOperation);
        // Child order is reversed from the previous branch: the lower bound comes first, then the
        // tested value.
        lResultTree.addNode(lChild2);
        lResultTree.addNode(lChild1);
        lResult = lResultTree;
      }
    }
    else
    {
      // No folding was possible, so the reduced children are type-checked here because reduction
      // can change their return types.
      validateNodeTypes(lChild1, lChild2, lChild3);
      // Builds a new node instead of changing this one, so the original tree stays as it was.
      RuleTree lResultTree = new IsBetweenRuleTree(getLogger(), mNegated);
      lResultTree.addNode(lChild1);
      lResultTree.addNode(lChild2);
      lResultTree.addNode(lChild3);
      lResult = lResultTree;
    }

    if (isLoggingDebug())
    {
      // A null name resolver is logged as optimizing, any other as evaluating.
      logDebug((((pNameResolver == null) ? "optimizing" : "evaluating") +
                ":\nold rule:\n" + toString("  ") +
                "\nnew rule:\n" + lResult.toString("  ")));
    }
    // Every result, whether constant, null or tree, carries this node's tag.
    lResult.setTag(getTag());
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
    // Checks the child count before the three children are converted to query expressions.
    validateNumNodes();
    QueryExpression lQueryExp1 = getNode(0).createQueryExpression(pBuilder);
    QueryExpression lQueryExp2 = getNode(1).createQueryExpression(pBuilder);
    QueryExpression lQueryExp3 = getNode(2).createQueryExpression(pBuilder);

    // p0.between(p1,p2) --> p1 <= p0 <= p2
    int lOperation = 8;
    // Lower-bound comparison puts the second child's expression on the left; the next line puts
    // the tested value on the left against the upper bound, with the same operation.
    Query lTemp1 = pBuilder.createComparisonQuery(lQueryExp2, lQueryExp1, lOperation);
    Query lTemp2 = pBuilder.createComparisonQuery(lQueryExp1, lQueryExp3, lOperation);
    Query[] lTemp = new Query[] {lTemp1, lTemp2};
    // Both comparisons must hold.
    Query lQuery = pBuilder.createAndQuery(lTemp);
    if (mNegated == true)
    {
      // Negation wraps the whole conjunction, so a negated between matches values below the lower
      // bound or above the upper bound.
      lQuery = pBuilder.createNotQuery(lQuery);
    }
    // Checked after the optional NOT, so a null from either builder call turns into a
    // RuleException.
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
    // Always Boolean, whatever the children's types are.
    return Boolean.class;
  }

  /**
   * Convert literal values to match the types of their siblings.
   **/
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo)
  {
    RuleNode lChild1 = getNode(0);
    RuleNode lChild2 = getNode(1);
    RuleNode lChild3 = getNode(2);
    // When both bounds are literals, the first child alone decides the target type.
    if ((lChild2 instanceof ConstantRuleNode) && (lChild3 instanceof ConstantRuleNode))
    {
      // The first child converts its own literals first, so its return type is read only after
      // that.
      lChild1.convertConstantTypes(pBeanInfo);
      Object lPropType = lChild1.getReturnType(pBeanInfo);
      // With no known type, nothing is converted.
      if (lPropType != null)
      {
        ConstantRuleNode lConst;
        lConst = (ConstantRuleNode) lChild2;
        Object lValue1 = lConst.getValue().getValue();
        Class lClass1 = lValue1.getClass();
        // getReturnType yields either a Class or a DynamicPropertyDescriptor; both forms are
        // reduced to a Class for the comparison.
        Class lClass2 =
          (lPropType instanceof Class) ?
          (Class) lPropType :
          ((DynamicPropertyDescriptor)lPropType).getPropertyType();
        // Compared by exact class identity, so any class other than the target triggers a
        // conversion attempt.
        if (lClass1 != lClass2)
        {
          Object lValue2 = convertValue(lPropType, lValue1);
          // If convertValue gives null, the literal keeps its original value and the failure is
          // only logged.
          if (lValue2 != null)
          {
            lConst.setValue(ConstantValue.getConstantValue(lValue2));
          }
          
          if (isLoggingDebug())
          {
            String lName1 = ClassAlias.encodeClassName(lClass1);
            String lName2 = ClassAlias.encodeClassName(lClass2);
            String lFrom = (lValue2 == null) ? "could not convert " : "converted ";
            logDebug("" + lFrom + lConst + " from " + lName1 + " to " + lName2);
          }
        }

        // The upper bound gets the same conversion against the same target type as the lower
        // bound.
        lConst = (ConstantRuleNode) lChild3;
        Object lValue3 = lConst.getValue().getValue();
        lClass1 = lValue3.getClass();
        lClass2 =
          (lPropType instanceof Class) ?
          (Class) lPropType :
          ((DynamicPropertyDescriptor)lPropType).getPropertyType();
        if (lClass1 != lClass2)
        {
          Object lValue4 = convertValue(lPropType, lValue3);
          if (lValue4 != null)
          {
            lConst.setValue(ConstantValue.getConstantValue(lValue4));
          }
          
          if (isLoggingDebug())
          {
            String lName1 = ClassAlias.encodeClassName(lClass1);
            String lName2 = ClassAlias.encodeClassName(lClass2);
            String lFrom = (lValue4 == null) ? "could not convert " : "converted ";
            logDebug("" + lFrom + lConst + " from " + lName1 + " to " + lName2);
          }
        }

      }
    }
    else if (lChild1 instanceof ConstantRuleNode)
    {
      // between(const,x,y)
      lChild2.convertConstantTypes(pBeanInfo);
      // Both non-literal children are converted first; the type comes from the second child, or
      // from the third if the second gives null.
      lChild3.convertConstantTypes(pBeanInfo);
      Object lPropType = lChild2.getReturnType(pBeanInfo);
      if (lPropType == null)
      {
        lPropType = lChild3.getReturnType(pBeanInfo);
      }
      if (lPropType != null)
      {
        ConstantRuleNode lConst = (ConstantRuleNode) lChild1;
        Object lValue = lConst.getValue().getValue();
        Class lClass1 = lValue.getClass();
        Class lClass2 =
          (lPropType instanceof Class) ?
          (Class) lPropType :
          ((DynamicPropertyDescriptor)lPropType).getPropertyType();
        if (lClass1 != lClass2)
        {
          Object lRealValue = convertValue(lPropType, lValue);
          if (lRealValue != null)
          {
            lConst.setValue(ConstantValue.getConstantValue(lRealValue));
          }
          
          if (isLoggingDebug())
          {
            String lName1 = ClassAlias.encodeClassName(lClass1);
            String lName2 = ClassAlias.encodeClassName(lClass2);
            String lFrom = (lRealValue == null) ? "could not convert " : "converted ";
            logDebug("" + lFrom + lConst + " from " + lName1 + " to " + lName2);
          }
        }
      }
    }
    else if (lChild2 instanceof ConstantRuleNode)
    {
      // between(x,const,y)
      lChild1.convertConstantTypes(pBeanInfo);
      // The type comes from the first child, falling back to the third child only when the first
      // returns null.
      lChild3.convertConstantTypes(pBeanInfo);
      Object lPropType = lChild1.getReturnType(pBeanInfo);
      if (lPropType == null)
      {
        lPropType = lChild3.getReturnType(pBeanInfo);
      }
      if (lPropType != null)
      {
        ConstantRuleNode lConst = (ConstantRuleNode) lChild2;
        Object lValue = lConst.getValue().getValue();
        Class lClass1 = lValue.getClass();
        Class lClass2 =
          (lPropType instanceof Class) ?
          (Class) lPropType :
          ((DynamicPropertyDescriptor)lPropType).getPropertyType();
        if (lClass1 != lClass2)
        {
          Object lRealValue = convertValue(lPropType, lValue);
          if (lRealValue != null)
          {
            lConst.setValue(ConstantValue.getConstantValue(lRealValue));
          }
          
          if (isLoggingDebug())
          {
            String lName1 = ClassAlias.encodeClassName(lClass1);
            String lName2 = ClassAlias.encodeClassName(lClass2);
            String lFrom = (lRealValue == null) ? "could not convert " : "converted ";
            logDebug("" + lFrom + lConst + " from " + lName1 + " to " + lName2);
          }
        }
      }
    }
    else if (lChild3 instanceof ConstantRuleNode)
    {
      // between(x,y,const)
      lChild1.convertConstantTypes(pBeanInfo);
      // The type comes from the first child, falling back to the second; only the third child is
      // rewritten.
      lChild2.convertConstantTypes(pBeanInfo);
      Object lPropType = lChild1.getReturnType(pBeanInfo);
      if (lPropType == null)
      {
        lPropType = lChild2.getReturnType(pBeanInfo);
      }
      if (lPropType != null)
      {
        ConstantRuleNode lConst = (ConstantRuleNode) lChild3;
        Object lValue = lConst.getValue().getValue();
        Class lClass1 = lValue.getClass();
        Class lClass2 =
          (lPropType instanceof Class) ?
          (Class) lPropType :
          ((DynamicPropertyDescriptor)lPropType).getPropertyType();
        if (lClass1 != lClass2)
        {
          Object lRealValue = convertValue(lPropType, lValue);
          if (lRealValue != null)
          {
            lConst.setValue(ConstantValue.getConstantValue(lRealValue));
          }
          
          if (isLoggingDebug())
          {
            String lName1 = ClassAlias.encodeClassName(lClass1);
            String lName2 = ClassAlias.encodeClassName(lClass2);
            String lFrom = (lRealValue == null) ? "could not convert " : "converted ";
            logDebug("" + lFrom + lConst + " from " + lName1 + " to " + lName2);
          }
        }
      }
    }
    else
    {
      // between(x,y,z)
      // There are no ConstantRuleNodes in this case
      lChild1.convertConstantTypes(pBeanInfo);
      // With no literal children, only the recursive conversion into each child is needed.
      lChild2.convertConstantTypes(pBeanInfo);
      lChild3.convertConstantTypes(pBeanInfo);
    }
  }
  
  /**
   * Return the operation for this rule as a single word.
   **/
  public String getRuleOperation()
  {
    // This word is the first argument in every RuleException message built in this class.
    return mNegated ? "isnotbetween" : "isbetween";
  }

  /**
   * Return my return type code
   **/
  protected int getReturnTypeCode()
  {
    // The code a parent reads through getReturnTypeCode, as validateNodeTypes does for the
    // children here.
    return 1;
  }

  /**
   * Returns a deep copy of this rule tree.
   * 
   * @return a deep copy of this rule tree.
   **/
  public RuleNode copy()
  {
    // The negation flag is passed to the constructor, so the copy keeps it alongside whatever
    // initFrom brings over.
    IsBetweenRuleTree lResult = 
      new IsBetweenRuleTree(getLogger(), mNegated);
    lResult.initFrom(this);
    return lResult;
  }
}
