/*
 * Checked exception for targeting failures, carrying an optional message and root cause up through
 * ContainerException.
 */
package atg.targeting;

import atg.core.exception.ContainerException;

/**
 *
 * Exception thrown to indicate problems with
 * Targeting.
 * 
 */

public class TargetingException 
  extends ContainerException 
{
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingException.java#3 $$Change: 1174377 $";

  public TargetingException() { super(); }
  
  public TargetingException (String pString) {  super (pString); }
  
  public TargetingException (String pString, Throwable pRootCause) {
    super (pString, pRootCause); 
  }
  
  /**
   * Delegates to ContainerException's getSourceException under the root-cause name.
   */
  public Throwable getRootCause () { 
    return getSourceException(); 
  }
  
}
