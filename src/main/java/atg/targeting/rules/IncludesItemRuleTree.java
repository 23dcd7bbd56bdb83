package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.dynamo.LangLicense;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 *  A rule tree that tests whether any element of a collection
 *  matches a subrule.
 */
public class IncludesItemRuleTree
  extends RuleTree
  implements NegatableRuleTree
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IncludesItemRuleTree.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // Class variables
  //---------------------------------------------------------------------

  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle (MY_RESOURCE_NAME, LangLicense.getLicensedDefault ());

  //---------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------

  /**
   *  Create an IncludesItemRuleTree with no logger and negated = false.
   */
  public IncludesItemRuleTree ()
  {
    // Exactly two children are required: the collection-valued target and the subrule applied to
    // each element.
    super(2,2);
  }

  /**
   *  Create an IncludesItemRuleTree with a logger and negated = false.
   */
  public IncludesItemRuleTree (ApplicationLogging pLogger)
  {
    super(pLogger, 2, 2);
  }

  /**
   *  Create an IncludesItemRuleTree with no logger and specified negation.
   */
  public IncludesItemRuleTree (boolean pNegated)
  {
    // Negation is set after the base constructor runs, so the field initializer's false is always
    // overwritten here.
    this();
    setNegated(pNegated);
  }

  /**
   *  Create an IncludesItemRuleTree with a logger and specified negation.
   */
  public IncludesItemRuleTree (ApplicationLogging pLogger, boolean pNegated)
  {
    this (pLogger);
    setNegated(pNegated);
  }

  //---------------------------------------------------------------------
  // property: Negated
  //---------------------------------------------------------------------

  /** mNegated: true means the operator is "notincludesitem" */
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
   *  Return "includesitem" or "notincludesitem", depending on "negated".
   */
  public String getRuleOperation ()
  {
    return (mNegated ? "notincludesitem" :
                       "includesitem");
  }

  //---------------------------------------------------------------------
  // Property: Node validation
  //---------------------------------------------------------------------

  /**
   *  Validate that the first child node is a target and the
   *  second returns a boolean value.
   */
  public void validateNodeTypes ()
    throws RuleException
  {
    validateNodeTypes (getNode(0), getNode(1));
  }

  /**
   *  Validate that the first child node is a target and the
   *  second returns a boolean value.
   */
  protected void validateNodeTypes (RuleNode pChild1, RuleNode pChild2)
    throws RuleException
  {
    // The first child must be a target property reference, because getSubBeanInfo and
    // createQueryExpression cast it to TargetRuleNode and read its property name.
    if ( pChild1 instanceof TargetRuleNode )
    {
      // Good,
    }
    else 
    {
      Object[] args = {getRuleOperation (), pChild1.getRuleOperation ()};
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonTargetFirstChild",
                                                           MY_RESOURCE_NAME, sResourceBundle, args));
    }
    // Bit 1 of the return type code marks a boolean result; this class's own getReturnTypeCode
    // returns 1, so a nested includesitem passes as a second child.
    if((pChild2.getReturnTypeCode() & 1) == 0) {
      Object[] args = {getRuleOperation (), pChild2.getRuleOperation ()};
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonBooleanSecondChild",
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

    // Find out the entry's class.
    DynamicBeanInfo beanInfo2 = getSubBeanInfo(pBeanInfo);

    // If there's no target, don't attempt any optimizations.
    RuleNode result;
    // With no target this is an optimization pass: children are simplified and the tree is
    // rebuilt, never reduced to a constant.
    if ( pTarget == null ) 
    {
      RuleNode child1 = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);
      RuleNode child2 = getNode(1).evaluate(pTarget, beanInfo2, pNameResolver);

      // If either side is null, the result must be null.
      if ( (child1 instanceof NullRuleNode) ||
           (child2 instanceof NullRuleNode) )
      {
        // A null on either side makes the whole expression null, even when negated.
        result = new NullRuleNode(getLogger());
      }
      // Both sides evaluated.  Optimize what we can.
      else
      {
        validateNodeTypes(child1, child2);
        // The rebuilt tree keeps the same negation so "notincludesitem" survives optimization.
        RuleTree includesItem = new IncludesItemRuleTree(getLogger(), mNegated);
        includesItem.addNode(child1);
        includesItem.addNode(child2);
        result = includesItem;
      }
    }
    else 
    {
      // Validate the original tree to correctly catch invalid types.
      validateNodeTypes (getNode(0), getNode(1));

      // Evaluate node 1 on the target object.
      RuleNode child1 = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);

      // Iterate over the list/map result to find out if any element passes child2.
      boolean matched = false;
      if ( child1 instanceof ConstantRuleNode ) 
      {
        ConstantValue constant = ((ConstantRuleNode)child1).getValue();
        if ( constant.isIndexableValue() ) 
        {
          int len = constant.getMultiValueSize();
          // Stops at the first element whose subrule is true; later elements are not evaluated, so
          // their errors are not raised.
          for(int i=0; i<len; i++) 
          {
            Object subTarget = constant.getIndexableValueElementAt(i);
            if(evaluateSubRule(subTarget, beanInfo2, pNameResolver) == true) 
            {
              matched = true;
              break;
            }
          }
        }
        else if ( constant.isSetValue() ) 
        {
          Set set = constant.getSetValue();
          for (Iterator iter = set.iterator(); iter.hasNext(); )
          {
            Object subTarget = iter.next();
            if(evaluateSubRule(subTarget, beanInfo2, pNameResolver) == true) 
            {
              matched = true;
              break;
            }
          }
        }
        else if ( constant.isMapValue() ) 
        {
          // For maps only the values are tested against the subrule; keys are ignored.
          Map map = constant.getMapValue();
          Collection values = map.values();
          for (Iterator iter = values.iterator(); iter.hasNext(); )
          {
            Object subTarget = iter.next();
            if(evaluateSubRule(subTarget, beanInfo2, pNameResolver) == true)
            {
              matched = true;
              break;
            }
          }
        }
        // Not a collection.
        else {
          // Safe cast because validateNodeTypes above already required a TargetRuleNode in
          // position 0.
          TargetRuleNode target = (TargetRuleNode)getNode(0);
          Object[] args = {target.getPropertyName()};
          throw new RuleException(ResourceUtils.getMsgResource("ruleTreeInvalidIncludesItemProperty",
                                                               MY_RESOURCE_NAME, sResourceBundle, args));
        }
      }
      else if ( child1 instanceof NullRuleNode ) 
      {
        // A null collection matches nothing.
      }
      else
      {
        Object[] args = {getRuleOperation (), child1.getRuleOperation ()};
        throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonConstantEvaluatedFirstChild",
                                                             MY_RESOURCE_NAME, sResourceBundle, args));
      }

      // Wrap the response as a ConstantRuleNode
      Boolean value = ((matched && !mNegated) || (!matched && mNegated)) ? Boolean.TRUE : Boolean.FALSE;
      result = new ConstantRuleNode(getLogger(), value);

    } // if(pTarget == null)

    // The tag is copied so the replacement node can stand in for this one.
    result.setTag(getTag());
    if (isLoggingDebug ())
    {
      // A null resolver is taken to mean an optimization pass rather than a real evaluation.
      logDebug((pNameResolver==null ? "optimizing" : "evaluating") + ":\nold rule:\n" + toString("  ") + "\nnew rule:\n" + result.toString("  "));
    }
    return result;
  }

  /**
   *  Evaluate the matching subrule.
   */
  boolean evaluateSubRule (Object pSubTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver)
    throws RuleException
  {
    // Each element becomes the target of the second child, so property references there resolve
    // against the element.
    RuleNode subResult = getNode(1).evaluate(pSubTarget, pBeanInfo, pNameResolver);
    if ( subResult instanceof ConstantRuleNode ) 
    {
      ConstantValue c = ((ConstantRuleNode)subResult).getValue();
      if (c.isBooleanValue()) 
      {
        return c.getBooleanValue();
      }
      else 
      {
        Object[] args = {getRuleOperation (), c};
        throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonBooleanEvaluatedSecondChild",
                                                             MY_RESOURCE_NAME, sResourceBundle, args));
      }
    }
    else if ( subResult instanceof NullRuleNode ) 
    {
      // all we care about are non-null Boolean values.
      return false;
    }
    else 
    {
      Object[] args = {getRuleOperation (), subResult.getRuleOperation ()};
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonConstantEvaluatedSecondChild",
                                                           MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  /**
   *  Return our second node's beaninfo.
   */
  DynamicBeanInfo getSubBeanInfo (DynamicBeanInfo pBeanInfo) 
    throws RuleException
  {
    // Without bean info there is nothing to derive the element type from; the subrule then gets
    // null bean info.
    if(pBeanInfo == null) {
      return null;
    }

    // Find out the entry's class.
    RuleNode child1 = getNode(0);
    if ( child1 instanceof TargetRuleNode )
    {
      // Good,
    }
    else {
      Object[] args = {getRuleOperation (), child1.getRuleOperation ()};
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonTargetFirstChild",
                                                           MY_RESOURCE_NAME, sResourceBundle, args));
    }
    TargetRuleNode target = (TargetRuleNode)child1;
    DynamicPropertyDescriptor desc = (DynamicPropertyDescriptor)target.getReturnType(pBeanInfo);
    try {
      // A property whose descriptor is unknown or whose component type cannot be introspected
      // yields null rather than an error.
      if(desc == null) return null;
      return desc.getComponentPropertyBeanInfo();
    }
    catch(IntrospectionException e) {
      return null;
    }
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

    // Get the qualifying property's qexpr.
    TargetRuleNode node1 = (TargetRuleNode)getNode(0);
    String propertyName = node1.getPropertyName();
    RepositoryItemDescriptor id = pBuilder.getRepositoryView().getItemDescriptor();
    RepositoryPropertyDescriptor pd = null;
    int ix;
    // Walk the dotted property path down to the collection's element item descriptor.
    do {
      // For a path such as "a.b.c", each loop pass strips one leading segment and moves id to that
      // property's item descriptor; the last segment is looked up on the final descriptor.
      String itemDescHop = propertyName;
      ix = propertyName.indexOf('.');
      if(ix == -1) {
        pd = (RepositoryPropertyDescriptor)id.getPropertyDescriptor(propertyName);
      }
      else {
        itemDescHop = propertyName.substring(0, ix);
        propertyName = propertyName.substring(ix+1);
        pd = (RepositoryPropertyDescriptor)id.getPropertyDescriptor(itemDescHop);
        if(pd != null) {
          id = pd.getPropertyItemDescriptor();
        }
      }
    } while(pd != null && id != null && ix != -1);
    // The final property must be a collection of repository items; its component descriptor
    // becomes id and supplies the query builder for the subrule.
    if(pd == null || id == null || (id=pd.getComponentItemDescriptor()) == null) {
      Object[] args = {propertyName};
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeInvalidIncludesItemProperty",
                                                           MY_RESOURCE_NAME, sResourceBundle, args));
    }

    // Get the original qualifying property's qexpr.
    QueryExpression child1 = node1.createQueryExpression (pBuilder);

    // Qualify the entry object by the nested subrule.
    Query query = null;
    // The subrule query is built against the element item type's view, not the outer view.
    Query child2 = getNode(1).createQuery (id.getRepositoryView().getQueryBuilder());
    // If the subrule yields no query, null is returned and no includes-item query is built.
    if ( child2 != null ) 
    {
      query = pBuilder.createIncludesItemQuery (child1, child2);
      if ( mNegated )
        query = pBuilder.createNotQuery (query);
      if ( query == null ) {
        Object[] args = {getRuleOperation ()};
        throw new RuleException(ResourceUtils.getMsgResource("ruleNodeNullQuery",
                                                             MY_RESOURCE_NAME, sResourceBundle, args));
      }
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
    // Type code 1 is the boolean bit that validateNodeTypes tests on a second child.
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

    DynamicBeanInfo node1BeanInfo = pBeanInfo;
    DynamicBeanInfo node2BeanInfo = pBeanInfo;

    // Only repository descriptors let the dotted path be walked; otherwise both children convert
    // against the outer bean info.
    if (pBeanInfo instanceof RepositoryItemDescriptor)
    {
      TargetRuleNode node1 = (TargetRuleNode)getNode(0);
      String propertyName = node1.getPropertyName();
      RepositoryItemDescriptor id = (RepositoryItemDescriptor) pBeanInfo;
      RepositoryPropertyDescriptor pd = null;
      int ix;
      // Walk the dotted property path down to the collection's element item descriptor.
      do {
        String itemDescHop = propertyName;
        ix = propertyName.indexOf('.');
        if(ix == -1) {
          pd = (RepositoryPropertyDescriptor)id.getPropertyDescriptor(propertyName);
        }
        else {
          itemDescHop = propertyName.substring(0, ix);
          propertyName = propertyName.substring(ix+1);
          pd = (RepositoryPropertyDescriptor)id.getPropertyDescriptor(itemDescHop);
          if(pd != null) {
            id = pd.getPropertyItemDescriptor();
          }
        }
      } while(pd != null && id != null && ix != -1);
      if(pd == null || id == null || (id=pd.getComponentItemDescriptor()) == null) {
        if(isLoggingError()) {
          Object[] args = {propertyName};
          logError(ResourceUtils.getMsgResource("ruleTreeInvalidIncludesItemProperty",
                                                MY_RESOURCE_NAME, sResourceBundle, args));
        }
        // On an unresolved path the error is only logged and neither child is converted.
        return;
      }

      // Constants in the subrule are converted against the element's item type, since the subrule
      // runs on elements.
      node2BeanInfo = id;
    }

    child1.convertConstantTypes(node1BeanInfo);
    child2.convertConstantTypes(node2BeanInfo);
  }

  //---------------------------------------------------------------------
  // Method: copy()
  //---------------------------------------------------------------------

  /**
   *  @see RuleNode#copy
   */
  public RuleNode copy () {
    IncludesItemRuleTree result = new IncludesItemRuleTree (getLogger(), mNegated);
    // initFrom supplies the children; negation is passed to the constructor because it is kept
    // separately in mNegated.
    result.initFrom(this);
    return result;
  }

}
