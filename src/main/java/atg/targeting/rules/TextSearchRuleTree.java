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
 * Rule tree for full text search on a property.
 */
public class TextSearchRuleTree
  extends RuleTree
{
  //-------------------------------------
  /** Class version string. */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/TextSearchRuleTree.java#3 $$Change: 1174377 $";

  //------------------------------------
  /** Resource bundle name. */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-------------------------------------
  // Constructors:
  //-------------------------------------

  //-------------------------------------
  /**
   * Default constructor.
   */
  public TextSearchRuleTree() {
    // The tree takes between three and four children; the optional fourth names the property to
    // search.
    super(3, 4);
  }

  public TextSearchRuleTree(ApplicationLogging pLogger) {
    super(pLogger, 3, 4);
  }


  //-------------------------------------
  /**
   * Validate node types.  The search fields should be
   * string-valued, the integer fields should be integer-valued,
   * and the target should be a target rule node.
   */
  @Override
  public void validateNodeTypes()
    throws RuleException
  {

    // The fourth child is optional, so null is passed in its place when only three are present.
    validateNodeTypes (getNode(0),
                       getNode(1),
                       getNode(2),
                       getNumNodes() == 4 ? getNode(3) : null);
 
  }
  
  /**
   * Validate node types on the provided rules, rather
   * than on this object's rules.  The fourth one may be null.
   */
  protected void validateNodeTypes(RuleNode pChild1, RuleNode pChild2,
                                   RuleNode pChild3, RuleNode pChild4)
    throws RuleException
  {
    // First child must be string-valued
    if ((pChild1.getReturnTypeCode() & 0x1008) == 0) {
      // 0x1008 is the mask accepted as string-valued here; a child with none of those bits is
      // rejected.
      Object [] args = {
        getRuleOperation(),
        pChild1.getRuleOperation()
      };
      throw new RuleException (ResourceUtils.getMsgResource ("ruleTreeNonStringFirstChild",
                                                             MY_RESOURCE_NAME,
                                                             sResourceBundle,
                                                             args));

    }
    
    // Ditto second child
    if ((pChild2.getReturnTypeCode() & 0x1008) == 0) {
      Object [] args = {
        getRuleOperation(),
        pChild2.getRuleOperation()
      };
      throw new RuleException (ResourceUtils.getMsgResource ("ruleTreeNonStringSecondChild",
                                                             MY_RESOURCE_NAME,
                                                             sResourceBundle,
                                                             args));

    }
    
    // Child 3 must be an integer
    if ((pChild3.getReturnTypeCode() & 0x1006) == 0) {
      // Mask 0x1006 is the set of type bits accepted for the integer third child.
      Object [] args = {
        getRuleOperation(),
        pChild3.getRuleOperation()
      };
      throw new RuleException (ResourceUtils.getMsgResource ("ruleTreeNonIntegerThirdChild",
                                                             MY_RESOURCE_NAME,
                                                             sResourceBundle,
                                                             args));

    }
    
    // Last child must be a target property if provided
    if (pChild4 != null) {
      // Checked by class, not return type, because the fourth child must name a property for the
      // text search rather than yield a value.
      if (!(pChild4 instanceof TargetRuleNode)) {
        // The message reads getNode(3) of this tree, not pChild4, so it names this tree's own
        // fourth child even when the evaluated children are being checked.
        Object [] args = {
          getRuleOperation(),
          getNode(3).getRuleOperation()
        };
        throw new RuleException (ResourceUtils.getMsgResource ("ruleTreeChildMustBeTarget",
                                                               MY_RESOURCE_NAME,
                                                               sResourceBundle,
                                                               args));

      }
    }
  }


  //-------------------------------------
  // Method: evaluate
  /**
   * Evaluate this node, returning the evaluated node.
   * It always produces a new rule tree with its children evaluated.
   *
   * @param pNameResolver Passed on to the evaluation of the children.
   */
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver)
    throws RuleException
  {
    // check the children nodes
    validateNumNodes();
    
    // Evaluate the children nodes
    RuleNode child1 = getNode(0).evaluate (pTarget, pBeanInfo, pNameResolver);
    // All children are evaluated before validation, since evaluating can turn a child into a
    // constant or NullRuleNode whose type must still pass the checks.
    RuleNode child2 = getNode(1).evaluate (pTarget, pBeanInfo, pNameResolver);
    RuleNode child3 = getNode(2).evaluate (pTarget, pBeanInfo, pNameResolver);
    RuleNode child4 = null;
    if (getNumNodes() == 4)
      child4 = getNode(3).evaluate (pTarget, pBeanInfo, pNameResolver);
    
    // Validate
    validateNodeTypes (child1, child2, child3, child4);
    
    // Build the output rule
    RuleTree result;
    result = new TextSearchRuleTree(getLogger());
    result.addNode(child1);
    result.addNode(child2);
    result.addNode(child3);
    if (child4 != null)
      result.addNode(child4);
    
    if (isLoggingDebug()) {
      logDebug((pNameResolver == null ? "optimizing" : "evaluating") + ":\n" +
               "old rule:\n" + toString("  ") + "\n" +
               "new rule:\n" + result.toString("  "));
    }

    // carry over the tag
    result.setTag(getTag());
    return result;
  }

  //-------------------------------------
  // Method: createQueryExpression
  /**
   * Create a repository query expression for this node.
   *
   * @param pBuilder The property query builder factory for this node's component
   *    in the query.
   * @return The property query expression representing this node, or <code>null</code>
   *    if no constraint on the repository query is needed.
   * @exception RuleException
   *    if the query could not be constructed because of an error in
   *    the rule node tree
   * @exception RepositoryException
   *    if the query could not be constructed because of an error while creating repository objects.
   */
  @Override
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    // sanity check before recursing
    validateNumNodes();

    // Create the query expressions for the children
    QueryExpression child1 = getNode(0).createQueryExpression(pBuilder);
    // Children build their expressions first; the fourth is the searched property and may stay
    // null when absent.
    QueryExpression child2 = getNode(1).createQueryExpression(pBuilder);
    QueryExpression child3 = getNode(2).createQueryExpression(pBuilder);
    QueryExpression child4 = null;
    if (getNumNodes() == 4)
      child4 = getNode(3).createQueryExpression(pBuilder);

    // create the query expression for the new operation
    Query query = pBuilder.createTextSearchQuery(child4, child1, child2, child3);

    // A null query from the builder is raised as an error instead of returned, since a null result
    // would otherwise mean no constraint.
    if (query == null) {
      Object args[] = { getRuleOperation() };
      throw new RuleException(
        ResourceUtils.getMsgResource(
          "ruleNodeNullQuery",
            MY_RESOURCE_NAME, sResourceBundle,
          args));
    }

    if (isLoggingDebug())
      logDebug(
        "creating repository query:\n" +
        "rules:\n" +
          toString("  ") + "\n" +
        "query: " + query);

    return query;
  }

  //-------------------------------------
  // Method: getReturnType
  /**
   * Get the node return type.
   */
  @Override
  protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
    return Boolean.class;
  }

  //-------------------------------------
  /**
   * Convert constant types, if needed.  Every child except the final one
   * should have any constants converted.
   */
  @Override
  protected void convertConstantTypes (DynamicBeanInfo pBeanInfo) {
    // The fourth child is a property reference with no constants, so only the first three are
    // converted.
    getNode(0).convertConstantTypes(pBeanInfo);
    getNode(1).convertConstantTypes(pBeanInfo);
    getNode(2).convertConstantTypes(pBeanInfo);
  }

  //-------------------------------------
  // Method: getRuleOperation
  /**
   * Get the XML element name for this rule type. This value
   * would be in the database table as rule_operation.
   */

  @Override
  public String getRuleOperation() {
    return "textsearch";
  }

  //-------------------------------------
  // Method: getReturnTypeCode
  /**
   * Get the bit mask of valid return types.
   */
  @Override
  protected int getReturnTypeCode() {
    // Bit 1 alone is the return type code, matching the Boolean that getReturnType reports.
    return 1;
  }

  //-------------------------------------
  // Method: copy
  /**
   * Create and return a copy of this node
   */
  @Override
  public RuleNode copy() {
    TextSearchRuleTree result = new TextSearchRuleTree(getLogger());
    result.initFrom(this);
    return result;
  }

  //-------------------------------------
  // Method: toString
  // inherit string representation
}
