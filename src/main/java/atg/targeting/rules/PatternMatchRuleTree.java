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

//--------------------------------------------------------------------------------
/**
 * A binary rule node for pattern matching rules (e.g. contains, starts with). 
 * both left and right branches must be string valued.
 *
 */
  public class PatternMatchRuleTree
  extends RuleTree
{

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/PatternMatchRuleTree.java#3 $$Change: 1174377 $";

  // static constants for resource bundles
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  
  /** Resource Bundle */
  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-----------------------------------
  // constants
  
  public final static int CONTAINS    = 1;
  /**
   * These codes are the only values setOperator accepts; createQueryExpression maps each to a
   * query builder code.
   */
  public final static int STARTS_WITH = 2;
  public final static int ENDS_WITH   = 3;
  
  //----------------------------------------
  // properties

  protected int mOperator;

  protected boolean mIgnoreCase = false;

  //----------------------------------------
  // constructors
  
  /**
   * Constructs a RuleNode with the given operator
   *
   * @param pOperator this node's operator code
   * (CONTAINS, STARTS_WITH, ENDS_WITH)
   */ 
  public PatternMatchRuleTree (int pOperator) {
    // Exactly two children, the string to search and the pattern.
    super(2,2);
    setOperator(pOperator);
  }

  /**
   * Constructs a RuleNode with the given operator and case handling
   *
   * @param pOperator this node's operator code
   * (CONTAINS, STARTS_WITH, ENDS_WITH)
   * @param pIgnoreCase whether matching ignores case
   */ 
  public PatternMatchRuleTree (int pOperator, boolean pIgnoreCase) {
    // The operator is validated before the case flag is set, so a bad operator throws regardless
    // of the flag.
    this(pOperator);
    setIgnoreCase(pIgnoreCase);
  }

  /**
   * Constructs a RuleNode with the given operator.
   *
   * @param pLogger where to log messages
   * @param pOperator this node's operator code
   * (CONTAINS, STARTS_WITH, ENDS_WITH)
   */ 
  public PatternMatchRuleTree (ApplicationLogging pLogger, int pOperator) {
    super(pLogger, 2,2);
    setOperator(pOperator);
  }

  /**
   * Constructs a RuleNode with the given operator and case handling.
   *
   * @param pLogger where to log messages
   * @param pOperator this node's operator code
   * (CONTAINS, STARTS_WITH, ENDS_WITH)
   * @param pIgnoreCase whether matching ignores case
   */ 
  public PatternMatchRuleTree (ApplicationLogging pLogger, int pOperator, boolean pIgnoreCase) {
    this(pLogger, pOperator);
    setIgnoreCase(pIgnoreCase);
  }

  //----------------------------------------
  // property accessors
  
  /**
   * Returns the operator for this node.
   * @return the operator
   */ 
  public int getOperator(){
    return mOperator;
  }
  
  /**
   * Sets this node's operator.
   * @param pOperator the operator
   */ 
  public void setOperator(int pOperator){
    // Any other value throws, so mOperator always holds one of the three codes once set.
    switch(pOperator) {
    case CONTAINS:
    case STARTS_WITH:
    case ENDS_WITH:
      mOperator = pOperator;
      break;
    default:
      Object args[] = { new Integer(pOperator) };
      throw (new IllegalArgumentException
        (ResourceUtils.getMsgResource("patternMatchRuleTreeIllegalOperator",
          MY_RESOURCE_NAME, sResourceBundle, args)));
    }
  }

  /**
   * Returns the ignore case setting for this node.
   * @return the ignore case setting
   */ 
  public boolean getIgnoreCase() {
    return mIgnoreCase;
  }
  
  /**
   * Sets this node's ignore case setting. 
   * @param pIgnoreCase whether the string comparison should ignore case
   */ 

  public void setIgnoreCase(boolean pIgnoreCase) {
    mIgnoreCase = pIgnoreCase;
  }

  //---------------------------------------------------------------------------
  /** 
   * Ensures both children are of string type.
   * @throws RuleException if any of the children have invalid types.
   */
  @Override
  public void validateNodeTypes()
    throws RuleException
  {
    validateNodeTypes(getNode(0), getNode(1));
  }

  /**
   * Ensure both children are of string type.
   * @param pChild1 first child
   * @param pChild2 second child
   * @throws RuleException if either child is not string valued
   */
  protected void validateNodeTypes(RuleNode pChild1, RuleNode pChild2)
    throws RuleException
  {
    // A child passes if its return type code has either of these bits set.
    if ((pChild1.getReturnTypeCode() & 0x1008) == 0) {
      Object[] args = {getRuleOperation(),
                       pChild1.getRuleOperation()
      };
      throw (new RuleException (ResourceUtils.getMsgResource
        ("ruleTreeNonStringFirstChild", MY_RESOURCE_NAME, sResourceBundle, args)));
    }

    if ((pChild2.getReturnTypeCode() & 0x1008) == 0) {
      Object[] args = {getRuleOperation(),
                       pChild2.getRuleOperation()
      };
      throw (new RuleException (ResourceUtils.getMsgResource
        ("ruleTreeNonStringSecondChild", MY_RESOURCE_NAME, sResourceBundle, args)));
    }
  }
        

  //---------------------------------------------------------------------------
  /**
   * Evaluates the rule, with the given profile and bean info used to resolve
   * all property paths.
   * @param pTarget the source of values; may be null
   * @param pBeanInfo the info about pTarget; may be null
   * @param pNameResolver the object that resolves property paths into objects.
   * parts of the paths may be used to resolve names too.
   * @throws RuleException if any problems occur with the evaluation
   * @see RuleNode#evaluate 
   */ 
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
                           NameResolver pNameResolver)
    throws RuleException
  {
    // check number of children
    validateNumNodes();

    // evaluate children
    RuleNode child1 = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);
    RuleNode child2 = getNode(1).evaluate(pTarget, pBeanInfo, pNameResolver);

    // Only two constant children are folded into a boolean constant; the operator is one of the
    // three codes, so b is always assigned.
    RuleNode result;
    if ((child1 instanceof ConstantRuleNode) &&
        (child2 instanceof ConstantRuleNode)) {
      // both children are static. Just get the values & operator
      ConstantValue constant1 = ((ConstantRuleNode)child1).getValue();
      ConstantValue constant2 = ((ConstantRuleNode)child2).getValue();
      boolean b = false;
      switch (mOperator){
      case CONTAINS:
        b = ConstantValue.contains(constant1, constant2, mIgnoreCase);
        break;
      case STARTS_WITH:
        b = ConstantValue.startsWith (constant1, constant2, mIgnoreCase);
        break;
      case ENDS_WITH:
        b = ConstantValue.endsWith (constant1, constant2, mIgnoreCase);
        break;
      }
      result = new ConstantRuleNode
        (getLogger(), 
         (b? Boolean.TRUE : Boolean.FALSE));
    } 
    else if ((child1 instanceof NullRuleNode) || (child2 instanceof NullRuleNode)) {
      // a null branch makes the whole node null
      result = new NullRuleNode(getLogger());
    }
    else {
      // One or more branches dynamically determined. Construct a dynamic rule sub-tree
      
      // check return types before constructing copy
      validateNodeTypes(child1, child2);
      
      // build a copy with the new children.
      RuleTree patternmatch
        = new PatternMatchRuleTree (getLogger(), mOperator, mIgnoreCase);
      patternmatch.addNode(child1);
      patternmatch.addNode(child2);
      result = patternmatch;
    }
    // The tag carries over to whichever kind of node replaces this one.
    result.setTag(getTag());
    if (isLoggingDebug()) {
      // A null name resolver marks an optimizing pass rather than a full evaluation.
      logDebug ( (pNameResolver == null? "optimizing" : "evaluating") +
                 ":\nold rule:\n" + toString("  ") +
                 "\nnew rule:\n" + result.toString("  "));
    }
    return result;
  }

  // -------------------------
  /**
   * Create a repository query expression for this rule.
   * @param pBuilder the query builder to use to create query objects
   * @throws RuleException if unable to create query
   * (because of illegal rule structure, etc).
   * @throws RepositoryException if query cannot be constructed and 
   * repository reports a problem
   * @return the query expression representing this rule.
   */
  @Override
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    validateNumNodes();
    // Both children become query expressions first, so a child error is raised before the pattern
    // query is built.
    QueryExpression query1 = getNode(0).createQueryExpression(pBuilder);
    QueryExpression query2 = getNode(1).createQueryExpression(pBuilder);
    // map to the query builder's pattern match operator codes
    int operator = -1;
    switch (mOperator) {
    case CONTAINS:
      // These are the query builder's operator codes for contains, starts-with and ends-with; the
      // mapping must match those three cases.
      operator = 10;
      break;
    case STARTS_WITH:
      operator = 11;
      break;
    case ENDS_WITH:
      operator = 12;
      break;
    }
    Query query = pBuilder.createPatternMatchQuery(query1, query2, operator, mIgnoreCase);
    // A null query from the builder is turned into a RuleException instead of being returned.
    if (query == null) {
      Object args[] = { getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource
        ("ruleNodeNullQuery", MY_RESOURCE_NAME, sResourceBundle, args));
    }
    if (isLoggingDebug()) {
      logDebug("creating repository query:\nrules:\n" + toString("  ") +
               "\nquery: " + query);      
    }
    return query;
  }
  
  //---------------------------------------------------------------------------
  /**
   * Returns an instance of the return type of this rule node, given
   * the beanInfo
   */
  @Override
  protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
    return Boolean.class;
  }

  /** 
   * Converts the operator children to string. 
   * @param pBeanInfo the dynamic bean info to provide type information.
   */
  @Override
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {
    
    // branches have previously been evaluated.
    // if either side is a constant, the other side is converted
    // recursively and the constant is converted to a string.
    
    RuleNode child1 = getNode(0);
    RuleNode child2 = getNode(1);
    
    // Only the constant side is converted to a string; the other side only converts its own
    // subtree.
    if (child1 instanceof ConstantRuleNode) {
      // dynamic object on right.
      
      // convert constant to string
      // recurse first
      child2.convertConstantTypes(pBeanInfo);

      ConstantRuleNode child = (ConstantRuleNode)child1;
      Object value = child.getValue().getValue();
      Class oldClass = value.getClass();
      if (oldClass != String.class){
        Object newValue = convertValue(String.class, value);
        // A failed conversion leaves the constant with its original type; that is only logged in
        // debug mode.
        if (newValue != null){
          child.setValue(ConstantValue.getConstantValue(newValue));
        }
        if (isLoggingDebug()){
          String oldClassName = ClassAlias.encodeClassName(oldClass);
          String newClassName = String.class.getName();
          logDebug ((newValue == null ? "could not convert " : "converted ") +
                    child + " from " + oldClassName + " to " + newClassName);
        }
      }
    }
    else if (child2 instanceof ConstantRuleNode) {
      // dynamic object on left.
      
      // convert constant to string.
      child1.convertConstantTypes(pBeanInfo);
      
      ConstantRuleNode child = (ConstantRuleNode)child2;
      Object value = child.getValue().getValue();
      Class oldClass = value.getClass();
      if (oldClass != String.class){
        Object newValue = convertValue(String.class, value);
        if (newValue != null){
          child.setValue(ConstantValue.getConstantValue(newValue));
        }
        if (isLoggingDebug()){
          String oldClassName = ClassAlias.encodeClassName(oldClass);
          String newClassName = String.class.getName();
          logDebug ((newValue == null ? "could not convert " : "converted ") +
                    child + " from " + oldClassName + " to " + newClassName);
        }
      }
    }
    else
    {
      // recurse first
      child1.convertConstantTypes(pBeanInfo);
      child2.convertConstantTypes(pBeanInfo);
    }
  }

  /**
   * Returns a short name for the operation of this node
   * (e.g. "contains", "startswith", etc.)
   */
  @Override
  public String getRuleOperation() {
    if (!mIgnoreCase){
      switch (mOperator){
      case CONTAINS:
        return "contains";
      case STARTS_WITH:
        return "startswith";
      case ENDS_WITH:
        return "endswith";
      default:
        // Unreachable while setOperator enforces the three codes.
        return "*** UNKNOWN PATTERNMATCH OP ***";
      }
    }
    else {
      switch (mOperator){
      case CONTAINS:
        return "containsignorecase";
      case STARTS_WITH:
        return "startswithignorecase";
      case ENDS_WITH:
        return "endswithignorecase";
      default:
        return "*** UNKNOWN PATTERNMATCH OP ***";
      }
    }
  }

  //---------------------------------------------------------------------------
  /**
   * The pattern match node supports only boolean type.
   */
  @Override
  protected int getReturnTypeCode() {
    // This code is checked against type masks such as 0x1008; the node yields a boolean.
    return 1;
  }  

  // -----------------------------------
  /**
   * Returns a copy of this node 
   */
  @Override
  public RuleNode copy() {
    // The copy repeats the operator and case flag, then initFrom copies the rest of the node
    // state.
    PatternMatchRuleTree result =
      new PatternMatchRuleTree(getLogger(), mOperator, mIgnoreCase);
    result.initFrom(this);
    return result;
  }

  
}
// class PatternMatchRuleTree
