package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * This is a leaf node holding a constant value.
 * <p>
 * When printed, double quotes in the value are escaped with a backslash
 * and backticks are doubled.
 */
public class ConstantRuleNode extends RuleNode {
	//-------------------------------------
	// class members
	//-------------------------------------

	/**
	 * The class version string.
	 */
	public static String CLASS_VERSION =
			"$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/ConstantRuleNode.java#3 $$Change: 1174377 $";

	static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
	private static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME,
			LangLicense.getLicensedDefault());

	//-------------------------------------
	// member variables
	//-------------------------------------
	private static final String[] VALUE_REPLACEMENTS = { "\"", "\\\"", "`", "``" };
	public static final String[] BACK_OUT_VALUE_REPLACEMENTS = { "\\\"", "\"", "``", "`" };

	/**
	 * The constant value represented by this instance.
	 */
	protected ConstantValue mConstantValue = null;

	//-------------------------------------
	/**
	 * Constructor
	 */
	public ConstantRuleNode(Object pValue) {
		// A value that is already a ConstantValue is stored as it is; any other value is wrapped.
		mConstantValue = pValue instanceof ConstantValue ? (ConstantValue) pValue : ConstantValue.getConstantValue(pValue);
	}

	/**
	 * Constructor
	 */
	public ConstantRuleNode(ApplicationLogging pLogger, Object pValue) {
		super(pLogger);
		mConstantValue = pValue instanceof ConstantValue ? (ConstantValue) pValue : ConstantValue.getConstantValue(pValue);
	}

	//-------------------------------------
	// reference methods
	//-------------------------------------

	/**
	 * Returns the constant value represented by this instance.
	 */
	public ConstantValue getValue() {
		return mConstantValue;
	}

	/**
	 * Sets the value.
	 */
	public void setValue(ConstantValue pConstantValue) {
		mConstantValue = pConstantValue;
	}

	//-------------------------------------
	// RuleNode method implementation
	//-------------------------------------

	/**
	 * Returns a rule node that is a copy of this constant node.
	 */
	public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
							 NameResolver pNameResolver) throws RuleException {
		// Evaluation returns a copy, so the tag can be set on the result without changing this
		// node.
		RuleNode result = copy();

		if (isLoggingDebug()) {
			logDebug((pNameResolver == null ? "optimizing" : "evaluating") + ":\n" + "old rule:\n" + toString("  ")
					+ "\n" + "new rule:\n" + result.toString("  "));
		}

		result.setTag(getTag());
		return result;
	}

	/**
	 * Creates a constant query expression for this node's value.
	 */
	protected QueryExpression createQueryExpression(QueryBuilder pBuilder) throws RuleException, RepositoryException {
		// A constant holding a null value would throw on value.toString() in the error path below.
		Object value = mConstantValue.getValue();

		QueryExpression qe = pBuilder.createConstantQueryExpression(value);

		if (qe == null) {
			Object[] args = { getRuleOperation(), value.toString() };
			throw new RuleException(ResourceUtils
					.getMsgResource("constantRuleNodeNullQueryExpression", MY_RESOURCE_NAME, sResourceBundle, args));
		}

		if (isLoggingDebug()) {
			logDebug("creating repository query:\n" + "rules:\n" + toString("  ") + "\n" + "query: " + qe);
		}

		return qe;
	}

	/**
	 * A constant has no declared type of its own.
	 */
	protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
		// A null type means a parent comparison cannot convert another constant to this node's
		// type.
		return null;
	}

	/**
	 * Does nothing; constants are converted by their parent node.
	 */
	protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {
		// nothing to be done -- we are the constant that needs to be converted
	}

	/**
	 * Returns the name of this node, for debugging. This is one of the
	 * schema rule node elements.
	 */
	public String getRuleOperation() {
		return "constant";
	}

	/**
	 * This returns a bit-map telling what type of value this node 'represents'.
	 */
	protected int getReturnTypeCode() {
		// 255 sets all eight low bits, so a constant passes every type-mask check its parent
		// applies.
		return 255;
	}

	/**
	 * Returns a copy of this node.
	 */
	public RuleNode copy() {
		// The ConstantValue is shared with the copy rather than copied, so setValue on one node
		// does not affect the other.
		ConstantRuleNode result = new ConstantRuleNode(getLogger(), mConstantValue);
		result.initFrom(this);
		return result;
	}

	/**
	 * Prints this as &lt;valueof constant="..." name="..." tag="..."&gt;.
	 */
	public String toString(String pIndent) {
		StringBuffer buf = new StringBuffer();
		buf.append(pIndent);
		buf.append("<");
		buf.append("valueof");
		buf.append(" ");
		buf.append(getRuleOperation());
		buf.append("=\"");
		// Double quotes and backticks are escaped so the value cannot end the quoted attribute;
		// BACK_OUT_VALUE_REPLACEMENTS reverses these pairs.
		buf.append(StringUtils.replaceSubstrings(mConstantValue.toString(), VALUE_REPLACEMENTS));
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
}  // ConstantRuleNode
