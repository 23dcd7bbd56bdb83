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
 * A rule that refers to another rule by a name-path. When evaluated with a
 * NameResolver, the name-path is resolved and the referenced rule is
 * evaluated in its place.
 */
public class RuleNodeReference extends RuleNode {
  //------------------------------------
  //constants
  //------------------------------------
  /*  CLASS VERSION uses a tag according to RCS standards.  */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNodeReference.java#3 $$Change: 1174377 $";
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  /**
   * The bundle is loaded once per class, using the licensed default locale.
   */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
  protected static final String REFERENCE_NODE_NAME = "reference";

  //-----------------------------------
  // member variables
  //-----------------------------------
  // The name-path of the referenced rule, resolved through the NameResolver
  protected String mReferenceName;
  protected boolean mCanBeNull = false;

  //-----------------------------------
  // constructors
  //----------------------------------
  /**
   * Required empty constructor.
   */
  public RuleNodeReference() {
  }
  /**
   * Simple constructor.
   */
  public RuleNodeReference(ApplicationLogging pLogger) {
    super(pLogger);
  }
  /**
   * Name/path constructor.
   */
  public RuleNodeReference(String pReferenceName) {
    setReferenceName(pReferenceName);
  }
  /**
   * Name/Logger constructor.
   */
  public RuleNodeReference(ApplicationLogging pLogger,String pReferenceName) {
    super(pLogger);
    setReferenceName(pReferenceName);
  }
  /**
   * Name/boolean RuleNodeReference constructor.
   */
  public RuleNodeReference(String pReferenceName,boolean pCanBeNull) {
    this(pReferenceName);
    setCanBeNull(pCanBeNull);
  }
  /**
   * Logger/reference name/canBeNull constructor.
   */
  public RuleNodeReference(ApplicationLogging pLogger,
  String pReferenceName,
  boolean pCanBeNull) {
    super(pLogger);
    setReferenceName(pReferenceName);
    setCanBeNull(pCanBeNull);
  }
  //------------------------------------
  // g/s
  //-----------------------------------
  /**
   * Get the referenceName of this RuleNodeReference.
   */
  public String getReferenceName() {
    return mReferenceName;
  }
  /**
   * Set the referenceName of this RuleNodeReference.
   */
  public void setReferenceName(String pReferenceName) {
    mReferenceName = pReferenceName;
  }
  //------------------------------------
  // g/s canBeNull
  //----------------------------------
  /**
   * Whether the reference name-path may resolve to null.
   */
  public boolean getCanBeNull() {
    return mCanBeNull;
  }
  /**
   * Set the canBeNull
   */
  public void setCanBeNull(boolean pCanBeNull) {
    mCanBeNull = pCanBeNull;
  }
  //---------------------------------------
  // validate
  //--------------------------------------
  /**
   * Ensures that this RuleNodeReference is valid to be evaluated.
   * <p>
   * The default impl throws a RuleException if the name-path is null.
   */
  public void validate() throws RuleException {
    // Only a null name-path is rejected. An empty name-path passes this check.
    if (mReferenceName==null) {
      Object[] args = new Object[] {getRuleOperation()};
      throw new RuleException(ResourceUtils.getMsgResource("ruleNodeReferenceNullName",
      MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }
  //------------------------------------
  //methods
  //-----------------------------------
  /**
   * Return a new, evaluated RuleNode.
   * <p>
   * If a NameResolver is passed in, then evaluate will attempt to resolve
   * the reference name-path from the NameResolver and return the
   * evaluated result. If it resolves to null and canBeNull is set, a
   * NoopRuleNode is returned; if it resolves to null otherwise, or to
   * something that is not a RuleNode, a RuleException is thrown.
   * <p>
   * If no NameResolver is provided, then an equivalent RuleNodeReference
   * is returned.
   */
  public RuleNode evaluate(
  Object pTarget,
  DynamicBeanInfo pBeanInfo,
  NameResolver pNameResolver) throws RuleException {
    // be sure we are valid
    validate();
    RuleNode result;
    // attempt to resolve the property value
    if (pNameResolver==null) {
      // Without a resolver the reference cannot be resolved, so an equivalent unresolved copy is
      // returned. Later query creation on that copy will still fail.
      result = new RuleNodeReference(getLogger(), mReferenceName,mCanBeNull);
    } else {
      Object value =
      PathResolver.resolvePropertyPath(mReferenceName, pNameResolver);
      // A null resolution becomes a no-op node only when canBeNull is set. A null without that
      // flag, or any non-RuleNode value, is an error, and the message reports the resolved value
      // ("null" when absent).
      if (value==null&&mCanBeNull) {
        result = new NoopRuleNode(getLogger());
      } else if (value!=null&&value instanceof RuleNode) {
        // The referenced rule is evaluated in this node's place with the same target, bean info
        // and resolver. It may itself contain references, which resolve recursively.
        result =
        ((RuleNode) value).evaluate(pTarget,pBeanInfo,pNameResolver);
      } else {
        Object args[] = new Object[] {getRuleOperation(),mReferenceName,value==null?"null":value.toString()};
        throw new RuleException(ResourceUtils.getMsgResource("ruleNodeReferenceIllegalReference", MY_RESOURCE_NAME, sResourceBundle, args) );
      }
    }
    // The replacement node carries this reference's tag, whichever branch produced it.
    result.setTag(getTag());
    if (isLoggingDebug()) {
      logDebug((pNameResolver==null?"optimizing":"evaluating")+":\nold rule:\n" + toString("  ")+"\nnew rule:\n" + result.toString("  "));
    }
    return result;
  }
  /**
   * Prepare and return a QueryExpression for this rule suitable
   * for use against the target repositoryitem.
   * <p>
   * This rule must be "evaluated", that is, its name/path must resolve
   * and be replaced by the resolved rule before this method is called or else
   * a RuleException will be thrown.
   **/
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
  throws RuleException, RepositoryException {
    // This method always throws. References must be replaced through evaluate before any query is
    // built.
    Object[] args = new Object[] {getRuleOperation(),mReferenceName};
    throw new RuleException(ResourceUtils.getMsgResource("ruleNodeReferenceCreateQueryExpressionCalled", MY_RESOURCE_NAME, sResourceBundle, args) );
  }
  /**
   * Get the type of the rule.
   *
   * This rule does not return data.  It references another rule/rule tree
   * which does.
   **/
  protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
    return null;
  }
  /**
   * This rule/rule tree is not returning data, so we won't try
   * to convert data here, in our case.
   **/
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {
  }
  /**
   * Get the rule string.
   **/
  public String getRuleOperation() {
    return REFERENCE_NODE_NAME;
  }
  /**
   * Get the return type code for this RuleNode.
   **/
  protected int getReturnTypeCode() {
    return 255;
  }
  /**
   * Return a copy of this RuleNodeReference.
   */
  public RuleNode copy() {
    RuleNodeReference result =
    new RuleNodeReference(getLogger(), mReferenceName,mCanBeNull);
    // The copy first gets name-path and canBeNull from the constructor, then takes the remaining
    // shared state from initFrom.
    result.initFrom(this);
    return result;
  }
  /**
   * RuleNodes override this method to display their contents.
   */
  public String toString(String pIndent) {
    // The result renders as a rule element with a src attribute. The name and tag attributes are
    // written only when they are non-null, and attribute values are not escaped.
    StringBuffer buf = new StringBuffer();
    buf.append(pIndent);
    buf.append("<");
    buf.append("rule");
    buf.append(" ");
    buf.append("src");
    buf.append("=\"");
    buf.append(mReferenceName);
    buf.append("\"");
    if (getName()!=null) {
      buf.append(" ");
      buf.append("name");
      buf.append("=\"");
      buf.append(getName());
      buf.append("\"");
    }
    if (getTag()!=null) {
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
