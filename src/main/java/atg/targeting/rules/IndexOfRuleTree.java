package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.ClassAlias;
import atg.core.util.NumberTable;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/*
 * IndexOfRuleTree.java
 * this is the node corresponding to indexof(value, container).
 * It has exactly two children; the second one must be a type
 * that can be searched.
 */
public class IndexOfRuleTree extends RuleTree {
	/**
	 * CLASS_VERSION is a string indicating the class version.
	 */
	public static String CLASS_VERSION =
		"$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/IndexOfRuleTree.java#3 $$Change: 1174377 $";

	/**
	 * MY_RESOURCE_NAME is the resource bundle for the strings used by this
	 * class.
	 */
	static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

	/**
	 * sResourceBundle is the resource bundle for the strings used by this
	 * rule node.
	 */
	private static ResourceBundle sResourceBundle =
		ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

	/**
	 * Instantiates a new index of rule tree.
	 */
	public IndexOfRuleTree() {
		// Exactly two children are required: the value to look for and the container to search.
		super(2, 2);
	}

	/**
	 * Instantiates a new index of rule tree.
	 *
	 * @param pLogger    the logger to use
	 */
	public IndexOfRuleTree(ApplicationLogging pLogger) {
		super(pLogger, 2, 2);
	}

	/** {@inheritDoc} 
	 */
	@Override
	public void validateNodeTypes() throws RuleException {
		validateNodeTypes(getNode(0), getNode(1));
	} //validateNodeTypes

	/**
	 * Validate node types.
	 *
	 * @param pChild1 the first child node
	 * @param pChild2 the second child node
	 * @throws atg.targeting.rules.RuleException if there is an exception
	 */
	protected void validateNodeTypes(RuleNode pChild1, RuleNode pChild2) throws RuleException {
		// Only the second child's type is checked here.

		// If the second node's return type cannot be searched,
		//  then we throw a RuleException.
		if ((pChild2.getReturnTypeCode() & 0x1010) == 0) {
			Object[] args = new Object[] { getRuleOperation(), pChild2.getRuleOperation()};
			throw new RuleException(
				ResourceUtils.getMsgResource("ruleTreeNonIndexableSecondChild", MY_RESOURCE_NAME, sResourceBundle, args));
		}
	} //validateNodeTypes

	/** {@inheritDoc} 
	 */
	@Override
	public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver)
		throws RuleException {
		validateNumNodes();

		RuleNode child1 = getNode(0).evaluate(pTarget, pBeanInfo, pNameResolver);
		RuleNode child2 = getNode(1).evaluate(pTarget, pBeanInfo, pNameResolver);

		RuleNode result;

		// When both children fold to constants the index is computed now and the whole node
		// becomes a constant Integer, so no query is built for it.
		if (child1 instanceof ConstantRuleNode && child2 instanceof ConstantRuleNode) {
			ConstantValue constant1 = ((ConstantRuleNode) child1).getValue();
			ConstantValue constant2 = ((ConstantRuleNode) child2).getValue();

			int index = ConstantValue.indexOf(constant1, constant2);
			result = new ConstantRuleNode(getLogger(), NumberTable.getInteger(index));
		} else if (child1 instanceof NullRuleNode || child2 instanceof NullRuleNode) {
			result = new NullRuleNode(getLogger());
		} else {
			// Only the non-constant case is validated here, against the evaluated children rather
			// than the original ones, since evaluation may have changed their types.
			validateNodeTypes(child1, child2);
			// A fresh node is built around the evaluated children so the original tree is left
			// untouched and can be evaluated again.
			RuleTree indexof = new IndexOfRuleTree(getLogger());
			indexof.addNode(child1);
			indexof.addNode(child2);
			result = indexof;
		}

		// The tag is carried over so the replacement node can still be matched to this one.
		result.setTag(getTag());
		if (isLoggingDebug()) {
			logDebug(
				(pNameResolver == null ? "optimizing" : "evaluating")
					+ ":\nold rule:\n"
					+ toString("  ")
					+ "\nnew rule:\n"
					+ result.toString("  "));
		}
		return result;
	}

	/**
	 * Builds an indexof query expression from the query expressions of the
	 * two child nodes.
	 */
	@Override
	protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
		throws RuleException, RepositoryException {
		validateNumNodes();

		QueryExpression left = getNode(0).createQueryExpression(pBuilder);
		QueryExpression right = getNode(1).createQueryExpression(pBuilder);
		QueryExpression qe = pBuilder.createIndexOfQueryExpression(left, right);
		// A null from the builder means the repository cannot express indexof, so it is reported
		// as a rule error rather than returned.
		if (qe == null) {
			Object[] args = new Object[] { getRuleOperation()};
			throw new RuleException(
				ResourceUtils.getMsgResource("ruleNodeNullQueryExpression", MY_RESOURCE_NAME, sResourceBundle, args));
		}
		if (isLoggingDebug()) {
			logDebug("creating repository query:\nrules:\n" + toString("  ") + "\nquery: " + qe);
		}
		return qe;
	}

	/**
	 * {@inheritDoc}
	 * which is an Integer for indexOf.
	 * 
	 */
	@Override
	protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
		return Integer.class;
	}

	/**
	 * Make sure the class of the first child matches the class of the
	 * elements in the second child array.
	 */
	@Override
	protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {
		RuleNode child1 = getNode(0);
		RuleNode child2 = getNode(1);

		// A constant first child is converted to the element type of the second child's array, so
		// that comparing the value with the elements matches on class.
		if (child1 instanceof ConstantRuleNode) {
			child2.convertConstantTypes(pBeanInfo);
			Object returnType = child2.getReturnType(pBeanInfo);

			// Conversion applies only when the container is an array type; for other containers
			// the constant keeps its class.
			if (returnType != null && (isArrayType(returnType))) {
				ConstantRuleNode child = (ConstantRuleNode) child1;
				Object value = child.getValue().getValue();
				Class oldClass = value.getClass();
				Class newClass = getElementType(returnType);
				if (oldClass != newClass) {
					// get the value of the new class
					Object newValue = convertValue(newClass, value);
					// if the value is not null, set it to the changed type
					if (newValue != null) {
						child.setValue(ConstantValue.getConstantValue(newValue));
					}
					// debug: say what you have done (or not done).
					if (isLoggingDebug()) {
						String oldClassName = ClassAlias.encodeClassName(oldClass);
						String newClassName = ClassAlias.encodeClassName(newClass);
						logDebug(
							(newValue == null ? "could not convert " : "converted ")
								+ child
								+ " from "
								+ oldClassName
								+ " to "
								+ newClassName);
					}
				}
			}
		} else if (child2 instanceof ConstantRuleNode) {
			// convert the first child also, if it's not already a constant.
			child1.convertConstantTypes(pBeanInfo);
			Object returnType = child1.getReturnType(pBeanInfo);

			if (returnType != null) {
				ConstantRuleNode child = (ConstantRuleNode) child2;
				Object value = child.getValue().getValue();
				Class oldClass = value.getClass();
				Class newClass = getArrayType(returnType);
				if (oldClass != newClass) {
					// get the value of the new class
					Object newValue = convertValue(newClass, value);
					if (newValue != null) {
						// only alter it if we have a new value
						child.setValue(ConstantValue.getConstantValue(newValue));
					}
					if (isLoggingDebug()) {
						String oldClassName = ClassAlias.encodeClassName(oldClass);
						String newClassName = ClassAlias.encodeClassName(newClass);
						logDebug(
							(newValue == null ? "could not convert " : "converted ")
								+ child
								+ " from "
								+ oldClassName
								+ " to "
								+ newClassName);
					}
				}
			}
		} else {
			child1.convertConstantTypes(pBeanInfo);
			child2.convertConstantTypes(pBeanInfo);
		}
	}
	
	/** {@inheritDoc} 
	 */
	@Override
	public String getRuleOperation() {
		return "indexof";
	}	
	
	/** {@inheritDoc} 
	 */
	@Override
	protected int getReturnTypeCode() {
		// Fixed type code reported to parent nodes for this operation's result.
		return 6;
	}

	/** {@inheritDoc} 
	 */
	@Override
	public RuleNode copy() {
		IndexOfRuleTree result = new IndexOfRuleTree(getLogger());
		// The new node is created with only the logger; initFrom copies the rest of the state.
		result.initFrom(this);
		return result;
	}	
	
}
