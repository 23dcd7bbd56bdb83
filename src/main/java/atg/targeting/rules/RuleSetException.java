package atg.targeting.rules;

/**
 * An exception thrown by rule set objects.
 */
public class RuleSetException extends Exception {

  //----------------------------------------------------------------------------
  // class constants
  //----------------------------------------------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleSetException.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------
  // instance variables
  //---------------------------------------------------------------------------

  Throwable mRootCause;

  //---------------------------------------------------------------------------
  // constructors
  //---------------------------------------------------------------------------

  public RuleSetException() {
    super();
  }

  public RuleSetException(String pString) {
    super(pString);
  }

  /**
   * The root cause is kept in a field of this class rather than passed to the superclass, so
   * getCause returns null and only getRootCause returns it.
   */
  public RuleSetException(String pString, Throwable pRootCause) {
    super(pString);
    mRootCause = pRootCause;
  }

  //---------------------------------------------------------------------------
  // bean property accessor methods
  //---------------------------------------------------------------------------

  /**
   * Gets the root cause of this rule set exception.
   */
  public Throwable getRootCause() {
    return mRootCause;
  }
} // class RuleSetException
