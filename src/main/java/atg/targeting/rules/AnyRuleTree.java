package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * This is the rule-tree for an 'any' rule. It behaves like an 'or',
 * except that with no children it evaluates to a constant 'true'.
 */
public class AnyRuleTree extends OrRuleTree {
	//-------------------------------------
	// class members
	//-------------------------------------

	/**
	 * The class version string.
	 */
	public static String CLASS_VERSION =
			"$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/AnyRuleTree.java#3 $$Change: 1174377 $";

	private static ResourceBundle sResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingResources",
			LangLicense.getLicensedDefault());

	//-------------------------------------
	/**
	 * Constructor
	 */
	public AnyRuleTree() {
		super();
	}

	/**
	 * Constructor
	 */
	public AnyRuleTree(ApplicationLogging pLogger) {
		super(pLogger);
	}

	//-------------------------------------
	// RuleNode method implementation
	//-------------------------------------

	/**
	 * Evaluates this rule; an 'any' without children is always true.
	 *
	 * @see atg.targeting.rules.RuleNode#evaluate
	 */
	public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
							 NameResolver pNameResolver) throws RuleException {
		RuleNode result;

		// With no children this returns true before super.evaluate runs, so the child-count
		// validation in the parent is never reached for an empty 'any'.
		if (getNumNodes() == 0) {
			result = new ConstantRuleNode(getLogger(), Boolean.TRUE);
		} else {
			result = super.evaluate(pTarget, pBeanInfo, pNameResolver);
		}

		// The tag is set again here so it appears on the constant result as well as on the result
		// from the parent.
		result.setTag(getTag());
		return result;
	}

	/**
	 * Returns the name of this node, for debugging. This is one of the
	 * schema rule node elements.
	 */
	public String getRuleOperation() {
		return "any";
	}

	/**
	 * Returns a copy of this node.
	 */
	public RuleNode copy() {
		AnyRuleTree result = new AnyRuleTree(getLogger());
		result.initFrom(this);
		return result;
	}
}  // AnyRuleTree
