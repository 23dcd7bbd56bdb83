/*
 * Picks one element out of an indexable value by an integer index inside a targeting rule tree.
 * evaluate first evaluates both children against the target. Two constants fold into a constant or
 * null node, and a null child gives a null node. Anything else is rebuilt into a new element-at
 * tree once the evaluated children pass the type-code checks. createQueryExpression turns the same
 * two children into a repository expression. convertConstantTypes converts a constant index to
 * Integer, or a constant indexable to the class derived from getReturnType.
 */
package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.ClassAlias;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * Rule tree that selects the element at an integer index (first child)
 * of an indexable value (second child).
 */
    
public class ElementAtRuleTree
extends RuleTree
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/ElementAtRuleTree.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constructors
  //-------------------------------------

  /**
   * Creates an element-at rule tree with exactly two children.
   */
  public ElementAtRuleTree()
  {
    // Fixing both the minimum and maximum child count at two lets validateNumNodes reject any
    // other count before getNode(0) and getNode(1) are read.
    super(2, 2);
  }

  /**
   * Creates an element-at rule tree with exactly two children.
   */
  public ElementAtRuleTree(ApplicationLogging pLogger)
  {
    super(pLogger, 2, 2);
  }

  //-------------------------------------
  // method: validateNodeTypes
  //-------------------------------------
  @Override
  public void validateNodeTypes() throws RuleException
  {
    // Checks the stored, unevaluated children; evaluate instead passes its freshly evaluated
    // children to the overload below.
    validateNodeTypes(getNode(0), getNode(1));
  }

  //-------------------------------------
  // method: validateNodeTypes
  // arguments:
  //   pChild1 -- first child
  //   pChild2 -- second child
  //-------------------------------------
  protected void validateNodeTypes(RuleNode pChild1, RuleNode pChild2)
    throws RuleException
  {
    // first child must return an integer type
    if ((pChild1.getReturnTypeCode() & 0x1006) == 0) {
      // Each check ANDs the child's type code with a mask, so a code that shares any bit with the
      // mask passes. For example, a nested element-at child returns 255, and 255 & 0x1006 is 6,
      // which is nonzero, so it passes here.
      Object[] args =
        { getRuleOperation(), pChild1.getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonIntegerFirstChild", MY_RESOURCE_NAME, sResourceBundle, args));
    } // if

    // second child must return an indexable type
    if ((pChild2.getReturnTypeCode() & 0x1010) == 0) {
      // Same test for the second child: a nested element-at child gives 255 & 0x1010 = 0x10, which
      // is nonzero, so it passes.
      Object[] args =
        { getRuleOperation(), pChild2.getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonIndexableSecondChild", MY_RESOURCE_NAME, sResourceBundle, args));
    } // if
  } // validateNodeTypes

  //-------------------------------------
  // method: evaluate
  // evaluates or optimizes the rule tree, recursively
  //-------------------------------------
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
                           NameResolver pNameResolver)
    throws RuleException
  {
    validateNumNodes();

    RuleNode result;
    RuleNode child1 = getNode(0);
    RuleNode child2 = getNode(1);
    // Both children are evaluated before any test, so a failure in either throws even when the
    // other child would have made the result null.
    child1 = child1.evaluate(pTarget, pBeanInfo, pNameResolver);
    child2 = child2.evaluate(pTarget, pBeanInfo, pNameResolver);
    if (child1 instanceof ConstantRuleNode &&
	child2 instanceof ConstantRuleNode) {
      ConstantValue constant1 = ((ConstantRuleNode) child1).getValue();
      ConstantValue constant2 = ((ConstantRuleNode) child2).getValue();
      // When ConstantValue.elementAt yields null, the result is a NullRuleNode rather than a
      // constant node holding null.
      Object elt = ConstantValue.elementAt(constant1, constant2);
      if (elt == null) {
        result = new NullRuleNode(getLogger());
      }
      else {
        result = new ConstantRuleNode(getLogger(), elt);
      }
    }
    else if (child1 instanceof NullRuleNode ||
	     child2 instanceof NullRuleNode) {
      // This branch is tested after the constant branch, so it also catches a constant paired with
      // a null child; a null in either position makes the whole result null.
      result = new NullRuleNode(getLogger());
    }
    else {
      // Types are checked only when the result stays a tree, and they are checked on the evaluated
      // children, which may differ from the stored ones.
      validateNodeTypes(child1, child2);
      // A new tree is built from the evaluated children, so this tree keeps its original children
      // and can be evaluated again.
      RuleTree elementat = new ElementAtRuleTree(getLogger());
      elementat.addNode(child1);
      elementat.addNode(child2);
      result = elementat;
    }

    if (isLoggingDebug()) {
      logDebug((pNameResolver == null ? "optimizing" : "evaluating")
               + ":\nold rule:\n" + toString("  ")
               + "\nnew rule:\n" + result.toString("  "));
    }
    // The tag is copied onto whatever node is returned, including a folded constant or a null
    // node.
    result.setTag(getTag());
    return result;
  }

  //-------------------------------------
  // method: createQueryExpression
  // use arguments to create a repository QueryExpression
  //-------------------------------------
  @Override
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    validateNumNodes();

    // Children are translated in order, index first and indexable second, matching the argument
    // order passed to createElementAtQueryExpression.
    QueryExpression child1 = getNode(0).createQueryExpression(pBuilder);
    QueryExpression child2 = getNode(1).createQueryExpression(pBuilder);
    QueryExpression qe = pBuilder.createElementAtQueryExpression(child1, child2);
    // A null expression from the builder is reported as a RuleException instead of being returned
    // to the caller.
    if (qe == null) {
      Object[] args =
	{ getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleNodeNullQueryExpression", MY_RESOURCE_NAME, sResourceBundle, args));
    }
    if (isLoggingDebug()) {
      logDebug("creating repository query:\nrules:\n"
	       + toString("  ")
	       + "\nquery: " + qe);
    }
    return qe;
  } // createQueryExpression

  //-------------------------------------
  // method: getReturnType
  //-------------------------------------
  @Override
  protected Object getReturnType(DynamicBeanInfo pBeanInfo)
  {
    // The result comes from the second child's return type passed through getElementType; an
    // unknown (null) type stays null.
    Object arrayType = getNode(1).getReturnType(pBeanInfo);
    if (arrayType != null) {
      return getElementType(arrayType);
    }
    else {
      return null;
    }
  }

  //-------------------------------------
  // method: convertConstantTypes
  // convert constant nodes within this tree to types compatible with
  // the values and properties they will be compared with
  //-------------------------------------
  @Override
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo)
  {
    RuleNode child1 = getNode(0);
    RuleNode child2 = getNode(1);
    // Only one branch runs. When both children are constants, only the index is converted here,
    // and the second constant gets just its own convertConstantTypes call.
    if (child1 instanceof ConstantRuleNode) {
      // first child must be integer
      child2.convertConstantTypes(pBeanInfo);
      ConstantRuleNode child = (ConstantRuleNode) child1;
      Object value = child.getValue().getValue();
      Class oldClass = value.getClass();
      if (oldClass != Integer.class) {
        // If conversion yields null, the constant keeps its old value and only the debug log
        // records the failure.
        Object newValue = convertValue(Integer.class, value);
        if (newValue != null) {
          child.setValue(ConstantValue.getConstantValue(newValue));
        }
        if (isLoggingDebug()) {
          String oldClassName = ClassAlias.encodeClassName(oldClass);
          String newClassName = Integer.class.getName();
	  logDebug((newValue == null ? "could not convert " : "converted ")
                   + child + " from "
                   + oldClassName + " to " + newClassName);
        }
      } // if
    }
    else if (child2 instanceof ConstantRuleNode) {
      // second child must be compatible type
      child1.convertConstantTypes(pBeanInfo);
      // getReturnType reads the second child, which here is this constant itself. getArrayType
      // then maps that element type to the class the constant is converted to.
      Object returnType = getReturnType(pBeanInfo);
      if (returnType != null) {
        ConstantRuleNode child = (ConstantRuleNode) child2;
        Object value = child.getValue().getValue();
        Class oldClass = value.getClass();
        Class type = getArrayType(returnType);
        if (oldClass != type) {
          Object newValue = convertValue(type, value);
          if (newValue != null) {
            child.setValue(ConstantValue.getConstantValue(newValue));
          }
          if (isLoggingDebug()) {
            String oldClassName = ClassAlias.encodeClassName(oldClass);
            String newClassName = ClassAlias.encodeClassName(type);
            logDebug((newValue == null ? "could not convert " : "converted ")
                     + child + " from "
                     + oldClassName + " to " + newClassName);
          }
        } // if
      } // if
    }
    else {
      // With no constant child, conversion simply recurses into both subtrees.
      child1.convertConstantTypes(pBeanInfo);
      child2.convertConstantTypes(pBeanInfo);
    }
  } // convertConstantTypes
  
  //-------------------------------------
  // method: getRuleOperation
  //-------------------------------------
  @Override
  public String getRuleOperation()
  {
    return "elementat";
  } // getRuleOperation

  //-------------------------------------
  // method: getReturnTypeCode
  //-------------------------------------
  @Override
  protected int getReturnTypeCode()
  {
    return 255;
  } // getReturnTypeCode

  //-------------------------------------
  // method: copy
  // clone yourself
  //-------------------------------------
  @Override
  public RuleNode copy()
  {
    // The copy gets the same logger, and initFrom carries over the rest of this tree's state.
    ElementAtRuleTree result = new ElementAtRuleTree(getLogger());
    result.initFrom(this);
    return result;
  } // copy

  //-------------------------------------
  // static variables
  //-------------------------------------
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  /**
   * The bundle is loaded once, when the class initializes, with the locale from LangLicense. It
   * serves every RuleException message in this class.
   */
  private static ResourceBundle sResourceBundle = 
     ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
}
