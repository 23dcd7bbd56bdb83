package atg.targeting.rules;

import atg.adapter.gsa.GSARepository;
import atg.beans.DynamicBeanInfo;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * Implements the 'matchid' rule operation.  Matches target items and their IDs
 * against a list of item IDs.
 *
 *
 */
public class MatchIdRuleTree extends RuleTree {
  /** Class version string. */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/MatchIdRuleTree.java#3 $$Change: 1174377 $";
  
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

  //---------------------------------------------------------------------------
  /**
   * Construct a rule node with no logger.
   */
  public MatchIdRuleTree ()
  {
    // A minimum of one child is set here: at least one ID must be given to match against.
    super(1);
  } // constructor()
  
  //-------------------------------------
  /**
   * Create a rule node with a logger.
   * @param pLogger the logger to use
   */
  public MatchIdRuleTree (ApplicationLogging pLogger)
  {
    super(pLogger, 1);
  } // constructor(ApplicationLogging)
  //---------------------------------------------------------------------------
  // properties
  //---------------------------------------------------------------------------
  // instance methods
  //---------------------------------------------------------------------------
  /**
   * Validates the return types of the child nodes.
   * @exception RuleException if one of the children can not be converted to
   *                          a String
   */
  @Override
  public void validateNodeTypes ()
       throws RuleException
  {
    for (int i = 0; i < getNumNodes(); i++)
    {
      validateOneNodeType(i, getNode(i));
    } // for
  } // validateNodeTypes()

  //-------------------------------------
  /**
   * Validates the return type of one child node.
   * @param pIndex the index of the child
   * @param pChild the child
   * @exception RuleException if the child can not be converted to a String
   */
  protected void validateOneNodeType (int pIndex, RuleNode pChild)
       throws RuleException
  {
    // Each child must report at least one of the bits in 0x1008 in its return type code, or it is
    // rejected as a source of ID strings.
    if ((pChild.getReturnTypeCode() & 0x1008) == 0)
    {
      Object[] args =
        new Object[] {
          new Integer(pIndex),
          getRuleOperation(),
          pChild.getRuleOperation(),
        };
      throw
        new RuleException
          (ResourceUtils.getMsgResource
           ("ruleTreeNonStringChild", 
            MY_RESOURCE_NAME, sResourceBundle, args));
    } // if
  } // validateOneNodeType(int, RuleNode)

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

    RuleNode result;
    // With a target, the result is decided now as a constant; with no target, the node is rebuilt
    // so it can be evaluated later or turned into a query.
    if (pTarget != null)
    {
      // Only repository items carry an ID, so any other kind of target is an error rather than a
      // non-match.
      if (!(pTarget instanceof RepositoryItem))
      {
        throw
          new RuleException
            (ResourceUtils.getMsgResource
             ("matchidNotContentRepositoryItem", 
              MY_RESOURCE_NAME, sResourceBundle));
      } // if
      RepositoryItem item = (RepositoryItem)pTarget;
      String itemId = item.getRepositoryId();
      
      // If we are using versioned repositories, then we need to strip off
      // the version descriptor in the ID that is of the form id:versionId.
      if (itemId.contains(":") && item.getRepository() instanceof GSARepository) {
          GSARepository repository = (GSARepository)item.getRepository();
          if (repository.getVersionRepositoryWrapper() != null) {
              // Strip off the versionId
              itemId = StringUtils.splitStringAtString(itemId, ":")[0];
          }
      }

      boolean matchid = false;
      int numNodes = getNumNodes();
      for (int i = 0; i < numNodes; i++)
      {
        RuleNode child = getNode(i).evaluate(pTarget, pBeanInfo, pNameResolver);
        // Every child has to fold to a constant string while a target is present; a child that
        // still depends on something unresolved is an error, not a non-match.
        if (!(child instanceof ConstantRuleNode))
        {
          Object[] args =
            new Object[] {
              new Integer(i),
              getRuleOperation(),
              child.getRuleOperation(),
            };
          throw
            new RuleException
              (ResourceUtils.getMsgResource
               ("ruleTreeNonConstantStringChild", 
                MY_RESOURCE_NAME, sResourceBundle, args));
        } // if
        ConstantValue constant = ((ConstantRuleNode)child).getValue();
        if (!constant.isStringValue())
        {
          Object[] args =
            new Object[] {
              new Integer(i),
              getRuleOperation(),
              constant.getValue(),
            };
          throw
            new RuleException
              (ResourceUtils.getMsgResource
               ("ruleTreeNonStringConstantChild", 
                MY_RESOURCE_NAME, sResourceBundle, args));
        } // if

        // The comparison is exact and case-sensitive, and the loop stops at the first match, so
        // children after a match are not evaluated or checked.
        String id = constant.getStringValue();
        if (id.equals(itemId))
        {
          matchid = true;
          break;
        } // if
      } // for

      result =
        new ConstantRuleNode(getLogger(), matchid ? Boolean.TRUE : Boolean.FALSE);
    }
    else
    {
      RuleTree matchid = new MatchIdRuleTree(getLogger());

      int numNodes = getNumNodes();
      for (int i = 0; i < numNodes; i++)
      {
        RuleNode child = getNode(i).evaluate(pTarget, pBeanInfo, pNameResolver);
        // When there is no target, only the return type is checked, because the children may still
        // be non-constant at this stage.
        validateOneNodeType(i, child);

        matchid.addNode(child);
      } // for

      result = matchid;
    } // else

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
   * Creates a repository query matching the item IDs given by the constant
   * string child nodes.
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

    // We create a string array containing IDs to be matched. Then
    // use these IDs to create an ID matcher.
    int numNodes = getNumNodes();
    String[] idArray = new String[numNodes];
    for (int i = 0; i < numNodes; i++)
    {
      RuleNode child = getNode(i);
      // Building a query needs literal IDs, so every child must already be a string constant by
      // now, for example after an evaluate pass.
      if (!(child instanceof ConstantRuleNode))
      {
        Object[] args =
          new Object[] {
            new Integer(i),
            getRuleOperation(),
            child.getRuleOperation(),
          };
        throw
          new RuleException
            (ResourceUtils.getMsgResource
             ("ruleTreeNonConstantStringChild", 
              MY_RESOURCE_NAME, sResourceBundle, args));
      } // if
      ConstantValue constant = ((ConstantRuleNode)child).getValue();
      if (!constant.isStringValue())
      {
        Object[] args =
          new Object[] {
            new Integer(i),
            getRuleOperation(),
            constant.getValue(),
          };
        throw
          new RuleException
            (ResourceUtils.getMsgResource
             ("ruleTreeNonStringConstantChild", 
              MY_RESOURCE_NAME, sResourceBundle, args));
      } // if
      
      idArray[i] = constant.getStringValue();
    } // for

    // Each position of the array holds the ID taken from the child at the same index.
    Query query = pQueryBuilder.createIdMatchingQuery(idArray);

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
   * Does nothing.
   * @param pBeanInfo ignored
   */
  @Override
  protected void convertConstantTypes (DynamicBeanInfo pBeanInfo)
  {
    // Nothing to do here.
  } // convertConstantTypes(DynamicBeanInfo)

  //-------------------------------------
  /**
   * Gets the name of the rule operation this rule node implements; in this
   * case, 'matchid'.
   * @return the name of the operation this rule node implements
   */
  @Override
  public String getRuleOperation ()
  {
    return "matchid";
  } // getRuleOperation()

  //-------------------------------------
  /**
   * Returns a bitmask of RULE_RETURN_ types for this MatchIdRuleTree.
   * @return the boolean return type code
   */
  @Override
  protected int getReturnTypeCode ()
  {
    return 1;
  } // getReturnTypeCode() 

  //-------------------------------------
  /**
   * Creates an exact copy of this RuleNode with an internal tree of nodes that
   * do not reference any of the nodes in the original copy.  The new node or
   * tree is not tail-recursive or validated.
   * @return a copy of this RuleTree.
   */
  @Override
  public RuleNode copy ()
  {
    MatchIdRuleTree result = new MatchIdRuleTree(getLogger());
    result.initFrom(this);
    return result;
  } // copy()

  //-------------------------------------
} // class MatchIdRuleTree
