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

//--------------------------------------------------------------------------------
/** 
 * This evaluates to true if its argument evaluates to false and vice
 * versa.
 */
public class NotRuleTree
extends RuleTree
{
  //-------------------------------------
  /**
   * The version information for this class.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/NotRuleTree.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /** Used for resource lookups from this class.
   */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";//$NON-NLS-1$

  //-------------------------------------
  /**
   * Used for resource lookups from this class.
   */
  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
  
  //-------------------------------------
  // Constructors
  //-------------------------------------

  /**
   * Creates a new NotRuleTree without a logger.
   **/
  public NotRuleTree () {
    // The arguments to the superclass constructor are taken here to fix this tree at exactly one
    // child, which the methods below rely on when they read only node 0.
    super(1, 1);
  }

  /** Creates a new NotRuleTree. */
  public NotRuleTree (ApplicationLogging pLogger) {
    // Same single-child bounds as the no-logger constructor; validateNumNodes depends on them.
    super(pLogger, 1, 1);
  }

  //-------------------------------------
  // Rule Evaluation
  //-------------------------------------

  /**
   * This method will validate the node types for this rule.  It is
   * implemented by each class to check the types of its children
   * against the requirements of the RuleNode subclass.
   **/
  public void validateNodeTypes ()
    throws RuleException
  {
    // Only one child exists, so checking node 0 covers the whole tree.
    validateNodeTypes (getNode (0));
  } // end of validateNodeTypes()

  /**
   * This method will validate the node types for the specified child.
   **/
  protected void validateNodeTypes (RuleNode pChild)
    throws RuleException
  {
    // The child must have a boolean-compatible return type
    if ((pChild.getReturnTypeCode() & 0x3001) == 0) {
      // The mask 0x3001 accepts this node's own boolean code 1 and the null code 4096; a child
      // matching none of those bits is rejected before it can be negated.
      Object[] args = { getRuleOperation(), pChild.getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource
        ("ruleTreeNonBooleanOnlyChild", MY_RESOURCE_NAME,
         sResourceBundle, args));
    }
    // A bare target node has a boolean-compatible code but still cannot stand alone under "not",
    // so it is rejected separately.
    if (pChild instanceof TargetRuleNode) {
      Object[] args = { getRuleOperation(), 
                        ((TargetRuleNode) pChild).getPropertyName() };
      throw new RuleException(ResourceUtils.getMsgResource
        ("ruleTreeTargetOnlyChild", MY_RESOURCE_NAME,
         sResourceBundle, args));
    }
  } // end of validateNodeTypes()

  /**
   * This method is used to evaluate a rule.  The result is a new
   * RuleNode that corresponds to the constant folded version of the
   * specified rule node.
   **/
  public RuleNode evaluate (Object pTarget, DynamicBeanInfo pBeanInfo,
                            NameResolver pNameResolver)
    throws RuleException
  {
    // This runs before getNode(0), so a tree built with the wrong child count fails with a
    // RuleException rather than an index error.
    validateNumNodes ();

    RuleNode result = null;

    // The child is folded first so the cases below look at its simplified form, not the original
    // subtree.
    RuleNode child = getNode (0).evaluate (pTarget, pBeanInfo, pNameResolver);
    // A constant child folds the whole "not" into a constant, so NOT TRUE becomes FALSE.
    if (child instanceof ConstantRuleNode) {
      ConstantValue constant = ((ConstantRuleNode) child).getValue ();
      if (constant.isBooleanValue ()) {
        Boolean b = constant.getBooleanValue ();
        result = new ConstantRuleNode
          (getLogger (), b.booleanValue () ? Boolean.FALSE : Boolean.TRUE);
      } else {
        // A non-boolean constant cannot be negated, and it is reported with its value.
        Object[] args = { getRuleOperation(), constant.getValue () };
        throw new RuleException(ResourceUtils.getMsgResource
          ("ruleTreeNonBooleanConstantOnlyChild", MY_RESOURCE_NAME,
           sResourceBundle, args));
      }
    }

    // Nested NOTs cancel each other
    else if (child instanceof NotRuleTree) {
      // This returns the grandchild itself rather than a copy, so the result shares that node with
      // the folded child.
      result = ((RuleTree) child).getNode (0);
    }

    // Change ( NOT (A > B) ) to ( A <= B )
    else if (child instanceof ComparisonRuleTree) {
      ComparisonRuleTree eq = (ComparisonRuleTree) child;
      // If the operator falls outside 1 to 6 it stays 0 and is passed on to the new comparison
      // unchanged.
      int operator = 0;
      // Map each comparison operator code to its inverse
      switch (eq.getOperator ()) {
        // Codes pair up as 1 and 2, 3 and 6, and 4 and 5, and each maps to the other in its pair;
        // mapping twice gives back the original code.
        case 1: operator = 2; break;
        case 2: operator = 1; break;
        case 3: operator = 6; break;
        case 4: operator = 5; break;
        case 5: operator = 4; break;
        case 6: operator = 3; break;
      } // switch
      RuleTree comparison = new ComparisonRuleTree (getLogger (), operator);
      // Both operands keep their order, so NOT (A > B) becomes A <= B and not B <= A.
      comparison.addNode (eq.getNode (0));
      comparison.addNode (eq.getNode (1));
      result = comparison;
    }

    // Adjust negatable rules to toggle their negation.
    else if (child instanceof NegatableRuleTree) {
      // Known negatable trees are flipped in place on the evaluated child instead of being
      // wrapped, so no extra "not" level remains.
      if (child instanceof IsNullRuleTree) {
        IsNullRuleTree isnull = (IsNullRuleTree) child;
        isnull.setNegated (!isnull.isNegated ());
        result = isnull;
      }
      else if (child instanceof IncludesRuleTree) {
        IncludesRuleTree includes = (IncludesRuleTree) child;
        includes.setNegated (!includes.isNegated ());
        result = includes;
      }
      else if (child instanceof IncludesAnyRuleTree) {
        IncludesAnyRuleTree includesany = (IncludesAnyRuleTree) child;
        includesany.setNegated (!includesany.isNegated ());
        result = includesany;
      }
      else if (child instanceof IncludesAllRuleTree) {
        IncludesAllRuleTree includesall = (IncludesAllRuleTree) child;
        includesall.setNegated (!includesall.isNegated ());
        result = includesall;
      }
      else if (child instanceof IsBetweenRuleTree) {
        IsBetweenRuleTree isbetween = (IsBetweenRuleTree) child;
        isbetween.setNegated (!isbetween.isNegated ());
        result = isbetween;
      }
      else if (child instanceof IsOneOfRuleTree) {
        IsOneOfRuleTree isoneof = (IsOneOfRuleTree) child;
        isoneof.setNegated (!isoneof.isNegated ());
        result = isoneof;
      }
      else if (child instanceof IncludesItemRuleTree) {
        IncludesItemRuleTree includesitem = (IncludesItemRuleTree) child;
        includesitem.setNegated (!includesitem.isNegated ());
        result = includesitem;
      }
      else { 
        // Unknown negatable rule
        // Must be returned enclosed within a "not" block
        validateNodeTypes (child);
        RuleTree not = new NotRuleTree (getLogger ());
        not.addNode (child);
        result = not;
      }
    }

    // Null rules cannot be negated
    else if (child instanceof NullRuleNode) {
      // A null or noop child passes through unchanged, so the containing rule decides how to treat
      // it.
      result = child;
    }
    
    // NoopRuleNodes cannot be negated, pass them upwards to containing rules.
    else if (child instanceof NoopRuleNode) {
      result = child;
    }
    
    // OTHERWISE, create a new NotRuleTree and leave the
    // child expression enclosed within a "not" block
    else {
      // Only this fallback and the unknown-negatable branch run validateNodeTypes; the other cases
      // are already known to be boolean.
      validateNodeTypes (child);

      RuleTree not = new NotRuleTree (getLogger ());
      not.addNode (child);
      result = not;
    }

    // Preserve the custom tag leading this node
    result.setTag(getTag());
    
    if (isLoggingDebug()) {
      logDebug
        ((pNameResolver == null ? "optimizing" : "evaluating") + //$NON-NLS-1$ //$NON-NLS-2$
         ":\nold rule:\n" + toString("  ") + //$NON-NLS-1$ //$NON-NLS-2$
         "\nnew rule:\n" + result.toString("  ")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return result;
  } // end of evaluate()

  //-------------------------------------
  // Repository Query Creation
  //-------------------------------------

  /**
   * This method is used to create a repository query expression which
   * encapsulates the Boolean state of this node.  If this method is
   * called on a rule or subrule whose return type is not Boolean, it will
   * throw an exception.  If it is called on a node that has type
   * Boolean, it will return an appropriate QueryExpression instance.
   **/
  protected QueryExpression createQueryExpression (QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    // As in evaluate, a wrong child count fails before node 0 is read.
    validateNumNodes ();

    // Get the query for the node.
    Query query = getNode (0).createQuery (pBuilder);

    // Create a 'NOT' query 
    Query not = null;
    // A child that gives no query makes this node give none too, and the null propagates up
    // instead of becoming NOT of nothing.
    if (query != null) {
      not = pBuilder.createNotQuery (query);
      // A null result here is unexpected
      if (not == null) {
        Object[] args = { getRuleOperation () };
        throw new RuleException(ResourceUtils.getMsgResource
          ("ruleNodeNullQuery", MY_RESOURCE_NAME,
           sResourceBundle, args));
      }
    }
    
    if (isLoggingDebug()) {
      logDebug("creating repository query:\n" + //$NON-NLS-1$
               "rules:\n" + toString("  ") + //$NON-NLS-1$ //$NON-NLS-2$
               "\nquery: " + not); //$NON-NLS-1$
    }
    // This is null when the child produced no query.
    return not;
  } // end of createQueryExpression()

  //-------------------------------------
  // Helper Methods
  //-------------------------------------

  /**
   * This method is used to compute the return type of this rule tree,
   * given the bean info of the target.
   **/
  protected Object getReturnType (DynamicBeanInfo pBeanInfo)
  {
    return Boolean.class;
  } // end of getReturnType()

  /**
   * This method is used during targeting rule expression validation.
   * It will convert string constant values to the expected child
   * type.  It will be overridden by subclasses to apply the
   * appropriate transformations in specific contexts.
   **/
  protected void convertConstantTypes (DynamicBeanInfo pBeanInfo) {
    getNode (0).convertConstantTypes (pBeanInfo);
  } // end of convertConstantTypes()

  /**
   * This method returns the name of the operation used by this node.
   **/
  public String getRuleOperation ()
  {
    return "not";//$NON-NLS-1$
  } // end of getRuleOperation

  //-------------------------------------
  /**
   * This method returns the type code for the return result type
   * from this node.  See the 'nodeReturns...' methods for more
   * details.
   **/
  protected int getReturnTypeCode ()
  {
    // Code 1 is one of the bits in the 0x3001 mask, so a "not" is accepted as a boolean child of
    // another not or or.
    return 1;
  } // end of getReturnTypeCode()

  //-------------------------------------
  //
  /**
   * This method is used to create a copy of this RuleNode.
   **/
  public RuleNode copy ()
  {
    // A new instance is built and initFrom copies this node's state into it, so the class of the
    // copy stays NotRuleTree.
    NotRuleTree result = new NotRuleTree (getLogger ());
    result.initFrom (this);
    return result;
  } // end of copy()

} // end of class NotRuleTree
