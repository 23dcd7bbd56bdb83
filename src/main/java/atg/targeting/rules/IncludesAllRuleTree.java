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
 * Represents a logical <b><code>PropertyIncludesAll</code></b>
 * operation.
 * The properties of the <b><code>IncludesAllRuleTree</code></b> node
 * class are shown in the following table:
 * <table border="1" cellspacing="1" cellpadding="1" summary="">
 *   <tr>
 *     <th id="er1">Property</th>
 *     <th id="er2">Access</th>
 *     <th id="er3">Description</th>
 *   </tr>
 *   <tr>
 *     <td headers="er1">ruleOperation</td>
 *     <td headers="er2">R</td>
 *     <td headers="er3">The operation performed by the node, <b><code>includesall</code></b> or
 *         <b><code>notincludesall</code></b>, depending on whether the node is <i>negated</i>.</td>
 *   </tr>
 *   <tr>
 *     <td headers="er1">negated</td>
 *     <td headers="er2">R/W</td>
 *     <td headers="er3">Specifies whether or not the operation should be negated. If <b><code>true</code></b>,
 *         then evaluating this node performs a <b><code>PropertyNotIncludesAll</code></b> operation.</td>
 *   </tr>
 *   <tr>
 *     <td headers="er1">returnType</td>
 *     <td headers="er2">R</td>
 *     <td headers="er3">Returns <b><code>java.lang.Boolean</code></b>, indicating that this node can be
 *         a child of conditional-rule nodes.</td>
 *   </tr>
 *   <tr valign="middle">
 *     <td headers="er1">returnTypeCode</td>
 *     <td headers="er2">R</td>
 *     <td headers="er3">Returns <b><code>RELATIONAL</code></b>, indicating that this node is a
 *         <b><code>RELATIONAL</code></b> rule node.
 *     </td>
 *   </tr>
 *   <tr>
 *     <td headers="er1">nodeType</td>
 *     <td headers="er2">R</td>
 *     <td headers="er3">Returns <b><code>RuleNodeType.BINARY_NODE</code></b>, indicating that this node
 *         is an operation that has exactly two children.</td>
 *   </tr>
 *   <tr>
 *     <td headers="er1">nodeCount</td>
 *     <td headers="er2">R</td>
 *     <td headers="er3">Returns <b><code>2</code></b>, indicating that the node is an operation that
 *         has exactly two children.</td>
 *   </tr>
 * </table>
 * <p>
 * Each of the two child rule nodes must be either a <b><code>PropertyNode</code></b>
 * or a <I>multi-valued</I> non-relational node (see <b><code>RangeRuleTree</code></b>),
 * which is possible only if the other child is a <b><code>ConstantNode</code></b>.
 * Here are some pairs of valid and invalid children:
 * </P>
 * <table border="1" cellspacing="1" cellpadding="1" summary="">
 *   <tr>
 *     <th id="er1">Child 1</th>
 *     <th id="er2">Child 2</th>
 *     <th id="er3">Valid?</th>
 *     <th id="er4">Reason</th>
 *   </tr>
 *   <tr>
 *     <td headers="er1">PropertyNode</td>
 *     <td headers="er2">PropertyNode</td>
 *     <td headers="er3">yes</td>
 *     <td headers="er4"></td>
 *   </tr>
 *   <tr>
 *     <td headers="er1">PropertyNode (multi-valued)</td>
 *     <td headers="er2">ConstantNode</td>
 *     <td headers="er3">yes</td>
 *     <td headers="er4"></td>
 *   </tr>
 *   <tr>
 *     <td headers="er1">PropertyNode (single-valued)</td>
 *     <td headers="er2">ConstantNode</td>
 *     <td headers="er3">no</td>
 *     <td headers="er4">Child 1 must be multi-valued.</td>
 *   </tr>
 *   <tr>
 *     <td headers="er1">PropertyNode (multi-valued)</td>
 *     <td headers="er2">GtRuleTree</td>
 *     <td headers="er3">no</td>
 *     <td headers="er4">Child 2 must be a PropertyNode.</td>
 *   </tr>
 * </table>
 * <p>
 *
 * The script syntax for specifying this type of node is <b><code>includesall</code></b>
 * and <b><code>notincludesall</code></b>.
 *
 * @version $Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IncludesAllRuleTree.java#3 $
 * @see Rule
 * @see RuleElement
 * @see RuleNode
 * @see RuleTree
 */

public class IncludesAllRuleTree extends RuleTree implements NegatableRuleTree
{
  //-----------------------------------------------------------------------------
  // constants

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IncludesAllRuleTree.java#3 $$Change: 1174377 $";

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
   * Constructs an IncludesAllRuleTree tree node with no logger and inverse behavior false;
   * in other words, <code>notIncludesAll</code> will be false.
   */

  public IncludesAllRuleTree()
  {
    // Both arguments are 2, matching the rule that this node always has exactly two children.
    super( 2, 2);
  }


  /**
   * Constructs an IncludesAllRuleTree tree node with a logger and inverse behavior false;
   * in other words, <code>notIncludesAll</code> will be false.
   *
   * @param pLogger the logger to set for the IncludesAllRuleTree tree node
   */

  public IncludesAllRuleTree( ApplicationLogging pLogger)
  {
    // Same two-child bounds as the no-logger constructor, with the logger passed up as well.
    super( pLogger, 2, 2);
  }


  /**
   * Constructs an IncludesAllRuleTree node with no logger and indicates whether
   * the tree should be inverted or not.  If notIncludesAll is false this is a
   * straight includesall operation.  If notIncludesAll is true the rule will return
   * true when the test for includesall fails and false otherwise.
   *
   * @param pNotIncludesAll If true then the rule will return the opposite of an
   * includesall evaluation.
   */

  public IncludesAllRuleTree( boolean pNotIncludesAll)
  {
    // Chains to the no-logger constructor so the child bounds are set before the negation flag.
    this();
    // Goes through the setter rather than the field, so every constructor sets the flag the same
    // way.
    setNegated(pNotIncludesAll);
  }


  /**
   * Constructs an IncludesAllRuleTree tree node with a logger and indicates whether
   * the tree should be inverted or not.  If notIncludesAll is  false this is a
   * straight includesall operation.  If notIncludesAll is true the rule will return
   * true when the test for includesall fails and false otherwise.
   *
   * @param pLogger the logger to set for the IncludesAllRuleTree tree node
   * @param pNotIncludesAll If true then the rule will return the opposite of an
   * includesall evaluation.
   */

  public IncludesAllRuleTree( ApplicationLogging pLogger, boolean pNotIncludesAll)
  {
    // Chains to the logger constructor, so the copy made in copy() keeps both the logger and the
    // child bounds.
    this( pLogger);
    setNegated(pNotIncludesAll);
  }

  //-----------------------------------------------------------------------------
  // multi-valued comparison operations
  //

  /**
   * Indicates whether the logical <i>PropertyIncludesAll</i> operation is <i>negated</i> or not.
   *
   * @beaninfo description: Indicates whether the logical "PropertyIncludesAll" operation
   *      is negated or not.
   * @return <b><code>true</code></b> if this node describes the logical operation
   *     "PropertyNotIncludesAll", <b><code>false</code></b> otherwise.
   */

  public boolean isNegated()
  {
    return mNegated;
  }


  /**
   * Sets whether the logical "PropertyIncludesAll" operation represented by <i>this</i>
   * node is <i>negated</i> or not.
   *
   * <p>Supports the <b><code>negated</code></b> property.
   *
   * @beaninfo description:
   *   Specifies whether this node represents the logical "PropertyIncludesAll" operation
   *   or a <i>negated</i> form of that operation: "PropertyNotIncludesAll".
   * @param pNegated <b><code>true</code></b> if this node should describe the operation
   *    "PropertyNotIncludesAll", <b><code>false</code></b> if it should describe "PropertyIncludesAll".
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
    // Checks the stored, unevaluated children; evaluate() checks the evaluated children instead.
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
    // is 1, and 1 & 0x1030 is 0, so an includes node can never be a child of another includes
    // node.
    if((pChild1.getReturnTypeCode() & 0x1030) == 0)
    {
      // The message arguments name this operation and the rejected child's operation, and they
      // follow the negation flag.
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
    // Fails before any child is evaluated, so getNode(0) and getNode(1) below are never reached
    // with a missing child.
    validateNumNodes();
    // Both children are evaluated in full before any decision. The first child's result does not
    // short-circuit the second.
    RuleNode lChild1 = getNode( 0).evaluate( pTarget, pBeanInfo, pNameResolver);
    RuleNode lChild2 = getNode( 1).evaluate( pTarget, pBeanInfo, pNameResolver);
    RuleNode lResult;
    // The both-constant case is tested before the null case. Two constants always fold to TRUE or
    // FALSE, even if the constant values are themselves empty.
    if ((lChild1 instanceof ConstantRuleNode) &&
        (lChild2 instanceof ConstantRuleNode))
    {
      ConstantValue lValue1 =
        ((ConstantRuleNode)lChild1).getValue();
      ConstantValue lValue2 =
        ((ConstantRuleNode)lChild2).getValue();

      // The argument order matters: the first value is checked for containing every element of the
      // second.
      boolean lIncludesAll = ConstantValue.includesAll(lValue1, lValue2);
      Boolean   lResultValue;

      // This is an exclusive-or of the raw result with the negation flag. For example,
      // includesAll=false with negated=true gives TRUE.
      if (lIncludesAll  && !mNegated ||
          !lIncludesAll && mNegated)
        lResultValue = Boolean.TRUE;
      else
        lResultValue = Boolean.FALSE;
      // The folded constant replaces this whole subtree in the returned rule.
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
      // Validation happens only when a new tree is built. Constant and null results skip the
      // child-type check.
      validateNodeTypes( lChild1, lChild2);
      // Builds a new node instead of changing this one, so the original rule stays reusable. The
      // negation flag carries over to the new node.
      RuleTree lRule = new IncludesAllRuleTree( getLogger(), mNegated);
      lRule.addNode( lChild1);
      lRule.addNode( lChild2);
      lResult = lRule;
    }

    // The word "optimizing" marks partial evaluation without a name resolver, and "evaluating"
    // marks full evaluation with one.
    if (isLoggingDebug()) {
            logDebug( (pNameResolver == null ? "optimizing" : "evaluating") +
                      ":\nold rule:\n" + toString( "  ") +
                      "\nnew rule:\n" + lResult.toString("  "));
    }

    // The tag is copied onto every kind of result, so callers can match the result to its source
    // node.
    lResult.setTag( getTag());
    return lResult;
  }


  /**
   * Builds an includes-all repository query from the two children,
   * wrapped in a not query when negated.
   */

   protected QueryExpression createQueryExpression( QueryBuilder pBuilder)
             throws RuleException, RepositoryException
   {
     // Runs before the children are used, so a node with the wrong child count fails before any
     // query is built.
     validateNumNodes();
     QueryExpression lProperty1Expr = getNode(0).createQueryExpression( pBuilder);
     QueryExpression lProperty2Expr = getNode(1).createQueryExpression( pBuilder);
     // The children are passed in node order. The first expression is the collection that must
     // include all of the second.
     Query lQuery = pBuilder.createIncludesAllQuery( lProperty1Expr, lProperty2Expr);

     // Negation wraps the whole includes query and is not pushed down into the children.
     if( mNegated)
       lQuery = pBuilder.createNotQuery( lQuery);

     // This single check runs after the optional wrap, so it covers a null from either builder
     // call. The exception names the operation in its possibly negated form.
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
    // Always Boolean, whatever the children hold. This is what lets the node sit under conditional
    // nodes.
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

    // When child 1 is a constant, it is coerced to child 2's type. Both-constant pairs also take
    // this branch.
    if( lProperty1 instanceof ConstantRuleNode) {
      // The other side is converted first, so its return type reflects any conversion below it
      // before it is read.
      lProperty2.convertConstantTypes( pBeanInfo);
      lReturnType = lProperty2.getReturnType( pBeanInfo);
      // A null return type leaves the constant as it is.
      if( lReturnType != null) {
        ConstantRuleNode lConstNode = (ConstantRuleNode) lProperty1;
        Object           lValue = lConstNode.getValue().getValue();
        Class            lValueClass = lValue.getClass();
        // The return type is either a Class or a property descriptor, and the target class is
        // taken from whichever is given.
        Class            lNewClass = (lReturnType instanceof Class) ? ((Class)lReturnType)
                                    : (((DynamicPropertyDescriptor)lReturnType).getPropertyType());

        // Classes are compared by identity, so a subclass value is still converted.
        if( lValueClass != lNewClass) {
          lValue = convertValue( lReturnType, lValue);
          // A failed conversion keeps the old constant. The only trace is the debug message below.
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
      // With no constant child there is nothing to coerce here, so both children handle their own
      // constants.
      lProperty1.convertConstantTypes( pBeanInfo);
      lProperty2.convertConstantTypes( pBeanInfo);
    }
  }

  /**
   * {@beanInfo.hidden}
   */

  public String getRuleOperation()
 {
    // The text follows the negation flag, and it is used in error messages and script output.
    return mNegated ? "notincludesall" : "includesall";
  }


  /**
   * Returns the relational return type code, <b><code>1</code></b>.
   */

  protected int getReturnTypeCode()
  {
    // The value 1 fails the 0x1030 mask in validateNodeTypes, so no includes node accepts this
    // node as a child.
    return 1;
  }


  /**
   * {@beanInfo.hidden}
   */

  public RuleNode copy()
  {
    // The negation flag is passed at construction. initFrom is expected to bring across the rest
    // of this node's state.
    IncludesAllRuleTree lCopy =  new IncludesAllRuleTree( getLogger(), mNegated);
    lCopy.initFrom( this);
    return lCopy;
  }


  //-----------------------------------------------------------------------------
  // private and protected variables

  /**
   * Determines whether this node represents the logical "PropertyIncludesAll"
   * operation or its negation, "PropertyNotIncludesAll".
   */
  protected boolean mNegated = false;

}  // end of IncludesAllRuleTree class
