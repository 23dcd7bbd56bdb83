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
 * A rule node implementing the 'noop' rule operation.
 *
 *
 */
public class NoopRuleNode extends RuleNode {
  /** Class version string. */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/NoopRuleNode.java#3 $$Change: 1174377 $";
  
  /** Resource name for our resource bundle. */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  /** Reference to our resource bundle. */
  private static ResourceBundle
    sResourceBundle =
      ResourceBundle.getBundle(MY_RESOURCE_NAME,
                               LangLicense.getLicensedDefault());
  //---------------------------------------------------------------------------
  /** An identifier for the tag that corresponds to this node, as used in rule
   *  XML files. */
  protected static final String NOOP_NODE_NAME = "noop";
  //---------------------------------------------------------------------------
  /**
   * Construct a rule node with no logger.
   */
  public NoopRuleNode ()
  {
    super();
  } // constructor()
  
  //-------------------------------------
  /**
   * Create a rule node with a logger.
   * @param pLogger the logger to use
   */
  public NoopRuleNode (ApplicationLogging pLogger)
  {
    super(pLogger);
  } // constructor(ApplicationLogging)
  //---------------------------------------------------------------------------
  // instance methods
  //---------------------------------------------------------------------------
  /**
   * Makes a copy of this RuleNode.
   * @param pTarget the object being targeted
   * @param pBeanInfo the BeanInfo for the target
   * @param pNameResolver the name resolver to use, or null if we want to
   *                      optimize but shouldn't evaluate paths
   * @return a copy of this noop node
   */
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
                           NameResolver pNameResolver)
         throws RuleException
  {
    // Evaluation produces only a fresh copy, because a noop has nothing to resolve.
    RuleNode result = copy();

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
   * Always throws a RuleException.
   * NoopRuleNodes should only be evaluated, not be assigned a query
   * matcher.  
   *
   * @param pQueryBuilder a parameter is ignored.
   *
   * @return Never returns a value.
   *
   * @throws RuleException always.
   * @throws RepositoryException is never thrown.
   */
  @Override
  protected QueryExpression createQueryExpression (QueryBuilder
                                                     pQueryBuilder)
       throws RuleException, RepositoryException
  {
    // Arguments for the message that this method should never be called.
    Object[] args =
      new Object[] {
        getRuleOperation(),
      };
    // Throw exception if called...
    throw
      new RuleException
        (ResourceUtils.getMsgResource
         ("ruleNodeCreateQueryExpressionCalled", 
          MY_RESOURCE_NAME, sResourceBundle, args));
  } // createQueryExpression(QueryBuilder)

  //-------------------------------------
  /**
   * Returns null since a noop node has no return type.
   * @param pBeanInfo ignored
   * @return null
   */
  @Override
  protected Object getReturnType (DynamicBeanInfo pBeanInfo)
  {
    return null;
  } // getReturnType(DynamicBeanInfo)
  //-------------------------------------
  /**
  * Does nothing. 
  * This is a final node and does not need to reference
  * any other types of nodes.
  * @param pBeanInfo ignored
  */
  @Override
  protected void convertConstantTypes (DynamicBeanInfo pBeanInfo) {
      // Nothing to do.
  } // convertConstantTypes()

  //-------------------------------------
  /**
   * Gets the name of the rule operation this rule node implements,
   * 'noop'.
   * @return the name of the rule operation this rule node implements
   */
  @Override
  public String getRuleOperation ()
  {
    return NOOP_NODE_NAME;
  } // getRuleOperation()

  //-------------------------------------
  /**
   * Returns a bitmask of RULE_RETURN_ types for this NoopRuleNode.
   * @return the noop return type code
   */
  @Override
  protected int getReturnTypeCode ()
  {
    // The code 8192 sets a bit outside 255, the all-types code of JNDIPropertyRuleNode, so a noop
    // does not pass for any value-returning type.
    return 8192;
  } // getReturnTypeCode() 

  //-------------------------------------
  /**
   * Creates an exact copy of this RuleNode with an internal tree of nodes that
   * do not reference any of the nodes in the original copy.  The copy is not
   * tail-recursive or validated.
   * @return a copy of this constant node.
   */
  @Override
  public RuleNode copy ()
  {
    NoopRuleNode result = new NoopRuleNode(getLogger());
    result.initFrom(this);
    return result;
  } // copy()

  //-------------------------------------
  /**
   * Gets a pseudo-XML representation of the rule node, as in a rule file.
   * @return a pseudo-XML representation of the rule node, as in a rule file
   */
  @Override
  public String toString (String pIndent)
  {
    StringBuffer buf = new StringBuffer();

    buf.append(pIndent);
    // Unlike other nodes, only the operation name is written, with no angle brackets, name or tag.
    buf.append(getRuleOperation());

    return buf.toString();
  } // toString()

  //-------------------------------------
} // class NoopRuleNode
