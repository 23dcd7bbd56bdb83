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

//--------------------------------------------------------------------------------
/**
 * This node represents a null rule.  It cannot be turned into a
 * repository query.
 **/
public class NullRuleNode
extends RuleNode
{
  //-------------------------------------
  /**
   * The version information for this class.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/NullRuleNode.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /** Used for resource lookups from this class.
   */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";//$NON-NLS-1$

  /**
   * The bundle is loaded once for the class, in the licensed default locale, and is shared by
   * every error message below.
   */
  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
  
  //-------------------------------------
  /**
   * This is the operation name for this node.
   **/
  protected static final String NULL_NODE_NAME = "null";//$NON-NLS-1$

  //-------------------------------------
  // Constructors
  //-------------------------------------

  /**
   * Creates a new NullRuleNode without a logger.
   **/
  public NullRuleNode () {
  }

  /**
   * Creates a new NullRuleNode.
   **/
  public NullRuleNode (ApplicationLogging pLogger) {
    // A logger is needed for the debug output in evaluate; the no-argument constructor leaves it
    // to the superclass default.
    super (pLogger);
  }

  //-------------------------------------
  // Rule Evaluation
  //-------------------------------------

  /**
   * This method is used to evaluate a rule.  The result is a new
   * RuleNode that corresponds to the constant folded version of the
   * specified rule node.
   **/
  public RuleNode evaluate (Object pTarget, DynamicBeanInfo pBeanInfo,
                            NameResolver pNameResolver)
    throws RuleException
  {
    // Evaluating returns a fresh copy, never this node, so whatever a caller does to the result
    // cannot reach the original tree.
    RuleNode result = copy();
    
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
   * A null rule cannot be turned into a repository query expression,
   * so this method always throws an exception.
   **/
  protected QueryExpression createQueryExpression (QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    // Every call fails: a null rule has no query form, and a containing rule that reaches here
    // gets an exception, not a null query.
    Object[] args = { getRuleOperation () };
    throw new RuleException(ResourceUtils.getMsgResource
      ("ruleNodeCreateQueryExpressionCalled", MY_RESOURCE_NAME,
       sResourceBundle, args));
  } // end of createQueryExpression()

  //-------------------------------------
  // Helper Methods
  //-------------------------------------

  /**
   * This method is used to compute the return type of this rule node.
   * A null rule has no return type, so this returns null.
   **/
  protected Object getReturnType (DynamicBeanInfo pBeanInfo)
  {
    // Having no return type is expected here; code that reads this value has to allow for null.
    return null;
  } // end of getReturnType()

  /**
   * This method is used during targeting rule expression validation.
   * It will convert string constant values to the expected child
   * type.  This implementation does nothing.
   **/
  protected void convertConstantTypes (DynamicBeanInfo pBeanInfo) {
  } // end of convertConstantTypes()

  //-------------------------------------
  /**
   * This method returns the name of the operation used by this node.
   **/
  public String getRuleOperation ()
  {
    return NULL_NODE_NAME;
  } // end of getRuleOperation()
  
  //-------------------------------------
  /**
   * This method returns the type code for the return result type
   * from this node.  See the 'nodeReturns...' methods for more
   * details.
   **/
  protected int getReturnTypeCode ()
  {
    // Code 4096 is the 0x1000 bit of the 0x3001 mask in not and or, so a null node passes their
    // child-type checks even though its return type is null.
    return 4096;
  } // end of getReturnTypeCode()

  //-------------------------------------
  //
  /**
   * This method is used to create a copy of this RuleNode.
   **/
  public RuleNode copy ()
  {
    NullRuleNode result = new NullRuleNode (getLogger ());
    result.initFrom (this);
    return result;
  } // end of copy()

  //-------------------------------------
  /**
   * This method returns a human-readable string that will be
   * included in the output of toString().
   **/
  public String toString (String pIndent)
  {
    // Only the indent and "null" are printed, since there are no children to show.
    return pIndent + getRuleOperation ();
  } // end of toString()

} // end of class NullRuleNode
