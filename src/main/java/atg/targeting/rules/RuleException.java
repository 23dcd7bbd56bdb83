package atg.targeting.rules;

//-------------------------------------------------------------------------------------------

public class RuleException extends Exception 
{
  /** Class version string */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleException.java#3 $$Change: 1174377 $";

  // CONSTRUCTORS
  public RuleException (){
    super();
  }

  public RuleException(String pString){
    super(pString);
  }

  public RuleException (String pString, Throwable pRootCause) {
    // The cause is kept in mRootCause instead of being passed to the superclass, so getCause stays
    // null; use getRootCause.
    super(pString);
    mRootCause = pRootCause;
  }
  
  /** 
   * Gets the root cause for this exception
   * @return the root cause.
   */
  public Throwable getRootCause () {
    return mRootCause;
  }

  // MEMBER FIELDS
  Throwable mRootCause;
}
