package atg.ui.expreditor;

/**
 * A map property key expression
 */
public class PropertyKeyExpression extends LiteralExpression
  implements ExpressionConstants 
{
  //---------------------------------------------------------------------------
  // constants
  //---------------------------------------------------------------------------

  /**
   * The revision string for this class
   **/
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/PropertyKeyExpression.java#3 $$Change: 1174377 $";

  /**
   * Shared type for the key text itself, which is always entered as a string whatever the map's
   * value type is.
   */
  static ExpressionType STRING_TYPE = new ClassType(String.class);

  //---------------------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------------------

  private ExpressionType mType = ExpressionType.NONE;
  

  //--------------------------------------------------------------------------
  // Expression interface 
  //--------------------------------------------------------------------------

  /**
   * Configures this expression with its expression type
   */
  public void setDefaults(Object pDefaults)
  {
    // Expects an ExpressionType; PropertyExpression passes the PropertyType of the map property,
    // and any other object throws ClassCastException.
    mType = (ExpressionType) pDefaults;
  }

  public ExpressionType getType()
  {
    return mType;
  }

  public ExpressionType coerceType(ExpressionType pType)
  {
    if (mType.equals(pType))
      return mType;

    // the key itself is a scalar string
    super.coerceType(STRING_TYPE);
    // The literal editor is always coerced to String; the result depends only on whether the
    // stored map type is compatible with the requested type.
    if(mType.isA(pType))
    {
      return mType;
    }
    else
    {
      // null signals that the requested type cannot be satisfied.
      return null;
    }
  }

}
