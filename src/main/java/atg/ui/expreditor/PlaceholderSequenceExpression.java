/*
 * Makes a sequence act as a placeholder whose value is its first element. Its type, type coercion
 * and backing construct all come from element 0, which is realized on first use.
 * setPlaceholderValue stores a clone of the given expression as element 0, moved into this
 * sequence's context, so the caller's expression itself never becomes a child.
 */
package atg.ui.expreditor;

/**
 * Expression class for representing a sequence expression that implements a placeholder.
 */
public class PlaceholderSequenceExpression extends SequenceExpression implements Placeholder {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/PlaceholderSequenceExpression.java#3 $$Change: 1174377 $";


  //-------------------------------------
  // Properties
  //-------------------------------------
  String mPlaceholderName;

  //-------------------------------------
  public String getPlaceholderName() {
    return mPlaceholderName;
  }

  //-------------------------------------
  public void setPlaceholderName(String pName) {
    mPlaceholderName = pName;
  }

  //-------------------------------------
  public ExpressionType getType() {
    return getElement(0).getType();
  }

  //-------------------------------------
  public ExpressionType coerceType(ExpressionType pType) {
    return getElement(0).coerceType(pType);
  }

  //-------------------------------------
  public Construct getPlaceholderConstruct() {
    return getElement(0).getConstruct();
  }

  //-------------------------------------
  public Expression getPlaceholderValue() {
    return getElement(0);
  }

  //-------------------------------------
  public void setPlaceholderValue(Expression pExpression) {
    // Realize the current value first
    getElement(0);

    // The clone is given this sequence's context, replacing any context it carried over.
    // setElement then sets its parent and identifier.
    Expression valueExpr = pExpression.cloneExpression();
    valueExpr.setContext(getContext());
    setElement(0, valueExpr);
  }
}
