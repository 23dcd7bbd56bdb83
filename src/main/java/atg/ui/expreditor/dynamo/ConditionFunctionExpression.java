package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.AttributeFinder;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.SequenceExpression;

/**
 *
 * This expression represents a condition function, the return type of
 * which depends on the "condition operator" type flowing into it.  One
 * of: scalar, array-component, or component-array.
 */
public class ConditionFunctionExpression extends SequenceExpression
  implements DynamoExpressionConstants
{
  //-------------------------------------
  // class members
  //-------------------------------------

  /**
   * Class version identifier
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/ConditionFunctionExpression.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // interface members
  //-------------------------------------

  /**
   ** Returns the type of this expression.
   **/
  public ExpressionType getType() {
    // Element 0 is the function element, and its type is this expression's type.
    return getElement(0).getType();
  }

  /**
   ** Coerces the type of this expression to the specified type.  Coercion
   ** has been successful if this method returns the type (it may be adjusted
   ** as necessary).  If the coercion was unsuccessful, then this method
   ** should return null, and the expression must remain unchanged.
   *   This expression is only coerceable if it's function element is
   *   coerceable to the specified type and if the action element is the correct
   *   type of condition given the function element's return type.
   **/
  public ExpressionType coerceType(ExpressionType pType) {
    ExpressionType type = null;
    // The function element is coerced first; if that fails, nothing else is touched and null is
    // returned.
    type = getElement(0).coerceType(pType);
    if (type == null)
      return null;
    // The operator type is looked up from the function element, and it decides whether the
    // remaining elements see the scalar, component or array form.
    String operatorType = (String)AttributeFinder.findAttribute(getElement(0), OPERATOR_TYPE_ATTR);
    //### either the passed-in type is the expected operator type, or we take the
    //### operator type from the coerced element 0. Which is correct?
    if (type instanceof ClassType && operatorType != null) {
      // The cast is of pType, not of the coerced type, so pType must itself be a ClassType
      // whenever the coerced type is one.
      ClassType ct = (ClassType)pType;
      // For "array-component", a multi-valued type is narrowed to its component type, so an array
      // condition compares against single elements.
      if (ct.isMultiValued() && ARRAY_COMPONENT_OPERATOR_TYPE.equals(operatorType))
        type = ct.getComponentType();
      else if (COMPONENT_ARRAY_OPERATOR_TYPE.equals(operatorType))
        type = ct.getArrayType();
    }
    // Every element after the function must accept the chosen type. A failure here returns null,
    // but elements already coerced stay coerced.
    for (int i=1; i < getNumElements(); i++)
      if (getElement(i).coerceType(type) == null)
        return null;
    return type;
  }

  /**
     ** Notifies the expression that one of its subcomponents has changed in some
     ** way.  Default implementation simply propagates the event to all listeners.
   *   In this override, when the function element changes, the expression
   *   is coerced again to its type before the event is propagated.
   **/
  public void expressionChanged(ExpressionChangeEvent evt) {
    if (evt.getExpression() == getElement(0)) { 
      // This recoerces against the current type so the remaining elements match a changed function
      // before listeners hear of it.
      coerceType(getType()); // may not be the correct action for first element, might change
    }
    // The event is always passed on, whether or not the coercion above succeeded.
    super.expressionChanged(evt); 
  }
}
