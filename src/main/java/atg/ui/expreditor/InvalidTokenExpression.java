package atg.ui.expreditor;

/**
 * A token expression that never validates.
 */
public class InvalidTokenExpression extends TokenExpression implements ValidateableExpression
{
    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/InvalidTokenExpression.java#3 $$Change: 1174377 $";

  public InvalidTokenExpression()
  {
  }
	
  /**
   * Returns the invalid type, 'none'.
   */ 
  public ExpressionType getType()
  {
    // NONE is used so that coercing to this token never matches a real type.
    return ExpressionType.NONE;
  }
  
  // implementation of ValidateableExpression

  /**
   * Throws a validation exception.
   */
  public void validate() throws ExpressionValidationException
  {
    // Always fails, using the construct's description as the message that ExpressionValidator
    // collects.
    throw new ExpressionValidationException(getConstruct().getDescription());
  }
}
