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
 * Represents a logical <i>PropertyIncludesAny</i> operation.
 *
 * @version $Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IncludesAnyRuleTree.java#3 $
 * @see Rule
 * @see RuleElement
 * @see RuleNode
 * @see RuleTree
 */

public class IncludesAnyRuleTree extends RuleTree implements NegatableRuleTree
{
  //-----------------------------------------------------------------------------
  // constants

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IncludesAnyRuleTree.java#3 $$Change: 1174377 $";

  /**
   * {@beanInfo.hidden}
   * String identifying this class's resource name
   */
  static final String
    MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /**
   * {@beanInfo.hidden}
   * Resources accessor
   */
  private static ResourceBundle
     sResourceBundle = ResourceBundle.getBundle( MY_RESOURCE_NAME,
       LangLicense.getLicensedDefault()  );
   

  //-----------------------------------------------------------------------------
  // constructors

  /**
   * Constructs an IncludesAnyRuleTree tree node with no logger and inverse behavior false;
   * in other words, <code>notIncludesAny</code> will be false.
   */

  public IncludesAnyRuleTree()
  {
    // Both arguments are 2, matching the rule that this node always has exactly two children.
    super( 2, 2);
  }


  /**
   * Constructs an IncludesAnyRuleTree tree node with a logger and inverse behavior false;
   * in other words, <code>notIncludesAny</code> will be false.
   *
   * @param pLogger the logger to set for the IncludesAnyRuleTree tree node
   */

  public IncludesAnyRuleTree( ApplicationLogging pLogger)
  {
    super( pLogger, 2, 2);
  }


  /**
   * Constructs an IncludesAnyRuleTree node with no logger and indicates whether
   * the tree should be inverted or not.  If notIncludesAny is false this is a
   * straight includesany operation.  If notIncludesAny is true the rule will return
   * true when the test for includesany fails and false otherwise.
   *
   * @param pNotIncludesAny If true then the rule will return the opposite of an
   * includesany evaluation.
   */

  public IncludesAnyRuleTree( boolean pNotIncludesAny)
  {
    // Chains to the no-logger constructor so the child bounds are set before the negation flag.
    this();
    setNegated(pNotIncludesAny);
  }


  /**
   * Constructs an IncludesAnyRuleTree tree node with a logger and indicates whether
   * the tree should be inverted or not.  If notIncludesAny is  false this is a
   * straight includesany operation.  If notIncludesAny is true the rule will return
   * true when the test for includesany fails and false otherwise.
   *
   * @param pLogger the logger to set for the IncludesAnyRuleTree tree node
   * @param pNotIncludesAny If true then the rule will return the opposite of an
   * includesany evaluation.
   */

  public IncludesAnyRuleTree( ApplicationLogging pLogger, boolean pNotIncludesAny)
  {
    // Chains to the logger constructor, which copy() relies on to keep the logger and the negation
    // flag.
    this( pLogger);
    setNegated( pNotIncludesAny);
  }


  //-----------------------------------------------------------------------------
  // multi-valued comparison operations
  //

  /**
   * Indicates whether the logical <i>PropertyIncludesAny</i> operation is negated or not.
   *
   * @beaninfo description: Indicates whether the logical "PropertyIncludesAny" operation
   *      is negated or not.
   * @return <b><code>true</code></b> if this node describes the logical operation
   *     "PropertyNotIncludesAny", <b><code>false</code></b> otherwise.
   */

  public boolean isNegated()
  {
    return mNegated;
  }


  /**
   * Sets whether the logical "PropertyIncludesAny" operation represented by <i>this</i>
   * node is <i>negated</i> or not.
   *
   * <p>Supports the <b><code>negated</code></b> property.
   *
   * @beaninfo description:
   *   Specifies whether this node represents the logical "PropertyIncludesAny" operation
   *   or a <i>negated</i> form of that operation: "PropertyNotIncludesAny".
   * @param pNegated <b><code>true</code></b> if this node should describe the operation
   *    "PropertyNotIncludesAny", <b><code>false</code></b> if it should describe "PropertyIncludesAny".
   */

  public void setNegated( boolean pNegated)
  {
    mNegated = pNegated;
  }


  /**
   * {@beanInfo.hidden}
   */

  public void validateNodeTypes()
    throws RuleException
  {
    RuleNode lChild1 = getNode( 0);
    RuleNode lChild2 = getNode( 1);

    validateNodeTypes( lChild1, lChild2);
  }


  /**
   * {@beanInfo.hidden}
   */

  protected void validateNodeTypes( RuleNode pChild1, RuleNode pChild2)
    throws RuleException
  {
    // A child passes only if its return type code shares a bit with 0x1030. This node's own code
    // is 1, and 1 & 0x1030 is 0, so includes nodes cannot be nested.
    if((pChild1.getReturnTypeCode() & 0x1030) == 0)
    {
      Object[] args = {getRuleOperation(), pChild1.getRuleOperation()};
      throw new RuleException( ResourceUtils.getMsgResource( "ruleTreeNonMultiFirstChild",
              MY_RESOURCE_NAME, sResourceBundle, args));
    }
    // The second child gets the same mask test but its own message key, so the error says which
    // side failed.
    if((pChild2.getReturnTypeCode() & 0x1030) == 0)
    {
      Object[] args = {getRuleOperation(), pChild2.getRuleOperation()};
      throw new RuleException( ResourceUtils.getMsgResource( "ruleTreeNonMultiSecondChild",
              MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }


  //-----------------------------------------------------------------------------
  // evaluation

  /**
   * {@beanInfo.hidden}
   */

  public RuleNode evaluate( Object pTarget, DynamicBeanInfo pBeanInfo,
                            NameResolver pNameResolver)
    throws RuleException
  {
    // Fails before any child is evaluated if the node does not have two children.
    validateNumNodes();
    // Both children are evaluated before any decision. Neither result short-circuits the other.
    RuleNode lChild1 = getNode( 0).evaluate( pTarget, pBeanInfo, pNameResolver);
    RuleNode lChild2 = getNode( 1).evaluate( pTarget, pBeanInfo, pNameResolver);
    RuleNode lResult;

    // Constant folding is tried before null propagation, so two constants always give TRUE or
    // FALSE.
    if ((lChild1 instanceof ConstantRuleNode) &&
        (lChild2 instanceof ConstantRuleNode))
    {
      ConstantValue lValue1 =
        ((ConstantRuleNode)lChild1).getValue();
      ConstantValue lValue2 =
        ((ConstantRuleNode)lChild2).getValue();
      // True when the two values share at least one element.
      boolean lIncludesAny = ConstantValue.includesAny( lValue1, lValue2);
      Boolean lResultValue;
      // This is an exclusive-or with the negation flag. For example, includesAny=true with
      // negated=true gives FALSE.
      if((lIncludesAny && !mNegated) || (!lIncludesAny && mNegated))
        lResultValue = Boolean.TRUE;
      else
        lResultValue = Boolean.FALSE;
      lResult = new ConstantRuleNode( getLogger(), lResultValue);
    }
    else if ((lChild1 instanceof NullRuleNode) ||
             (lChild2 instanceof NullRuleNode)
             )
    {
      lResult = new NullRuleNode(getLogger());
    }
    
    else
    {
      // The child-type check runs only when a residual tree is built from the evaluated children.
      validateNodeTypes( lChild1, lChild2);
      // Builds a new node so this one stays unchanged. The negation flag carries over to the new
      // node.
      RuleTree lRule = new IncludesAnyRuleTree( getLogger(), mNegated);
      lRule.addNode( lChild1);
      lRule.addNode( lChild2);
      lResult = lRule;
    }

    if (isLoggingDebug()) {
        logDebug((pNameResolver == null ? "optimizing" : "evaluating") +
                    ":\nold rule:\n" + toString("  ") +
                    "\nnew rule:\n" + lResult.toString("  "));
    }

    // The tag is copied onto every kind of result, including folded constants and null nodes.
    lResult.setTag( getTag());
    return lResult;
  }



  /**
   * Builds an includes-any repository query from the two children,
   * wrapped in a not query when negated.
   */

   protected QueryExpression createQueryExpression( QueryBuilder pBuilder)
             throws RuleException, RepositoryException
   {
     validateNumNodes();
     QueryExpression lProperty1Expr = getNode(0).createQueryExpression( pBuilder);
     QueryExpression lProperty2Expr = getNode(1).createQueryExpression( pBuilder);
     // The children are passed in node order to the includes-any query.
     Query lQuery = pBuilder.createIncludesAnyQuery( lProperty1Expr, lProperty2Expr);

     // Negation wraps the whole query rather than the children.
     if( mNegated)
       lQuery = pBuilder.createNotQuery( lQuery);

     // This single check runs after the optional wrap, so it covers a null from either builder
     // call.
     if( lQuery == null) {
       Object[] args = { getRuleOperation() };
       throw new RuleException( ResourceUtils.getMsgResource( "ruleNodeNullQuery",
         MY_RESOURCE_NAME, sResourceBundle, args));
     }

     if (isLoggingDebug())
       logDebug( "creating repository query:\nrules:\n" + toString( "  ") +
                      "\nquery: " + lQuery);
     return lQuery;
  }



  /**
   * Returns <code>Boolean</code>, indicating that this node can be a child of
   * conditional operators such as <b><code>AndRuleTree</code></b>.
   */

  protected Object getReturnType( DynamicBeanInfo pBeanInfo)
  {
    return Boolean.class;
  }


  /**
   * {@beanInfo.hidden}
   */

  protected void convertConstantTypes( DynamicBeanInfo pBeanInfo)
  {
    RuleNode lProperty1 = getNode( 0);
    RuleNode lProperty2 = getNode( 1);
    Object   lReturnType;

    // A constant child is coerced to the other child's type. Both-constant pairs take this branch.
    if( lProperty1 instanceof ConstantRuleNode) {
      // The other side is converted first so that its return type is final before it is read.
      lProperty2.convertConstantTypes( pBeanInfo);
      lReturnType = lProperty2.getReturnType( pBeanInfo);
      if( lReturnType != null) {
        ConstantRuleNode lConstNode = (ConstantRuleNode) lProperty1;
        Object           lValue = lConstNode.getValue().getValue();
        Class            lValueClass = lValue.getClass();
        Class            lNewClass = (lReturnType instanceof Class) ? ((Class)lReturnType)
                                    : (((DynamicPropertyDescriptor)lReturnType).getPropertyType());

        // Classes are compared by identity, and conversion is attempted only when they differ.
        if( lValueClass != lNewClass) {
          lValue = convertValue( lReturnType, lValue);
          // A failed conversion leaves the constant unchanged, with only a debug message to show
          // it.
          if( lValue != null)
            lConstNode.setValue( ConstantValue.getConstantValue( lValue));

          if( isLoggingDebug()) {
            String lValueClassName = ClassAlias.encodeClassName( lValueClass);
            String lNewClassName = ClassAlias.encodeClassName( lNewClass);
            logDebug( ((lValue == null) ? "could not convert " : "converted ") +
                           lConstNode + " from " + lValueClassName + " to " + lNewClassName);
          }
        }
      }
    }
    else if( lProperty2 instanceof ConstantRuleNode) {
      lProperty1.convertConstantTypes( pBeanInfo);
      lReturnType = lProperty1.getReturnType( pBeanInfo);
      if( lReturnType != null) {
        ConstantRuleNode lConstNode = (ConstantRuleNode) lProperty2;
        Object           lValue = lConstNode.getValue().getValue();
        Class            lValueClass = lValue.getClass();
        Class            lNewClass = (lReturnType instanceof Class) ? ((Class)lReturnType)
                                    : (((DynamicPropertyDescriptor)lReturnType).getPropertyType());

        if( lValueClass != lNewClass) {
          lValue = convertValue( lReturnType, lValue);
          if( lValue != null)
            lConstNode.setValue( ConstantValue.getConstantValue( lValue));

          if( isLoggingDebug()) {
            String lValueClassName = ClassAlias.encodeClassName( lValueClass);
            String lNewClassName = ClassAlias.encodeClassName( lNewClass);
            logDebug( ((lValue == null) ? "could not convert " : "converted ") +
                           lConstNode + " from " + lValueClassName + " to " + lNewClassName);
          }
        }
      }
    }
    else {
      // With no constant child, each child handles its own constants.
      lProperty1.convertConstantTypes( pBeanInfo);
      lProperty2.convertConstantTypes( pBeanInfo);
    }
  }

  /**
   * {@beanInfo.hidden}
   */

  public String getRuleOperation()
 {
    // The text follows the negation flag and appears in error messages.
    return mNegated ? "notincludesany" : "includesany";
  }


 /**
  * Returns the relational return type code, <b><code>1</code></b>.
  */

  protected int getReturnTypeCode()
  {
    // The value 1 fails the 0x1030 mask, so this node is rejected as a child of an includes node.
    return 1;
  }


  /**
   * {@beanInfo.hidden}
   */

  public RuleNode copy()
  {
    // The negation flag is passed at construction, and initFrom handles the rest of this node's
    // state.
    IncludesAnyRuleTree lCopy =  new IncludesAnyRuleTree( getLogger(), mNegated);
    lCopy.initFrom( this);
    return lCopy;
  }


  //-----------------------------------------------------------------------------
  // private and protected variables

  /**
   * Determines whether this node represents the logical "PropertyIncludesAny"
   * operation or its negation, "PropertyNotIncludesAny".
   */
  protected boolean mNegated = false;

}  // end of IncludesAnyRuleTree class
