package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.NumberTable;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.dynamo.LangLicense;

import java.beans.IntrospectionException;
import java.util.Map;
import java.util.ResourceBundle;

//--------------------------------------------------------------------------------
/**
 * A leaf-node placeholder for a value in a tree that is retrieved from the object
 * being targeted.
 *
 * <pre>
 * <b>Targeting Rule Element:</b>
 *
 * &lt;<b>valueof</b> name="optionalNodeName" <b>target</b>=<i>propertyName</i> [tag="tagString"]&gt;
 *   value
 * &lt;/<b>valueof</b>&gt;
 * </pre>
 *
 */
public class TargetRuleNode
  extends RuleNode
  implements PropertyBasedRuleNode
{
  /** Class version string. */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/TargetRuleNode.java#3 $$Change: 1174377 $";

  //------------------------------------
  /** Resource bundle name. */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-------------------------------------
  // Property: propertyName
  /** The name of the relevant property */
  protected String mPropertyPath = null;
  
  /** The compiled property path for optimized access */
  PropertyPath mPropertyPathObj;

  //-------------------------------------
  // Constructors:
  //-------------------------------------

  /**
   * Default constructor.
   */
  public TargetRuleNode() {
    super();
  }

  /**
   * Construct a logging-enabled TargetRuleNode
   */
  public TargetRuleNode(ApplicationLogging pLogger) {
    super(pLogger);
  }

  /**
   * Construction with the property name of the property targeted by this
   * node.
   */
  public TargetRuleNode(String pPropertyName) {
    setPropertyName(pPropertyName);
  }

  /**
   * Construct with logging and the property name of the property targeted by
   * this node.
   */
  public TargetRuleNode(ApplicationLogging pLogger, String pPropertyName) {
    super(pLogger);
    setPropertyName(pPropertyName);
  }

  //-------------------------------------
  // Property: propertyName
  //-------------------------------------

  /**
   * Returns the property name of the property targeted by this node.
   */
  @Override
  public String getPropertyName() {
    return mPropertyPath;
  }
  
  /**
   * Sets the property name of the property targeted by this node.
   * 
   * @param pPropertyName the property targeted by this node
   */
  public void setPropertyName(String pPropertyName) {
    mPropertyPath = pPropertyName;
    // Drops the cached compiled path so the next getPropertyPath call reparses the new name;
    // without this a renamed node would keep querying the old path.
    mPropertyPathObj = null;
  }
  
  /**
   * Returns the PropertyPath object that encapsulates the compiled property path.
   * 
   * @return the PropertyPath object that encapsulates the compiled property path
   * @throws RuleException if there was a problem parsing the text
   */
  public PropertyPath getPropertyPath() throws RuleException {
    // Compiled lazily on first use and cached; a null name is handed to
    // PropertyPath.getPropertyPath as is, so callers that need a name run validate first.
    if (mPropertyPathObj == null)
      mPropertyPathObj = PropertyPath.getPropertyPath(mPropertyPath);
    return mPropertyPathObj;
  }

  /**
   * Validate: just check the property name validity.
   */
  @Override
  public void validate()
    throws RuleException
  {
    // A null name is the only invalid state checked here; an empty or malformed path passes and
    // fails later when the path is parsed.
    if (mPropertyPath == null) {
      Object args[] = { getRuleOperation() };
      throw new RuleException(
        ResourceUtils.getMsgResource(
          "targetRuleNodeNullName",
            MY_RESOURCE_NAME, sResourceBundle,
          args));
    }
  }

  //-------------------------------------
  /** 
   * Optimize the rule by resolving this to a constant rule, or to
   * an object with the property name left in the right format. 
   * If the node is evaluatable, it optimizes into a ConstantRuleNode
   * with the value as a constant.  If it is not evaluatable, it
   * optimizes to a new TargetRuleNode with the property name set
   * with any contained references expanded.  If it is not queryable,
   * it optimizes to a NullRuleNode.
   * 
   * @param pBeanInfo If set, check if the property is queryable and
   *   return a NullRuleNode if it is not.
   * @param pNameResolver If set, expand references in the
   *   property name.  If NULL, then it is the stored property name.
   */
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver)
    throws RuleException
  {
    validate();

    RuleNode newRule;
    // A concrete target takes precedence over bean info and resolver: the path is resolved against
    // it and the node becomes a constant, or a NullRuleNode when the value is null.
    if (pTarget != null) {
      // Optimize to a constant, if possible
      Object value = PathResolver.resolvePath (pTarget, mPropertyPath, pNameResolver);
      if (value == null) {
        newRule = new NullRuleNode(getLogger());
      } else {
        newRule = new ConstantRuleNode(getLogger(), value);
      }

    } else if ((pBeanInfo != null) && (!isQueryableProperty(pBeanInfo))) {
      // Optimize into a NullRuleNode, since this is not queryable
      newRule = new NullRuleNode(getLogger());

    } else if (pNameResolver == null) {
      // constructor not a singleton, so create a copy
      newRule = new TargetRuleNode(getLogger(), mPropertyPath);
    } else {
      // References inside the path are expanded through the resolver, and the new node holds the
      // expanded name.
      String propertyName = PathResolver.evaluatePropertyReferences ( mPropertyPath,
                                                                       pNameResolver);
      newRule = new TargetRuleNode(getLogger(), propertyName);
    }

    // carry over the tag
    newRule.setTag(getTag());

    if (isLoggingDebug()) {
      logDebug((pNameResolver == null ? "optimizing" : "evaluating") + ":\n" +
               "old rule:\n" + toString("  ") + "\n" +
               "new rule:\n" + newRule.toString("  "));
    }

    return newRule;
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
    validate();

    QueryExpression qe = null;

    // Each path segment wraps the previous expression, so "a.b" gives a query on b of the query on
    // a; indices on a segment apply before the next segment.
    PropertyPath path = getPropertyPath();
    String[] propertyNames = path.getPropertyNames();
    int[][] propertyIndices = path.getPropertyIndices();
    
    for (int i = 0; i < propertyNames.length; i++) {
      String propertyName = propertyNames[i];
      int indices[] = propertyIndices[i];
      
      // Build a query for the property
      if (qe == null)
        qe = pBuilder.createPropertyQueryExpression(propertyName);
      else
        qe = pBuilder.createPropertyQueryExpression(qe, propertyName);
        
      // A null from the builder means the property is unknown to this query, reported with the
      // segment name so the bad step in the path can be found.
      if (qe == null) {
        Object args[] = { propertyName, getRuleOperation() };
        throw new RuleException(
        ResourceUtils.getMsgResource(
          "targetRuleNodeNullPropertyQueryExpression",
            MY_RESOURCE_NAME, sResourceBundle,
          args));
      }
    
      // Index it if indices exist.  Each index functions like
      // a rule operation of ELEMENTAT with a constant and property
      // as children.
      if (indices != null) {
        // Each index wraps the current expression in an element-at; a segment with indices {0, 2}
        // yields elementAt(2, elementAt(0, prop)).
        for (int j = 0; j < indices.length; j++) {
          Object constant = NumberTable.getInteger(indices[j]);
          QueryExpression cqe = pBuilder.createConstantQueryExpression(constant);
          if (cqe == null) {
            Object args[] = { constant, getRuleOperation() };
            throw new RuleException(
            ResourceUtils.getMsgResource(
              "targetRuleNodeNullConstantQueryExpression",
                MY_RESOURCE_NAME, sResourceBundle,
              args));
          }
      
          qe = pBuilder.createElementAtQueryExpression(cqe, qe);
          if (qe == null) {
            Object args[] = { getRuleOperation() };
            throw new RuleException(
            ResourceUtils.getMsgResource(
              "targetRuleNodeNullElementAtQueryExpression",
                MY_RESOURCE_NAME, sResourceBundle,
              args));
          }
        }
      }
    }

    if (isLoggingDebug())
      logDebug(
        "creating repository query:\n" +
        "rules:\n" +
          toString("  ") + "\n" +
        "query: " + qe);

    return qe;
  }

  //-------------------------------------
  // Method: getReturnType
  /**
   * Get the node return type.
   */
  @Override
  protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
    try {
      DynamicBeanInfo beanInfo = pBeanInfo;
      DynamicPropertyDescriptor lastPropertyDescriptor = null;

      PropertyPath path = getPropertyPath();
      String[] propertyNames = path.getPropertyNames();
      int[][] propertyIndices = path.getPropertyIndices();
      // Only the last segment returns a descriptor or component type; earlier segments just move
      // beanInfo down one level.
      int last = propertyNames.length - 1;
      
      for (int i = 0; i < propertyNames.length; i++) {
        String propertyName = propertyNames[i];
        int indices[] = propertyIndices[i];
        
        DynamicPropertyDescriptor propertyDescriptor = 
          beanInfo.getPropertyDescriptor(propertyName);
          
        // If it returned null, maybe it's a dynamic part - check
        if (propertyDescriptor == null && lastPropertyDescriptor != null) {
          if (Map.class.isAssignableFrom(lastPropertyDescriptor.getPropertyType())) {
            Class type = lastPropertyDescriptor.getComponentPropertyType();
            if (type != null) {
              // A synthetic descriptor carrying only the map's value type; it has no bean info of
              // its own, so a further segment after it ends in null.
              propertyDescriptor = new DynamicPropertyDescriptor(propertyName);
              propertyDescriptor.setPropertyType(type);
            }
          }
        }
        
        // Still null?  Not supported via this mechanism.
        if (propertyDescriptor == null)
          return null;
        
        // Deal with indices
        if (indices == null) {
          
          // Not indexed.
          if (i == last) {           // Leaf node
            // The unindexed leaf returns the descriptor itself, not a Class, so
            // isQueryableProperty can test it for a repository descriptor.
            return propertyDescriptor;
          } else {                    // Trunk node
            beanInfo = propertyDescriptor.getPropertyBeanInfo();
            lastPropertyDescriptor = propertyDescriptor;
          }          
        } else {
          
          // Indexed
          if (indices.length > 1)
            return null;               // > 1 index not supported
            
          if (propertyDescriptor.isMultiValued()) {
            if (i == last) {           // Leaf node
              return propertyDescriptor.getComponentPropertyType();
            } else {                    // Trunk node
              beanInfo = propertyDescriptor.getComponentPropertyBeanInfo ();
              // Cleared because an indexed element is not a Map property, so the next segment may
              // not use the dynamic-map fallback.
              lastPropertyDescriptor = null;
            }
          } else {
            return null;              // Indexing by non-multi-value not supported
          }
        }

        // We might have failed to get the bean info for a trunk node
        if (beanInfo == null)
          return null;
      }
    } catch (RuleException re) {
      // Parse and introspection failures give an unknown type (null) rather than an error, which
      // isQueryableProperty then counts as queryable.
      return null;
    } catch (IntrospectionException ie) {
      return null;
    }
    
    // We really shouldn't get here: only if there were no properties at all.
    return null;
  }

  //-------------------------------------
  // Method: isQueryableProperty
  boolean isQueryableProperty(DynamicBeanInfo pBeanInfo) {
    // An indexed leaf yields a component Class rather than a descriptor
    Object returnType = getReturnType(pBeanInfo);
    
    // Only a repository descriptor can say no; an indexed leaf's Class, a non-repository
    // descriptor or an unresolved path (null) all count as queryable.
    if (returnType instanceof RepositoryPropertyDescriptor)
      return ((RepositoryPropertyDescriptor)returnType).isQueryable();
    else
      return true;        // Non-repository target must be queryable, and
                          //   repository targets must resolve.
  }

  //-------------------------------------
  /**
   * Convert constant types, if needed. This implementation
   * is a noop.
   */
  @Override
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {
    // no constants to convert
  }

  //-------------------------------------
  // Method: getRuleOperation
  /**
   * Get the XML element name for this rule type. This value
   * would be in the database table as rule_operation.
   */

  @Override
  public String getRuleOperation() {
    return "target";
  }

  //-------------------------------------
  // Method: getReturnTypeCode
  /**
   * Get the bit mask of valid return types.
   */
  @Override
  protected int getReturnTypeCode() {
    // Accepts every return type in the low eight bits, since the property's actual type is not
    // known to this node.
    return 255;
  }

  //-------------------------------------
  // Method: copy
  /**
   * Create and return a copy of this node
   */
  @Override
  public RuleNode copy() {
    TargetRuleNode result = new TargetRuleNode(getLogger(), mPropertyPath);
    // Copies the shared node state such as name and tag; the constructor sets only the logger and
    // path.
    result.initFrom(this);
    return result;
  }


  //-------------------------------------
  // Method: toString
  /**
   * Create an XML representation of this node and its children.
   */
  @Override
  public String toString(String pIndent) {
    StringBuffer buf = new StringBuffer();
    buf.append(pIndent);
    buf.append("<");
    buf.append("valueof");
    buf.append(" ");
    buf.append(getRuleOperation());
    buf.append("=\"");
    buf.append(mPropertyPath);
    buf.append("\"");
    if (getName() != null) {
      buf.append(" ");
      buf.append("name");
      buf.append("=\"");
      buf.append(getName());
      buf.append("\"");
    }
    if (getTag() != null) {
      buf.append(" ");
      buf.append("tag");
      buf.append("=\"");
      buf.append(getTag());
      buf.append("\"");
    }
    buf.append(">");
    return buf.toString();
  }
}
