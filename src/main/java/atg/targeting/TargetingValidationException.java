package atg.targeting;

/**
 * Describes one problem found while validating a targeter. ValidateableTargeter.validateTargeter
 * returns these in an array instead of throwing them.
 */
public class TargetingValidationException
  extends TargetingException
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingValidationException.java#3 $$Change: 1174377 $";
  

  /**
   * Constructs TargetingValidationException with <b>null</b>
   * as its error detail message.
   */
  public TargetingValidationException()
  {
    super();
  }

  /**
   * Constructs TargetingValidationException with the specified detail message.
   * The error message string <code>s</code> can later be
   * retrieved by the <code>{@link java.lang.Throwable#getMessage}</code>
   * method of class <code>java.lang.Throwable</code>.
   *
   * @param s the detail message
   */
  public TargetingValidationException(String s)
  {
    super(s);
  }
  
  /**
   * Constructs TargetingValidationException with the specified detail message and
   * the given root cause.
   *
   * @param s the detail message
   * @param t the given root cause
   */
  public TargetingValidationException(String s, Throwable t)
  {
    // The cause is passed to TargetingException, so the underlying failure stays attached for
    // logging.
    super(s, t);
  }
}
