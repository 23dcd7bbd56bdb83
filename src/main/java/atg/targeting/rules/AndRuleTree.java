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
import java.util.Vector;

/**
 * Rule tree for a logical 'and' of its boolean child rules.
 */
public class AndRuleTree extends RuleTree {
	//-------------------------------------
	// class members
	//-------------------------------------

	/**
	 * The class version string.
	 */
	public static String CLASS_VERSION =
			"$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/AndRuleTree.java#3 $$Change: 1174377 $";

	static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
	private static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME,
			LangLicense.getLicensedDefault());

	//-------------------------------------
	/**
	 * Constructor
	 */
	public AndRuleTree() {
		super();
	}

	/**
	 * Constructor
	 */
	public AndRuleTree(ApplicationLogging pLogger) {
		super(pLogger);
	}

	//-------------------------------------
	// reference methods
	//-------------------------------------

	public OrRuleTree createOrRuleTree() {
		OrRuleTree result = new OrRuleTree(getLogger());
		result.initFrom(this);
		return result;
	}

	/**
	 * This is a convenience method to turn an 'and' rule tree into an
	 * 'any' rule tree.
	 */
	public OrRuleTree createAnyRuleTree() {
		AnyRuleTree result = new AnyRuleTree(getLogger());
		result.initFrom(this);
		return result;
	}

	/**
	 * Ensures that each of the child rules is boolean.
	 *
	 * @throws RuleException if a child rule can't be evaluated.
	 */
	public void validateNodeTypes() throws RuleException {
		for (int i = 0; i < getNumNodes(); i++) {
			validateOneNodeType(i, getNode(i));
		}
	}

	/**
	 * Validates the node for this child.
	 *
	 * @throws RuleException if 'node' isn't a valid logic child.
	 */
	public void validateOneNodeType(int pIndex, RuleNode pChild) throws RuleException {
		// A child passes only if its return type code shares a bit with 0x3001; the ones bit is
		// the code this class and comparisons return for a boolean.
		if ((pChild.getReturnTypeCode() & 0x3001) == 0) {
			Object[] args = { new Integer(pIndex), getRuleOperation(), pChild.getRuleOperation() };
			throw new RuleException(
					ResourceUtils.getMsgResource("ruleTreeNonBooleanChild", MY_RESOURCE_NAME, sResourceBundle, args));
		}//@todo what about properties?
		else if (pChild instanceof TargetRuleNode) {
			Object[] args = { new Integer(pIndex), getRuleOperation(), ((TargetRuleNode) pChild).getPropertyName() };
			throw new RuleException(
					ResourceUtils.getMsgResource("ruleTreeTargetChild", MY_RESOURCE_NAME, sResourceBundle, args));
		}
	}

	//-------------------------------------
	// RuleNode method implementation
	//-------------------------------------

	/**
	 * Returns a rule node that represents the clone of this
	 * rule tree. It will have the boolean 'and' of its child
	 * nodes.
	 */
	public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
							 NameResolver pNameResolver) throws RuleException {
		// The child count is checked before any child is evaluated, so a tree with a bad count
		// fails before evaluating anything.
		validateNumNodes();

		// Optimize: evaluate all child nodes and combine them.
		int numNodes = getNumNodes();
		int numNotNodes = 0;
		Vector newNodes = new Vector(numNodes);
		boolean nullNodeFound = false;
		boolean noopNodeFound = false;
		boolean nonNoopNodeFound = false;

		for (int i = 0; i < numNodes; i++) {
			RuleNode child = getNode(i);
			child = child.evaluate(pTarget, pBeanInfo, pNameResolver);

			// Each child is evaluated first and is then classified by the kind of node that
			// evaluation returns, not by the original child.
			if (child instanceof ConstantRuleNode) {
				nonNoopNodeFound = true;
				ConstantValue constant = ((ConstantRuleNode) child).getValue();

				if (!constant.isBooleanValue()) {
					// for now we don't want non-boolean constants in the
					// boolean rule tree. @todo remove this restriction?
					Object[] args = { new Integer(i), getRuleOperation(), constant.getValue() };
					throw new RuleException(ResourceUtils
							.getMsgResource("ruleTreeNonBooleanConstantChild", MY_RESOURCE_NAME, sResourceBundle,
											args));
				}

				Boolean b = constant.getBooleanValue();

				// A constant 'true' adds nothing to an 'and', so it is dropped and never added to
				// the new nodes.
				if (!b.booleanValue()) {
					// this tree has just a constant 'false' child -- ignore all other children
					newNodes.setSize(1);
					newNodes.setElementAt(child, 0);
					// An earlier null child is cleared so that the false constant wins; for
					// example, null then false gives false, not null.
					nullNodeFound = false;
					break;
				}
			} else if (child instanceof AndRuleTree) {
				// get all the children of a 'logical and' -- the and gets absorbed
				nonNoopNodeFound = true;
				RuleTree rtchild = (RuleTree) child;
				int nSubChildren = rtchild.getNumNodes();

				for (int iSub = 0; iSub < nSubChildren; iSub++) {
					RuleNode subChild = rtchild.getNode(iSub);
					newNodes.addElement(subChild);

					if (subChild instanceof NotRuleTree) {
						numNotNodes++;
					}
				}
			} else if (child instanceof NullRuleNode) {
				// don't call validateOneNodeType because this child has
				// no effect on the overall 'logical and'
				nonNoopNodeFound = true;
				nullNodeFound = true;
			} else if (child instanceof NoopRuleNode) {
				// don't call validateOneNodeType because this child has
				// no effect on the overall 'logical and'
				noopNodeFound = true;
			} else {
				// all other children are validated here; comparing property types
				// is left to the operator rule tree nodes
				validateOneNodeType(i, child);
				nonNoopNodeFound = true;
				newNodes.addElement(child);

				if (child instanceof NotRuleTree) {
					numNotNodes++;
				}
			}
		}

		/*
		 * Now we have our rule children -- build the resulting rule.
		 */
		int numNewNodes = newNodes.size();
		RuleNode result;

		// The null check runs before the size checks, so one null child outweighs every other
		// child except an earlier-stopping false.
		if (nullNodeFound) {
			// any null child makes this null
			result = new NullRuleNode(getLogger());
		} else if (numNewNodes == 0) {
			// if there are only noop children, return a noop
			if (noopNodeFound && !nonNoopNodeFound) {
				result = new NoopRuleNode(getLogger());
			} else {
				// this 'and' has no children, so the result is true always
				result = new ConstantRuleNode(getLogger(), Boolean.TRUE);
			}
		} else if (numNewNodes == 1) {
			// if there is just one child, we can omit the 'and'
			result = (RuleNode) newNodes.elementAt(0);
		} else if (numNotNodes > Math.ceil(numNewNodes / 2.0)) {

			/*
			 * Transform 'and' of mostly 'not' children into a single 'not' of an
			 * 'or' of the negated children.
			 */

			ApplicationLogging logger = getLogger();
			RuleTree not = new NotRuleTree(logger);
			RuleTree or = new OrRuleTree(logger);
			for (int i = 0; i < numNewNodes; i++) {
				RuleNode child = (RuleNode) newNodes.elementAt(i);
				RuleNode grandchild = null;

				// Double negation is removed: a 'not' child adds its own first child to the 'or'
				// instead of being wrapped in another 'not'.
				if (child instanceof NotRuleTree) {
					grandchild = ((RuleTree) child).getNode(0);
				} else {
					grandchild = new NotRuleTree(logger);
					((RuleTree) grandchild).addNode(child);
				}

				or.addNode(grandchild);
			}
			not.addNode(or);

			result = not;
		} else {
			RuleTree and = new AndRuleTree(getLogger());
			for (int i = 0; i < numNewNodes; i++) {
				and.addNode((RuleNode) newNodes.elementAt(i));
			}
			result = and;
		}

		if (isLoggingDebug()) {
			logDebug((pNameResolver == null ? "optimizing" : "evaluating") + ":\n" + "old rule:\n" + toString("  ")
					+ "\n" + "new rule:\n" + result.toString("  "));
		}

		// The tag is carried onto whatever node replaces this one, including a child that is
		// returned unwrapped.
		result.setTag(getTag());
		return result;
	}

	/**
	 * This creates a repository query (Query) that represents the logical
	 * 'and' of the child rules. Each child rule is another QueryExpression;
	 * this method assumes that they are all Booleans.
	 *
	 * @see RuleNode#createQueryExpression
	 * @see RuleNode#getReturnTypeCode
	 */
	protected QueryExpression createQueryExpression(QueryBuilder pBuilder) throws RuleException, RepositoryException {
		validateNumNodes();

		int numNodes = getNumNodes();
		Query[] children = new Query[numNodes];

		for (int i = 0; i < numNodes; i++) {
			Query childQuery = getNode(i).createQuery(pBuilder);

			// If any child cannot produce a query, the whole 'and' produces none, and this method
			// returns null instead of throwing.
			if (childQuery == null) {
				children = null;
				break;
			}

			children[i] = childQuery;
		}

		Query query = null;

		if (children != null) {
			query = pBuilder.createAndQuery(children);

			// A null query from the builder here means the builder refused the 'and' itself, which
			// is treated as an error.
			if (query == null) {
				Object[] args = { getRuleOperation() };
				throw new RuleException(
						ResourceUtils.getMsgResource("ruleNodeNullQuery", MY_RESOURCE_NAME, sResourceBundle, args));
			}
		}

		if (isLoggingDebug()) {
			logDebug("creating repository query:\n" + "rules:\n" + toString("  ") + "\n" + "query: " + query);
		}

		return query;
	}

	/**
	 * Returns the type of value this node produces, which is always Boolean.
	 */
	protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
		return Boolean.class;
	}

	protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {
		for (int i = 0; i < getNumNodes(); i++) {
			getNode(i).convertConstantTypes(pBeanInfo);
		}
	}

	/**
	 * Returns the name of this node, for debugging. This is one of the
	 * schema rule node elements.
	 */
	public String getRuleOperation() {
		return "and";
	}

	/**
	 * This returns a bit-map telling what type of value this node 'represents'.
	 */
	protected int getReturnTypeCode() {
		// This is the boolean bit that validateOneNodeType tests.
		return 1;
	}

	/**
	 * Returns a copy of this node.
	 */
	public RuleNode copy() {
		AndRuleTree result = new AndRuleTree(getLogger());
		result.initFrom(this);
		return result;
	}
}  // AndRuleTree
