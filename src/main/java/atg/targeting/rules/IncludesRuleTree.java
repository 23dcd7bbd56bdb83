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
 *  A rule tree which returns true if the list that is the
 *  first child node includes the element that is the second
 *  child node.
 */
public class IncludesRuleTree
  extends RuleTree
  implements NegatableRuleTree
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IncludesRuleTree.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // Class variables
  //---------------------------------------------------------------------

  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle (MY_RESOURCE_NAME, LangLicense.getLicensedDefault ());

  //---------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------

  /**
   *  Create an IncludesRuleTree with no logger and negated = false.
   */
  public IncludesRuleTree ()
  {
    super(2,2);
  }

  /**
   *  Create an IncludesRuleTree with a logger and negated = false.
   */
  public IncludesRuleTree (ApplicationLogging pLogger)
  {
    super(pLogger, 2, 2);
  }

  /**
   *  Create an IncludesRuleTree with no logger and specified negation.
   */
  public IncludesRuleTree (boolean pNegated)
  {
    this();
    setNegated(pNegated);
  }

  /**
   *  Create an IncludesRuleTree with a logger and specified negation.
   */
  public IncludesRuleTree (ApplicationLogging pLogger, boolean pNegated)
  {
    this (pLogger);
    setNegated(pNegated);
  }

  //---------------------------------------------------------------------
  // property: Negated
  //---------------------------------------------------------------------

  /** mNegated: true means the operator is "notincludes" */
  protected boolean mNegated = false;

  /**
   *  Test whether the rule is negated.
   */
  public boolean isNegated () {
    return mNegated;
  }

  /**
   *  Set the tree's negation.  
   */
  public void setNegated (boolean pNegated) {
    mNegated = pNegated;
  }

  //---------------------------------------------------------------------
  // Property: RuleOperation
  //---------------------------------------------------------------------

  /**
   *  Return "includes" or "notincludes", depending on "negated".
   */
  public String getRuleOperation ()
  {
    return (mNegated ? "notincludes" :
                       "includes");
  }

  //---------------------------------------------------------------------
  // Property: Node validation
  //---------------------------------------------------------------------

  /**
   *  Validate that the first child node returns a multi-valued type.
   */
  public void validateNodeTypes ()
    throws RuleException
  {
    validateNodeTypes (getNode(0), getNode(1));
  }

  /**
   *  Validate that the first child node returns a multi-valued type.
   */
  protected void validateNodeTypes (RuleNode pChild1, RuleNode pChild2)
    throws RuleException
  {
    // At least one of the bits in mask 0x1030 must be set on the first child's type code; those
    // bits are taken here to mark multi-valued types.
    if (((pChild1.getReturnTypeCode() & 0x1030) == 0)) {
      Object[] args = {getRuleOperation (), pChild1.getRuleOperation ()};
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonMultiFirstChild",
                                                           MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  //---------------------------------------------------------------------
  // Method: evaluate()
  //---------------------------------------------------------------------

  /**
   *  Evaluate.
   *
   *  Evaluate the node.
   *  If both sides return non-null results, execute whatever optimizations can be done,
   *  based on the result.
   *  @see RuleNode#evaluate
   *  @see NameResolver
   */
  public RuleNode evaluate (Object pTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver)
     throws RuleException
  {
    validateNumNodes();

    RuleNode child1 = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);
    // Unlike includesitem, both children evaluate against the same target and bean info.
    RuleNode child2 = getNode(1).evaluate(pTarget, pBeanInfo, pNameResolver);

    // It's possible to be constant for either child or both,
    // but a null child means null result.
    RuleNode result;
    // The constant case is tested before the null case, so only a non-constant pairing reaches the
    // null check.
    if ( (child1 instanceof ConstantRuleNode) && (child2 instanceof ConstantRuleNode) ) 
    {
      ConstantValue constant1 = ((ConstantRuleNode)child1).getValue();
      ConstantValue constant2 = ((ConstantRuleNode)child2).getValue();

      // Optimize.  Create a new ConstantValue with the result that's understood
      // by ConstantRuleNode.
      boolean includes = ConstantValue.includes (constant1, constant2);
      // Exclusive-or with negation: "notincludes" returns true exactly when the value is absent.
      Boolean value = ((includes && !mNegated) || (!includes && mNegated)) ? Boolean.TRUE : Boolean.FALSE;
      result = new ConstantRuleNode (getLogger(), value);
    }
    else if ( (child1 instanceof NullRuleNode) || (child2 instanceof NullRuleNode) )
    {
      // A null side gives a null result regardless of negation.
      result = new NullRuleNode(getLogger());
    }
    else 
    {
      // Only the rebuilt tree is type-checked; the constant-folding path does not call
      // validateNodeTypes.
      validateNodeTypes(child1, child2);
      RuleTree includes = new IncludesRuleTree(getLogger(), mNegated);
      includes.addNode(child1);
      includes.addNode(child2);
      result = includes;
    }

    result.setTag(getTag());
    if (isLoggingDebug ())
    {
      logDebug((pNameResolver==null ? "optimizing" : "evaluating") + ":\nold rule:\n" + toString("  ") + "\nnew rule:\n" + result.toString("  "));
    }
    return result;
  }

  //---------------------------------------------------------------------
  // Method: createQueryExpression()
  //---------------------------------------------------------------------

  /**
   *  Build and return a repository query for the tree.
   */
  protected QueryExpression createQueryExpression (QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    validateNumNodes();

    QueryExpression child1 = getNode(0).createQueryExpression (pBuilder);
    QueryExpression child2 = getNode(1).createQueryExpression (pBuilder);

    // A null query, whether from createIncludesQuery or from the negation wrapper, becomes a
    // RuleException.
    Query query = pBuilder.createIncludesQuery (child1, child2);

    if (mNegated)
      query = pBuilder.createNotQuery (query);

    if (query == null) {
      Object[] args = {getRuleOperation ()};
      throw new RuleException(ResourceUtils.getMsgResource("ruleNodeNullQuery",
                                                           MY_RESOURCE_NAME, sResourceBundle, args));
    }

    if (isLoggingDebug ())
    {
      logDebug ("creating repository query:\nrules:\n" + toString("  ") + "\nquery: " + query);
    }

    return query;
  }

  //---------------------------------------------------------------------
  // Method: getReturnType()
  //---------------------------------------------------------------------

  /**
   *  Return the element's return type.
   */
  protected Object getReturnType (DynamicBeanInfo pBeanInfo) 
  {
    return Boolean.class;
  }

  //---------------------------------------------------------------------
  // Method: getReturnTypeCode()
  //---------------------------------------------------------------------

  /**
   *  Return the boolean type code.
   */
  protected int getReturnTypeCode () 
  {
    return 1;
  }

  //---------------------------------------------------------------------
  // Method: convertConstantTypes()
  //---------------------------------------------------------------------

  /**
   *  Convert the types of any constant values in this tree
   *  in order to better match the domain class.  
   */
  protected void convertConstantTypes (DynamicBeanInfo pBeanInfo) 
  {
    RuleNode child1 = getNode(0);
    RuleNode child2 = getNode(1);

    // Locate constant children, find their types in other child, and convert
    if (child1 instanceof ConstantRuleNode) 
    {
      // The other child is converted first so its reported return type reflects any conversion
      // inside it.
      child2.convertConstantTypes(pBeanInfo);
      Object otherType = child2.getReturnType(pBeanInfo);
      if (otherType == null) 
      {
        // fine, can't optimize.
      }
      else 
      {
        ConstantRuleNode child = (ConstantRuleNode)child1;
        Object value = child.getValue().getValue();
        Class oldClass = value.getClass();
        // A constant collection is converted to the array form of the other child's element type.
        Class type = getArrayType(otherType);
        if(oldClass == type) 
        {
          // great, already converted
        }
        else 
        {
          Object newValue = convertValue(type, value);
          // If conversion fails the original constant is kept unchanged; only the debug log
          // records it.
          if(newValue != null) 
          {
            child.setValue(ConstantValue.getConstantValue(newValue));
          }

          if (isLoggingDebug ())
          {
            String oldClassName = ClassAlias.encodeClassName (oldClass);
            String newClassName = ClassAlias.encodeClassName (type);
            logDebug ((newValue == null ?
                       "could not convert " : "converted ") +
                      child + " from " +
                      oldClassName + " to " + newClassName);
          }
        }
      }
    }

    else if (child2 instanceof ConstantRuleNode) 
    {
      child1.convertConstantTypes(pBeanInfo);
      Object otherType = child1.getReturnType(pBeanInfo);
      // A constant element is converted only when the collection side reports an array type, whose
      // element type is then the target class.
      if(otherType == null || !isArrayType(otherType)) 
      {
        // fine, can't optimize.
      }
      else 
      {
        ConstantRuleNode child = (ConstantRuleNode)child2;
        Object value = child.getValue().getValue();
        Class oldClass = value.getClass();
        Class type = getElementType(otherType);
        if(oldClass == type) 
        {
          // great, already converted
        }
        else 
        {
          Object newValue = convertValue(type, value);
          if(newValue != null) 
          {
            child.setValue(ConstantValue.getConstantValue(newValue));
          }

          if (isLoggingDebug ())
          {
            String oldClassName = ClassAlias.encodeClassName (oldClass);
            String newClassName = ClassAlias.encodeClassName (type);
            logDebug ((newValue == null ?
                       "could not convert " : "converted ") +
                      child + " from " +
                      oldClassName + " to " + newClassName);
          }
        }
      }
    }

    else 
    {
      // Recursively walk down the tree looking for constants.
      child1.convertConstantTypes(pBeanInfo);
      // With no constant child, each side handles its own constants.
      child2.convertConstantTypes(pBeanInfo);
    }
  }

  //---------------------------------------------------------------------
  // Method: copy()
  //---------------------------------------------------------------------

  /**
   *  @see RuleNode#copy
   */
  public RuleNode copy () {
    IncludesRuleTree result = new IncludesRuleTree (getLogger(), mNegated);
    result.initFrom(this);
    return result;
  }

}
