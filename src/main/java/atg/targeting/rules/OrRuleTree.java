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

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

//--------------------------------------------------------------------------------
/** 
 * This evaluates to true if one or more of its argument expressions
 * evaluates to true and false if all of its argument expressions
 * evaluate to false.
 */
public class OrRuleTree
extends RuleTree
{
  //-------------------------------------
  /**
   * The version information for this class.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/OrRuleTree.java#3 $$Change: 1174377 $";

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
   * Creates a new OrRuleTree without a logger.
   **/
  public OrRuleTree () {
  }

  /**
   * Create a new OrRuleTree
   **/
  public OrRuleTree (ApplicationLogging pLogger) {
    // Unlike NotRuleTree, no child-count bounds are passed here, so any limits come from the
    // superclass default.
    super (pLogger);
  }

  /** Create a new AndRuleTree with the same value as this OrRuleTree. */
  public AndRuleTree createAndRuleTree() {
	  // initFrom carries over this tree's children and state, so the AND gets the same operands
	  // this OR has.
	  AndRuleTree result = new AndRuleTree(getLogger());
	  result.initFrom(this);
	  return result;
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
    // The index goes with each child so the error message can name which operand failed.
    for (int i = 0; i < getNumNodes (); i++) {
      validateOneNodeType (i, getNode (i));
    } 
  } // end of validateNodeTypes()

  /**
   * This method will validate the node type of the child at the
   * given index against the requirements of this rule.
   **/
  public void validateOneNodeType (int pIndex, RuleNode pChild)
    throws RuleException
  {
    // The child must have a boolean-compatible return type
    if ((pChild.getReturnTypeCode() & 0x3001) == 0) {
      // The same 0x3001 mask as in NotRuleTree; the index is boxed so it can go into the message
      // arguments.
      Object[] args = { new Integer (pIndex), getRuleOperation (),
                        pChild.getRuleOperation () };
      throw new RuleException(ResourceUtils.getMsgResource
        ("ruleTreeNonBooleanChild", MY_RESOURCE_NAME,
         sResourceBundle, args));
    }
    if (pChild instanceof TargetRuleNode) {
      Object[] args = { new Integer (pIndex), getRuleOperation (),
                        pChild.getRuleOperation () };
      throw new RuleException(ResourceUtils.getMsgResource
        ("ruleTreeTargetChild", MY_RESOURCE_NAME,
         sResourceBundle, args));
    }
  } // end of validateOneNodeType()

  /**
   * This method is used to evaluate a rule.  The result is a new
   * RuleNode that corresponds to the constant folded version of the
   * specified rule node.
   **/
  public RuleNode evaluate (Object pTarget, DynamicBeanInfo pBeanInfo,
                            NameResolver pNameResolver)
    throws RuleException
  {
    validateNumNodes ();

    RuleNode result = null;

    int numNodes = getNumNodes ();

    //--------------------------------------------------
    // Collect the simplified operands in newNodes.
    // May need to create super Not with them as argument
    // (when more than half the size of the array are Nots), so keep
    // track of number of NotRuleTrees in the array, too.
    int numNotNodes = 0;
    // The capacity is only a starting size; flattening nested ORs below can hold more than
    // numNodes entries.
    Vector newNodes = new Vector (numNodes);
    
    // Track if null and noop cases are included in initial operand list
    boolean nullNodeFound = false;
    // These flags stay separate from newNodes, because null and noop children are never added to
    // it and only decide the result once the list ends up empty.
    boolean noopNodeFound = false;
    boolean nonNoopNodeFound = false;
    
    for (int i = 0; i < numNodes; i++) {
      RuleNode child = getNode(i).evaluate (pTarget, pBeanInfo, pNameResolver);

      // If a ConstantRuleNode is Boolean TRUE, short circuit it
      // as there is no point in returning anything else
      if (child instanceof ConstantRuleNode) {
        nonNoopNodeFound = true;
        ConstantValue constant = ((ConstantRuleNode) child).getValue ();
        if (constant.isBooleanValue ()) {
          Boolean b = constant.getBooleanValue ();
          // TRUE makes the whole OR true, so the list is cut to this one node and the loop stops,
          // dropping every operand collected so far, Not count included.
          if (b.booleanValue ()) {
            // Reset the new array to only return this node 
            newNodes.setSize (1);
            // Add the short circuited true 
            newNodes.setElementAt (child, 0);
            // numNotNodes may still count NOTs that were discarded, but with one node left the
            // single-node branch is taken and that count is ignored.
            break;
          }
          // If ConstantRuleNode is Boolean FALSE, do not add to array
        } else {
          Object[] args = { new Integer (i), getRuleOperation (), constant.getValue () };
          throw new RuleException(ResourceUtils.getMsgResource
            ("ruleTreeNonBooleanConstantChild", MY_RESOURCE_NAME,
             sResourceBundle, args));
        }
      }

      // Collapse child nested OR rules by making their children
      // direct children of this OR rule since (P || Q) || R == P || Q || R
      else if (child instanceof OrRuleTree) {
        // Children of an evaluated OR are already simplified, so they are spliced in directly with
        // no further evaluation or type check.
        nonNoopNodeFound = true;
        RuleTree tchild = (RuleTree) child;
        int nSub = tchild.getNumNodes ();
        for (int iSub = 0; iSub < nSub; iSub++) {
          RuleNode sub = tchild.getNode (iSub);
          newNodes.addElement (sub);
          if (sub instanceof NotRuleTree) {
            numNotNodes ++;
          }
        }
      }

      // If a NullRuleNode is found, note it
      else if (child instanceof NullRuleNode) {
        nonNoopNodeFound = true;
        nullNodeFound = true;
      }
      
      // If a NoopRuleNode is found, note it
      else if (child instanceof NoopRuleNode) {
          // A noop does not set nonNoopNodeFound, so an OR made only of noops is still seen as
          // all-noop.
          noopNodeFound = true;
      }

      // Otherwise, make a note of what was the result and add the
      // child to the collected list of nodes.
      else {
        // Validation uses the child's original index i, not its place in newNodes, which can
        // differ after flattening.
        validateOneNodeType (i, child);
        nonNoopNodeFound = true;
        newNodes.addElement (child);
        if (child instanceof NotRuleTree) {
          numNotNodes ++;
        }
      }
    } // for i over numChildren

    int numNewNodes = newNodes.size ();

    //--------------------------------------------------
    if (numNewNodes == 0) {
      // If no nodes were added, and at least one 
      // NoopRuleNode was encountered and NOT any NonNoop nodes,
      // then return a NoopRuleNode.
      if (noopNodeFound && !nonNoopNodeFound) {
          // The order matters: all-noop wins first, then null, then FALSE. For example, operands
          // {FALSE, noop} give FALSE, because the constant set nonNoopNodeFound.
          result = new NoopRuleNode(getLogger());
      }
      // Otherwise, if no nodes were added and a NullRuleNode was
      // found, then return a NullRuleNode
      else if (nullNodeFound) {
        // A null among operands that were all false or null gives null rather than FALSE.
        result = new NullRuleNode(getLogger());
      }
      // Otherwise, return FALSE
      else {
         result = new ConstantRuleNode (getLogger (), Boolean.FALSE);
      }
    }
    // Not going to be returning NullRuleNode or NoopRuleNode if exactly one argument found
    else if (numNewNodes == 1) {
      // A lone operand is returned without an OR wrapper; any null or noop siblings are dropped.
      result = (RuleNode) newNodes.elementAt (0);
    }

    // If more than half of the operands are NOTs, rewrite
    // (!A || !B || C) as !(A && B && !C) to reduce the number of
    // NOTs.  If we get here, there are at least two NOTs.
    else if (numNotNodes > Math.ceil (numNewNodes/2.0)) {
      ApplicationLogging logger = getLogger ();
      RuleTree not = new NotRuleTree (logger);
      RuleTree and = new AndRuleTree (logger);
      for (int i = 0; i < numNewNodes; i++) {
        RuleNode child = (RuleNode) newNodes.elementAt (i);
        RuleNode sub = null;
        if( child instanceof NotRuleTree) {
          // The inner child of an existing NOT is reused directly, so it is shared with the
          // collected operand rather than copied.
          sub = ((RuleTree) child).getNode (0);
        } else {
          sub = new NotRuleTree (logger);
          ((RuleTree) sub).addNode (child);
        }
        and.addNode (sub);
      }
      not.addNode (and);
      result = not;
    }

    // Otherwise, do the natural thing and just create an OR node with
    // the non-false guys as arguments.
    else {
      // This builds a new OR and does not reuse this one, so the input tree is never changed.
      RuleTree or = new OrRuleTree (getLogger ());
      for (int i = 0; i < numNewNodes; i++) {
        or.addNode ((RuleNode) newNodes.elementAt (i));
      }
      result = or;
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
    validateNumNodes ();
    // A child that gives no query is skipped, so an OR of a condition and a null-query branch
    // becomes the query of that condition alone.
    int numNodes = getNumNodes ();

    // Get the queries for each of the child nodes.  Add them to a
    // list here since there may be zero non-null children.
    List childList = new ArrayList ();
    for (int i = 0; i < numNodes; i++) {
      Query childQuery = getNode (i).createQuery (pBuilder);
      if (childQuery != null) {
        childList.add (childQuery);
      }
    }
    
    // Create an 'OR' query which combines all of the child nodes
    Query query = null;
    // With no child queries this returns null and not an empty OR, which its parent treats as no
    // constraint.
    if (!childList.isEmpty()) {
      Query[] children = (Query[]) childList.toArray(new Query[0]);
      query = pBuilder.createOrQuery(children);
      // A null result here is unexpected
      if (query == null) {
        Object[] args = { getRuleOperation () };
        throw new RuleException(ResourceUtils.getMsgResource
          ("ruleNodeNullQuery", MY_RESOURCE_NAME,
           sResourceBundle, args));
      }
    }
    
    if (isLoggingDebug()) {
      logDebug("creating repository query:\n" + //$NON-NLS-1$
               "rules:\n" + toString("  ") + //$NON-NLS-1$ //$NON-NLS-2$
               "\nquery: " + query); //$NON-NLS-1$
    }
    return query;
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
    for (int i = 0; i < getNumNodes (); i++) {
      getNode (i).convertConstantTypes (pBeanInfo);
    }
  } // end of convertConstantTypes()

  /**
   * This method returns the name of the operation used by this node.
   **/
  public String getRuleOperation ()
  {
    return "or";//$NON-NLS-1$
  } // end of getRuleOperation

  //-------------------------------------
  /**
   * This method returns the type code for the return result type
   * from this node.  See the 'nodeReturns...' methods for more
   * details.
   **/
  protected int getReturnTypeCode ()
  {
    // Code 1 is boolean, so an OR passes the child checks of other OR and NOT trees.
    return 1;
  } // end of getReturnTypeCode()

  //-------------------------------------
  //
  /**
   * This method is used to create a copy of this RuleNode.
   **/
  public RuleNode copy ()
  {
    // The copy is built the same way as in NotRuleTree, with the same logger and state from
    // initFrom.
    OrRuleTree result = new OrRuleTree (getLogger ());
    result.initFrom (this);
    return result;
  } // end of copy()

} // end of class OrRuleTree
