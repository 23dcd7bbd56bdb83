package atg.ui.expreditor;

/**
 * An exception thrown when validating the contents of an expression.
 * 
 */
public class ExpressionValidationException extends Exception {

    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionValidationException.java#3 $$Change: 1174377 $";

  /**
   * The expressions shown here throw the message form, so the validator collects text it can show.
   */
  public ExpressionValidationException()
  {
  }
  
  public ExpressionValidationException(String pMessage)
  {
    super(pMessage);
  }

}
