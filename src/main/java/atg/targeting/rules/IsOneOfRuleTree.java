package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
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
 * A rule tree node implementing the 'isoneof' rule operation.
 *
 *
 */
public class IsOneOfRuleTree extends RuleTree implements NegatableRuleTree {
  /** Class version string. */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IsOneOfRuleTree.java#3 $$Change: 1174377 $";
  
  /** Resource name for our resource bundle. */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  //---------------------------------------------------------------------------
  // static
  /**
   * Reference to our resource bundle.
   */
  private static ResourceBundle
    sResourceBundle =
      ResourceBundle.getBundle(MY_RESOURCE_NAME,
                               LangLicense.getLicensedDefault());

  //-------------------------------------
  /** Flag indicating whether or not this node is negated 
   * (has the 'isnotoneof' operation). */
  protected boolean mNegated = false;
  //---------------------------------------------------------------------------
  /**
   * Construct a rule node with no logger.
   */
  public IsOneOfRuleTree ()
  {
    // Two arguments are passed to the parent constructor here: the value is being tested against a
    // collection, so the node needs both children.
    super(2, 2);
  } // constructor()
  
  //-------------------------------------
  /**
   * Create a rule node with a logger.
   * @param pLogger the logger to use
   */
  public IsOneOfRuleTree (ApplicationLogging pLogger)
  {
    super(pLogger, 2, 2);
  } // constructor(ApplicationLogging)
  
  //-------------------------------------
  /**
   * Create a negated rule node with no logger.
   * @param pNegated true if we want to be negated
   */
  public IsOneOfRuleTree (boolean pNegated)
  {
    this();
    setNegated(pNegated);
  } // constructor(boolean)
  
  //-------------------------------------
  /**
   * Create a negated rule node with a logger.
   * @param pLogger the logger to use
   * @param pNegated true if we want to be negated
   */
  public IsOneOfRuleTree (ApplicationLogging pLogger, boolean pNegated)
  {
    this(pLogger);
    setNegated(pNegated);
  } // constructor(ApplicationLogging, boolean)
  //---------------------------------------------------------------------------
  // properties
  //---------------------------------------------------------------------------
  /**
   * Get whether or not this rule tree is negated.
   * @return true if so
   */
  @Override
  public boolean isNegated ()
  {
    return mNegated;
  } // isNegated()

  //-------------------------------------
  /**
   * Set whether or not this rule tree is negated.
   * @param pNegated true if so
   */
  public void setNegated (boolean pNegated)
  {
    mNegated = pNegated;
  } // setNegated(boolean)
  //---------------------------------------------------------------------------
  // instance methods
  //---------------------------------------------------------------------------
  /**
   * Validates the return types of the child nodes.
   * @exception RuleException if the second child does not return a
   *                          multi-valued type
   */
  @Override
  public void validateNodeTypes ()
       throws RuleException
  {
    validateNodeTypes(getNode(0), getNode(1));
  } // validateNodeTypes()

  //-------------------------------------
  /**
   * Validates the return types of the given child nodes.
   * @param pChild1 the first child
   * @param pChild2 the second child
   * @exception RuleException if the second child does not return a
   *                          multi-valued type
   */
  protected void validateNodeTypes (RuleNode pChild1, RuleNode pChild2)
       throws RuleException
  {
    // The second child must report at least one of the bits in 0x1030 in its return type code, or
    // the rule is rejected before any query or evaluation is built; a boolean child such as
    // another IsOneOfRuleTree, whose code is 1, fails this test.
    if ((pChild2.getReturnTypeCode() & 0x1030) == 0)
      {
        Object[] args =
          new Object[] {
            getRuleOperation(),
            pChild2.getRuleOperation(),
          };
        throw
          new RuleException
            (ResourceUtils.getMsgResource
             ("ruleTreeNonMultiSecondChild", 
              MY_RESOURCE_NAME, sResourceBundle, args));
      } // if
  } // validateNodeTypes(RuleNode, RuleNode)

  //-------------------------------------
  /**
   * Makes a copy of this RuleNode with an internal tree of nodes that do
   * not reference any of the nodes in the original evaluated copy. This new
   * node is not tail-recursive.
   * @param pTarget the object being targeted
   * @param pBeanInfo the BeanInfo for the target
   * @param pNameResolver the name resolver to use, or null if we want to
   *                      optimize but shouldn't evaluate paths
   * @return an optimized copy of this rule tree with all non-target property,
   *         variable, and function nodes evaluated
   */
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
                           NameResolver pNameResolver)
       throws RuleException
  {
    // Checks to see if the node has the correct number of children.
     validateNumNodes();

    RuleNode child1 = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);
    RuleNode child2 = getNode(1).evaluate(pTarget, pBeanInfo, pNameResolver);

    RuleNode result;
    // Both children folding to constants lets the whole test collapse to a single Boolean
    // constant; this check comes before the null check, so it wins when both apply.
    if ((child1 instanceof ConstantRuleNode) &&
        (child2 instanceof ConstantRuleNode))
    {
      ConstantValue constant1 = ((ConstantRuleNode)child1).getValue();
      ConstantValue constant2 = ((ConstantRuleNode)child2).getValue();

      // Argument order matters: the first child is the candidate value and the second is the
      // collection, so the call asks whether constant2 includes constant1, not the reverse.
      boolean isoneof = ConstantValue.includes(constant2, constant1);
      // Negation flips the result, so the outcome is true exactly when membership and mNegated
      // differ; for example a member under 'isnotoneof' gives FALSE.
      Boolean value =
        (isoneof && !mNegated) || (!isoneof && mNegated) ?
          Boolean.TRUE : Boolean.FALSE;
      result = new ConstantRuleNode(getLogger(), value);
    }
    else if ((child1 instanceof NullRuleNode) ||
             (child2 instanceof NullRuleNode))
    {
      result = new NullRuleNode(getLogger());
    }
    else
    {
      // Types are checked again on the evaluated children because evaluation can replace a child
      // with a node of a different return type.
      validateNodeTypes(child1, child2);

      // The rebuilt node keeps the negation flag; without it an 'isnotoneof' rule would turn into
      // 'isoneof' after optimizing.
      RuleTree isoneof = new IsOneOfRuleTree(getLogger(), mNegated);

      isoneof.addNode(child1);
      isoneof.addNode(child2);

      result = isoneof;
    } // else

    // The tag is carried onto whichever node is returned so callers that look nodes up by tag
    // still find it after evaluation.
    result.setTag(getTag());
    
    if (isLoggingDebug())
    {
      logDebug((pNameResolver == null ? "optimizing" : "evaluating") +
               ":\nold rule:\n" + toString("  ") +
               "\nnew rule:\n" + result.toString("  "));
    } // if

    return result;
  } // evaluate(Object, DynamicBeanInfo, NameResolver)

  //-------------------------------------
  /**
   * Creates a repository query expression tree using the nodes of this rule
   * tree.
   * @param pQueryBuilder the item descriptor to create the query against
   * @return the query expression representing the composite query
   * @exception RuleException if there was an error creating the query
   * @exception RepositoryException if there was an error creating a query for a
   *                                repository property
   */
  @Override
  protected QueryExpression createQueryExpression (QueryBuilder
                                                     pQueryBuilder)
       throws RuleException, RepositoryException
  {
    // Checks to see if the node has the correct number of children.
     validateNumNodes();

    QueryExpression child1 = getNode(0).createQueryExpression(pQueryBuilder);
    QueryExpression child2 = getNode(1).createQueryExpression(pQueryBuilder);

    // As in evaluate, the second child is the collection and the first the value being tested, so
    // the builder receives them in reverse child order.
    Query query = pQueryBuilder.createIncludesQuery(child2, child1);
    if (mNegated)
    {
      query = pQueryBuilder.createNotQuery(query);
    } // if
    // The null check follows the negation step, so a null from either builder call ends in the
    // same RuleException.
    if (query == null)
    {
      Object[] args =
        new Object[] {
          getRuleOperation(),
        };
      throw
        new RuleException
          (ResourceUtils.getMsgResource
           ("ruleNodeNullQuery", 
            MY_RESOURCE_NAME, sResourceBundle, args));
    } // if

    if (isLoggingDebug())
    {
      logDebug("creating repository query:\nrules:\n" + toString("  ") + 
               "\nquery: " + query);
    } // if

    return query;
  } // createQueryExpression(QueryBuilder)

  //-------------------------------------
  /**
   * Resolves the property paths for the rule tree with respect to a
   * DynamicBeanInfo object set for ATGDynamicBeans (i.e. a bean support
   * BeanInfo) and returns the deterministic return type of the rule tree,
   * if possible.
   * @param pBeanInfo the BeanInfo for the target
   * @return the return type of the rule tree, or null if it can not
   *         be determined, e.g. if the rule expression contains a variable
   */
  @Override
  protected Object getReturnType (DynamicBeanInfo pBeanInfo)
  {
    // This rule only returns Boolean values.
    return Boolean.class;
  } // getReturnType(DynamicBeanInfo)

  //-------------------------------------
  /**
   * Converts the value of a constant child node to the type expected by the
   * other child node.
   * @param pBeanInfo the BeanInfo for the target
   */
  @Override
  protected void convertConstantTypes (DynamicBeanInfo pBeanInfo)
  {
    RuleNode child1 = getNode(0);
    RuleNode child2 = getNode(1);

    // Only one side is converted: a constant first child is adapted to the element type of the
    // second child, and a constant second child to the array form of the first child's type.
    if (child1 instanceof ConstantRuleNode)
    {
      // Recursively convert constant types for the second child, otherwise
      // we won't be able to determine its array-valued return type.
      child2.convertConstantTypes(pBeanInfo);

      // Check the second child for array-valued return type.
      Object otherType = child2.getReturnType(pBeanInfo);

      // An unknown type on the other side leaves the constant as it was.
      if (otherType != null)
      {
        // An array-valued return type and we have a constant first child.
        if (isArrayType(otherType))
        {
          ConstantRuleNode child = (ConstantRuleNode)child1;
          // Get the value of the constant first child.
          Object value = child.getValue().getValue();
          // The constant's value is assumed to be non-null here; getClass on a null value would
          // throw.
          Class oldClass = value.getClass();
          // Get the second child's element type.
          Class type = getElementType(otherType);
          // Try to convert the first child's value to that type.
          if (oldClass != type)
          {
            Object newValue = convertValue(type, value);
            // A failed conversion keeps the original constant and is only reported in the debug
            // log, not raised.
            if (newValue != null)
            {
              // We did find a good match...
               child.setValue(ConstantValue.getConstantValue(newValue));
            } // if
            
            if (isLoggingDebug())
            {
              String oldClassName = ClassAlias.encodeClassName(oldClass);
              String newClassName = ClassAlias.encodeClassName(type);
              logDebug((newValue == null ? "could not convert " : "converted ") + child +
                       " from " + oldClassName + " to " + newClassName);
            } // if
          } // if
        } // if
      } // if
    } 
    
    else if (child2 instanceof ConstantRuleNode)
    {
      // Recursively convert constant types for the first child, otherwise
      // we won't be able to determine its return type.
      child1.convertConstantTypes(pBeanInfo);

      // Check the first child for return type.
      Object otherType = child1.getReturnType(pBeanInfo);

      if (otherType != null)
      {
        // We have a constant second child.
        ConstantRuleNode child = (ConstantRuleNode)child2;
        // Get the value of the constant second child.
        Object value = child.getValue().getValue();
        Class oldClass = value.getClass();
          
        // Get the array type matching the first child's return type.
        Class type = getArrayType(otherType);
        // Try to convert the second child's value to that type.
        if (oldClass != type)
        {
          Object newValue = convertValue(type, value);
          if (newValue != null)
          {
            // We did find a good match...
            child.setValue(ConstantValue.getConstantValue(newValue));
          } // if
          
          if (isLoggingDebug())
          {
            String oldClassName = ClassAlias.encodeClassName(oldClass);
            String newClassName = ClassAlias.encodeClassName(type);
            logDebug((newValue == null ? "could not convert " : "converted ") + child +
                     " from " + oldClassName + " to " + newClassName);
          } // if
        } // if
      } // if
    } 
    
    else
    {
      // With no constant child here, each child is left to convert its own constants.
      child1.convertConstantTypes(pBeanInfo);
      child2.convertConstantTypes(pBeanInfo);
    } // else
  } // convertConstantTypes(DynamicBeanInfo)

  //-------------------------------------
  /**
   * Gets the name of the rule operation this rule node implements,
   * 'isoneof' or 'isnotoneof'.
   * @return the name of the rule operation this rule node implements
   */
  @Override
  public String getRuleOperation ()
  {
    return mNegated ? "isnotoneof" : "isoneof";
  } // getRuleOperation()

  //-------------------------------------
  /**
   * Returns a bitmask of RULE_RETURN_ types for this IsOneOfRuleTree.
   * @return the boolean return type code
   */
  @Override
  protected int getReturnTypeCode ()
  {
    // This return type code of 1 is the same value MatchIdRuleTree uses for its boolean result.
    return 1;
  } // getReturnTypeCode() 

  //-------------------------------------
  /**
   * Creates an exact copy of this RuleNode with an internal tree of nodes that
   * do not reference any of the nodes in the original copy.  The new node or
   * tree is not validated.
   * @return a copy of this IsOneOfRuleTree.
   */
  @Override
  public RuleNode copy ()
  {
    // The negation flag is passed to the constructor because initFrom is not shown to copy it.
    IsOneOfRuleTree result = new IsOneOfRuleTree(getLogger(), mNegated);
    result.initFrom(this);
    return result;
  } // copy()

  //-------------------------------------
} // class IsOneOfRuleTree
