package atg.ui.expreditor;

/**
 * Expression that returns a descrete value.
 *
 */
public class TokenExpression
  extends TerminalExpressionImpl
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TokenExpression.java#3 $$Change: 1174377 $";

  /**
   * Returns the value of the token expression, if any.
   * Choice terminal expressions will return null.
   */
  public Object getValue()
  {
    // Throws ClassCastException if the construct is not a TokenConstruct; no construct gives a
    // null value.
    TokenConstruct tc = (TokenConstruct)getConstruct();
    if (tc != null)
      return tc.getValue();

    return null;
  }

  /**
   * Returns the type of this expression.
   * The type is derived from the type of the value, if any.
   * 
   * @return the type of this expression
   */
  public ExpressionType getType()
  {
    // Type follows the runtime class of the value; with no value the type is ANY.
    Object value = getValue();
    if (value != null)
      return new ClassType(value.getClass());
    else
      return ExpressionType.ANY;
  }
}
