/*
 * Keeps a token expression's value in its own field. initialize seeds the field from the
 * TokenConstruct, and setValue replaces it and notifies listeners. getText shows the value's
 * string form, or the inherited text while the value is null.
 */
package atg.ui.expreditor;

/**
 * A token expression whose value can be mutated.
 */
public class MutableTokenExpression extends TokenExpression implements MutableTerminalExpression {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/MutableTokenExpression.java#3 $$Change: 1174377 $";


  //-------------------------------------
  // Properties
  //-------------------------------------
  Object mValue;

  //-------------------------------------
  /**
   * Initializes the value from the construct.
   */
  public void initialize() {
    super.initialize();

    TokenConstruct tokenConstruct = (TokenConstruct) getConstruct();
    if (tokenConstruct != null) {
      mValue = tokenConstruct.getValue();
    }
    else
      mValue = null;
  }

  //-------------------------------------
  public Object getValue() {
    return mValue;
  }

  //-------------------------------------
  public void setValue(Object pValue) {
    mValue = pValue;
    fireExpressionChanged(new ExpressionChangeEvent(this, this, 1));
  }

  //-------------------------------------
  public String getText() {
    // A null value falls back to the inherited text. This covers initialize without a construct,
    // and setValue(null).
    if (mValue == null)
      return super.getText();
    else
      return mValue.toString();
  }

}
