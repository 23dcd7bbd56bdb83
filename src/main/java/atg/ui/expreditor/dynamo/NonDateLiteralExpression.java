package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.LiteralExpression;

/**
 *
 * This is a literal expression that specifically limits its acceptable
 * types to exclude the Date type. Clients can use this literal to
 * exclude the date type from appearing in choice expressions.
 *
 */
public class NonDateLiteralExpression extends LiteralExpression
{
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/NonDateLiteralExpression.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // interface members
    //-------------------------------------

    /**
     ** Coerces the type of this expression to the specified type.  Coercion
     ** has been successful if this method returns the type (it may be adjusted
     ** as necessary).  If the coercion was unsuccessful, then this method
     ** should return null, and the expression must remain unchanged.
     **/
    public ExpressionType coerceType(ExpressionType pType)
    {
      // Any Date type is refused here, so a choice falls to a date-specific alternative. Other
      // types go to the normal literal coercion.
      if (pType.isA(DateExpression.DATE_TYPE))
        return null;
      else {
        return super.coerceType(pType);
      }
    }
}
