package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.SequenceExpression;

import java.util.Date;

/**
 * An expression standing for today's date. Its type is always
 * the date type.
 */

public class TodayExpression
  extends SequenceExpression
{
  //-------------------------------------
  // Class version string

  /** Class version string */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/TodayExpression.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Other members

  static ExpressionType DATE_TYPE = new ClassType(Date.class);

  //-------------------------------------

  /**
   * Initializes any non-persistent members of the class
   */

  public void initialize () {
    super.initialize ();
  }

  /**
   * Returns the type of this expression.
   *
   * @return the date type
   */

  public ExpressionType getType() {
    // The type is fixed, unlike operators, whose type depends on coercion.
    return DATE_TYPE;
  }

  //=========================================

  // Coercions-related methods

  //=========================================

  /**
   * Coerces this expression to the given type if the given type is
   * a date type, since
   * this expression only returns dates.
   */

  public ExpressionType coerceType(ExpressionType pType)
  {
    // Accepts only date types and returns the requested type unchanged; any other type yields
    // null, meaning the expression cannot be used there.
    if (pType.isA(DATE_TYPE)) {

      return pType;
    }

    return null;
  }
}
