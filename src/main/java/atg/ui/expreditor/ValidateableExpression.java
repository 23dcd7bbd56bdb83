/*
 * Marks an expression that can check itself: validate returns normally when the expression is
 * acceptable and throws ExpressionValidationException otherwise.
 */
package atg.ui.expreditor;

//-----------------------------------------------------------------------------
// interface ValidateableExpression
//-----------------------------------------------------------------------------

public interface ValidateableExpression
  extends Expression
  {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ValidateableExpression.java#3 $$Change: 1174377 $";

  public void validate () throws ExpressionValidationException;
  } // end of interface ValidateableExpression


// EOF
