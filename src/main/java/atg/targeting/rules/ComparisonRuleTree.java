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
 * Rule tree comparing its two child rules with one of the comparison operators.
 */
public class ComparisonRuleTree extends RuleTree {
	//-------------------------------------
	// class members
	//-------------------------------------

	/**
	 * The class version string.
	 */
	public static String CLASS_VERSION =
			"$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/ComparisonRuleTree.java#3 $$Change: 1174377 $";

	static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
	private static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME,
			LangLicense.getLicensedDefault());

	// the types of comparisons one can do
	// @todo maybe this should be RuleCompareType
	public static final int EQUALS = 1;
	public static final int NOT_EQUALS = 2;
	public static final int LESS_THAN = 3;
	public static final int GREATER_THAN = 4;
	public static final int LESS_THAN_OR_EQUALS = 5;
	public static final int GREATER_THAN_OR_EQUALS = 6;

	//-------------------------------------
	// member variables
	//-------------------------------------

	/**
	 * This defines the type of comparison to be done, and is one of the
	 * above constants.
	 */
	protected int mOperator;

	//-------------------------------------
	/**
	 * Constructor
	 */
	public ComparisonRuleTree(int pOperator) {
		// A comparison requires exactly two children, as the minimum and maximum counts passed
		// here.
		super(2, 2);
		setOperator(pOperator);
	}

	/**
	 * Constructor
	 */
	public ComparisonRuleTree(ApplicationLogging pLogger, int pOperator) {
		super(pLogger, 2, 2);
		setOperator(pOperator);
	}

	//-------------------------------------
	// reference methods
	//-------------------------------------

	public int getOperator() {
		return mOperator;
	}

	/**
	 * Only the six operator constants are accepted, so every switch on mOperator elsewhere can
	 * rely on it holding one of them.
	 */
	public void setOperator(int pOperator) {
		switch (pOperator) {
			case EQUALS:
			case NOT_EQUALS:
			case LESS_THAN:
			case GREATER_THAN:
			case LESS_THAN_OR_EQUALS:
			case GREATER_THAN_OR_EQUALS:
				break;
			default:
				Object[] args = { new Integer(pOperator) };
				throw new IllegalArgumentException(ResourceUtils.getMsgResource("comparisonRuleTreeIllegalOperator",
																				MY_RESOURCE_NAME, sResourceBundle,
																				args));
		}

		mOperator = pOperator;
	}

	/**
	 * Validates node's types for the nodes with the given children.
	 */
	public void validateNodeTypes() throws RuleException {
		validateNodeTypes(getNode(0), getNode(1));
	}

	/**
	 * Validates node's types for the nodes with the given children.
	 */
	protected void validateNodeTypes(RuleNode pChild1, RuleNode pChild2) throws RuleException {
		// Only the ordering operators check types; EQUALS and NOT_EQUALS accept children of any
		// type.
		switch (mOperator) {
			case LESS_THAN:
			case GREATER_THAN:
			case LESS_THAN_OR_EQUALS:
			case GREATER_THAN_OR_EQUALS:

				int type1 = pChild1.getReturnTypeCode();
				int type2 = pChild2.getReturnTypeCode();
				// ordering comparisons need number, string or date children (or unknown)
				if ((type1 & 0x104a) == 0) {
					Object[] args = { getRuleOperation(), pChild1.getRuleOperation() };
					throw new RuleException(ResourceUtils
							.getMsgResource("ruleTreeNonNumberStringDateFirstChild", MY_RESOURCE_NAME, sResourceBundle,
											args));
				} else if ((type2 & 0x104a) == 0) {
					Object[] args = { getRuleOperation(), pChild2.getRuleOperation() };
					throw new RuleException(ResourceUtils
							.getMsgResource("ruleTreeNonNumberStringDateSecondChild", MY_RESOURCE_NAME, sResourceBundle,
											args));
				}

				// if one of the two types is unknown, we're OK because we couldn't
				// get a constant on the other side
				if (((type1 & 0x1000) == 0) && ((type2 & 0x1000) == 0)) {
					// require that both sides are the same type of value to do
					// these comparisons 'legally'

					int[] givenTypes = { type1, type2 };
					// Both children must share one of these codes; for example, a number child
					// compared with a date child fails.
					int[] allowedTypes = { 2, 8, 64 };

					if (!RuleNode.sameReturnTypeCode(givenTypes, allowedTypes)) {
						// the types of the two children are not the same
						Object[] args = { getRuleOperation(), pChild1.getRuleOperation(), pChild2.getRuleOperation() };
						throw new RuleException(ResourceUtils
								.getMsgResource("ruleTreeNonNumberStringDateTwoChildren", MY_RESOURCE_NAME,
												sResourceBundle, args));
					}
				}
		}
	}

	/**
	 * Evaluates both children; if either is null, the result is null.
	 */
	public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
							 NameResolver pNameResolver) throws RuleException {
		validateNumNodes();

		// Both children are evaluated before either is inspected, so an error in the second is
		// raised even when the first evaluates to null.
		RuleNode child1 = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);
		RuleNode child2 = getNode(1).evaluate(pTarget, pBeanInfo, pNameResolver);
		RuleNode result;

		// Two constants are folded into a constant result before the null check, so a null child
		// only matters when the other child is not constant.
		if ((child1 instanceof ConstantRuleNode) && (child2 instanceof ConstantRuleNode)) {
			// both children are constants -- just do the comparison and return a constant node
			ConstantValue constant1 = ((ConstantRuleNode) child1).getValue();
			ConstantValue constant2 = ((ConstantRuleNode) child2).getValue();

			boolean b = false;

			switch (mOperator) {
				case EQUALS:
					b = ConstantValue.equals(constant1, constant2);
					break;
				case NOT_EQUALS:
					b = !ConstantValue.equals(constant1, constant2);
					break;
				case LESS_THAN:
					b = ConstantValue.lessThan(constant1, constant2);
					break;
				case GREATER_THAN:
					b = ConstantValue.greaterThan(constant1, constant2);
					break;
				case LESS_THAN_OR_EQUALS:
					b = ConstantValue.lessThanOrEquals(constant1, constant2);
					break;
				case GREATER_THAN_OR_EQUALS:
					b = ConstantValue.greaterThanOrEquals(constant1, constant2);
					break;
			}

			// The two canonical Boolean instances are reused instead of new wrappers being
			// created.
			result = new ConstantRuleNode(getLogger(), b ? Boolean.TRUE : Boolean.FALSE);
		} else if ((child1 instanceof NullRuleNode) || (child2 instanceof NullRuleNode)) {
			// if either child is null, the result is null
			result = new NullRuleNode(getLogger());
		} else {
			// verify that the child nodes' types are ok for the operator
			validateNodeTypes(child1, child2);
			// we're OK, return a comparison rule tree
			RuleTree comparison = new ComparisonRuleTree(getLogger(), mOperator);
			comparison.addNode(child1);
			comparison.addNode(child2);
			result = comparison;
		}

		if (isLoggingDebug()) {
			logDebug((pNameResolver == null ? "optimizing" : "evaluating") + ":\n" + "old rule:\n" + toString("  ")
					+ "\n" + "new rule:\n" + result.toString("  "));
		}

		result.setTag(getTag());
		return result;
	}

	/**
	 * This creates a repository query (QueryExpression) that represents the
	 * comparison between the two operands.
	 *
	 * @see RuleNode#createQueryExpression
	 * @see RuleNode#getReturnTypeCode
	 */
	protected QueryExpression createQueryExpression(QueryBuilder pBuilder) throws RuleException, RepositoryException {
		validateNumNodes();

		// make the subexpressions first
		QueryExpression child1 = getNode(0).createQueryExpression(pBuilder);
		QueryExpression child2 = getNode(1).createQueryExpression(pBuilder);

		// now create a comparison from those, mapping to the query builder's operator codes
		int operator = -1;
		switch (mOperator) {
			case EQUALS:
				operator = 4;
				break;
			case NOT_EQUALS:
				operator = 5;
				break;
			case LESS_THAN:
				operator = 6;
				break;
			case GREATER_THAN:
				operator = 7;
				break;
			case LESS_THAN_OR_EQUALS:
				operator = 8;
				break;
			case GREATER_THAN_OR_EQUALS:
				operator = 9;
				break;
		}

		Query query = pBuilder.createComparisonQuery(child1, child2, operator);

		if (isLoggingDebug()) {
			logDebug("creating repository query:\n" + "rules:\n" + toString("  ") + "\n" + "query: " + query);
		}

		return query;
	}

	/**
	 * Returns the type of value this node produces, which is always Boolean.
	 */
	protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
		// a comparison can only check comparable children and return a boolean
		return Boolean.class;
	}

	/**
	 * Must include any and all bean property type info in the node so that
	 * downstream nodes (like constants) can have their types converted.
	 */
	protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {
		RuleNode child1 = getNode(0);
		RuleNode child2 = getNode(1);

		// if one child is a constant, it must be converted with the other node's type.
		if (child1 instanceof ConstantRuleNode) {
			// child2 is not constant, so get its natural type
			child2.convertConstantTypes(pBeanInfo);
			Object otherType = child2.getReturnType(pBeanInfo);

			// convert the constant child to that type
			if (otherType != null) {
				ConstantRuleNode child = (ConstantRuleNode) child1;
				Object value = child.getValue().getValue();
				// A constant holding a null value would throw here.
				Class oldClass = value.getClass();
				Class newClass = otherType instanceof Class ? (Class) otherType
						: ((DynamicPropertyDescriptor) otherType).getPropertyType();

				// If conversion fails, the constant keeps its original value and only the debug
				// log records it.
				if (oldClass != newClass) {
					Object newValue = convertValue(otherType, value);

					if (newValue != null) {
						child.setValue(ConstantValue.getConstantValue(newValue));
					}

					if (isLoggingDebug()) {
						String oldClassName = ClassAlias.encodeClassName(oldClass);
						String newClassName = ClassAlias.encodeClassName(newClass);
						logDebug((newValue == null ? "could not convert " : "converted ") + child + " from "
								+ oldClassName + " to " + newClassName);
					}
				}
			}
		} else if (child2 instanceof ConstantRuleNode) {
			// child1 is not constant, so get its natural type
			child1.convertConstantTypes(pBeanInfo);
			Object otherType = child1.getReturnType(pBeanInfo);

			// convert the constant child to that type
			if (otherType != null) {
				ConstantRuleNode child = (ConstantRuleNode) child2;
				Object value = child.getValue().getValue();
				Class oldClass = value.getClass();
				Class newClass = otherType instanceof Class ? (Class) otherType
						: ((DynamicPropertyDescriptor) otherType).getPropertyType();

				if (oldClass != newClass) {
					Object newValue = convertValue(otherType, value);

					if (newValue != null) {
						child.setValue(ConstantValue.getConstantValue(newValue));
					}

					if (isLoggingDebug()) {
						String oldClassName = ClassAlias.encodeClassName(oldClass);
						String newClassName = ClassAlias.encodeClassName(newClass);
						logDebug((newValue == null ? "could not convert " : "converted ") + child + " from "
								+ oldClassName + " to " + newClassName);
					}
				}
			}
		} else {
			// convert child constant nodes before we proceed
			child1.convertConstantTypes(pBeanInfo);
			child2.convertConstantTypes(pBeanInfo);
		}
	}

	/**
	 * Returns the name of this node, for debugging. This is one of the
	 * schema rule node elements.
	 */
	public String getRuleOperation() {
		switch (mOperator) {
			case EQUALS:
				return "eq";
			case NOT_EQUALS:
				return "neq";
			case LESS_THAN:
				return "lt";
			case GREATER_THAN:
				return "gt";
			case LESS_THAN_OR_EQUALS:
				return "lteq";
			case GREATER_THAN_OR_EQUALS:
				return "gteq";
		}

		return "*** UNKNOWN COMPARISON OP ***";
	}

	/**
	 * This returns a bit-map telling what type of value this node 'represents'.
	 */
	protected int getReturnTypeCode() {
		return 1;
	}

	/**
	 * Returns a copy of this node.
	 */
	public RuleNode copy() {
		ComparisonRuleTree result = new ComparisonRuleTree(getLogger(), mOperator);
		result.initFrom(this);
		return result;
	}
}  // ComparisonRuleTree
