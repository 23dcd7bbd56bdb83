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

//--------------------------------------------------------------------------
/** 
 * A rule expression that returns the value of a Nucleus component property 
 * during evaluation. The component name and property name are denoted by
 * the path property in the form "componentName.propertyName".
 * Some examples:
 * <pre>
 * &lt;valueof bean="requestInfo.userAgent" &gt;
 * &lt;valueof path="requestInfo.userAgent" &gt;
 * </pre>
 *<p>
 */
public  class PropertyRuleNode extends RuleNode implements PropertyBasedRuleNode {
  //-----------------------------------
  /** Class version string */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/PropertyRuleNode.java#3 $$Change: 1174377 $";

  //--------------------------------------
  /** resource bundle property */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  //--------------------------------------
  /** resource bundle */
  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
  
  //----------------------------------------
  // Member Variables
  //----------------------------------------
  protected String mObjectName;
  protected String mPropertyName;
  protected String mPath;

  //----------------------------------------
  // Constructors
  //----------------------------------------
  //----------------------------------------
  /** 
   * Construct an empty PropertyRuleNode.
   */
  public PropertyRuleNode() {}
  
  //----------------------------------------
  /**
   * construct a property-based rule node with the given logger
   */
  public PropertyRuleNode(ApplicationLogging pLogger) { super(pLogger); }
  
 /** 
  * Construct a PropertyRuleNode with the given path.
  *           Usually a string in the form 'componentName.propertyName'
  *           but may contain multiple property names for nested properties and
  *           may contain array indices such as:
  *           'componentName.nestedPropertyName[5].propertyName'.
  */
  public PropertyRuleNode(String pPath) { setPath(pPath); }
  
  //----------------------------------------
  /**
   * construct a property-base rule node with the given logger and path
   */
  public PropertyRuleNode(ApplicationLogging pLogger, String pPath) {
    super(pLogger);
    setPath(pPath);
  }

 /** 
  * Construct an empty PropertyRuleNode with the designated
  * component and property names.
  * 
  * @param pObjectName The name of the component containing the property.
  * @param pPropertyName The name of the property in the named component.
  */
  public PropertyRuleNode(String pObjectName, String pPropertyName) {
    setObjectName(pObjectName);
    setPropertyName(pPropertyName);
  }
  
  //----------------------------------------
  /**
   * construct a property-base rule node with the component and property and
   * the given logger
   * 
   * @param pLogger The ApplicationLogging facility to use
   * @param pObjectName The name of the component containing the property.
   * @param pPropertyName The name of the property in the named component.
   */
  public PropertyRuleNode(ApplicationLogging pLogger, String pObjectName,
                          String pPropertyName) {

    super(pLogger);
    setObjectName(pObjectName);
    setPropertyName(pPropertyName);
  }

  //----------------------------------------
  // Methods
  //----------------------------------------
  public String getPath() {
    // The path is built lazily and cached; both setters clear it, so it is rebuilt from the
    // current names.
    if (mPath == null) {
      // With no component name the path is empty, even if a property name is set.
      if (getObjectName() == null) mPath = "";
      else if (getPropertyName() == null) mPath = getObjectName();
      else mPath = getObjectName() + "." + getPropertyName();
    }
    return mPath;
  }

  public void setPath(String pPath) {
    // Only the first dot splits, so "comp.a.b" keeps "a.b" as the property name for nested lookup.
    int ix = pPath.indexOf('.');
    if (ix < 0) {
      setObjectName(pPath);
      setPropertyName(null);
    } else {
      setObjectName(pPath.substring(0, ix));
      setPropertyName(pPath.substring(ix + 1));
    }
    // Assigned after the setters because each of them resets mPath to null.
    mPath = pPath;
  }
  
  /** get the name of the component */
  public String getObjectName() { return mObjectName; }

  /** set the name of the component */
  public void setObjectName(String pObjectName) { 
    mPath = null; 
    mObjectName = pObjectName;
  }

  /** get the name of the property */
  public String getPropertyName() { return mPropertyName; }
  
  /** set the name of the property */
  public void setPropertyName(String pPropertyName) { 
    mPath = null; 
    mPropertyName = pPropertyName;
  }
  
  /** Validate that the node is correctly formed */
  public void validate() throws RuleException { 
    // Both names null means no path was ever set; an empty string still passes.
    if ((getObjectName() == null) && (getPropertyName() == null)) {
      Object[] args = { getRuleOperation() }; 
      throw new RuleException(ResourceUtils.getMsgResource("propertyRuleNodeNullPath", MY_RESOURCE_NAME, sResourceBundle, args)); 
    }
  }
  
  //----------------------------------------
  public RuleNode evaluate (Object pTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver) throws RuleException {
    validate();
    RuleNode result;
  
    // Without a resolver nothing can be looked up, so the node is copied unchanged for later
    // evaluation rather than reduced to a value.
    if (pNameResolver == null) {
      result = new PropertyRuleNode(getLogger(), getPath());
    } else {
      
      // A null result becomes a NullRuleNode instead of a ConstantRuleNode holding null.
      Object value = PathResolver.resolvePropertyPath(getPath(), pNameResolver);
      if (value == null) result = new NullRuleNode(getLogger());
      else result = new ConstantRuleNode(getLogger(), value);
    }
    // The tag is carried over so the replacement node stays identifiable to evaluator tags.
    result.setTag(getTag());
    if (isLoggingDebug()) logDebug((pNameResolver == null ? "optimizing" : "evaluating") + ":\nold rule:\n" + toString("  ") + "\nnew rule:\n" + result.toString("  "));
    return result;
  }

  /** 
   * PropertyRuleNode(s) cannot create a query expression; this always
   * throws a RuleException.
   */
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder) 
    throws RuleException, RepositoryException {
    // Validation runs first, so a node with no path reports that problem instead of the
    // query-expression one.
    validate();
    Object[] args = { getRuleOperation(), getPath() };
    throw new RuleException(ResourceUtils.getMsgResource("propertyRuleNodeCreateQueryExpressionCalled", MY_RESOURCE_NAME, sResourceBundle, args)); 
  }
  
  //----------------------------------------
  /**
   * Always returns null.
   */
  protected Object getReturnType(DynamicBeanInfo pBeanInfo) { 
    return null;
  }

  //----------------------------------------
  /**
   * Does nothing.
   */
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {}

  //----------------------------------------
  /**
  * Returns the rule operation name for this node, which is "bean".
  */
  public String getRuleOperation() {
    return RuleConstants.BEAN_ATTRIBUTE_NAME;
  }

  /**
   * The value type is known only after resolution, so any return type is accepted.
   */
  protected int getReturnTypeCode() { return RuleConstants.RETURN_TYPE_ANY; }

  /** 
   * returns a copy of this rule node 
   */
  public RuleNode copy() {
    // The copy is built from the path string, so names set separately are joined back through
    // getPath before being split again.
    PropertyRuleNode result = new PropertyRuleNode(getLogger(), getPath());
    result.initFrom(this);
    return result;
  }

  /** 
   * returns the toString representation of this node's properties using the given indent 
   */
  public String toString(String pIndent) {
    StringBuffer buf = new StringBuffer();
    buf.append(pIndent);
    buf.append("<");
    buf.append(RuleConstants.VALUEOF_TAG);
    
    buf.append(" ");
    buf.append(getRuleOperation());
    buf.append("=\"");
    buf.append(getPath());
    buf.append("\"");
    
    if (getName() != null) {
      buf.append(" ");
      buf.append(RuleConstants.NAME_ATTRIBUTE_NAME);
      buf.append("=\"");
      buf.append(getName());
      buf.append("\"");
    }
    if (getTag() != null) {
      buf.append(" ");
      buf.append(RuleConstants.TAG_ATTRIBUTE_NAME);
      buf.append("=\"");
      buf.append(getTag());
      buf.append("\"");
    }
    
    buf.append(">");
    return buf.toString();
  }

}
