/*
 * An exception type based on ContainerException for password-change failures, passing an optional
 * message and cause to the matching superclass constructors.
 */
package atg.userprofiling;

import atg.core.exception.ContainerException;

public class PasswordChangeException extends ContainerException
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PasswordChangeException.java#3 $$Change: 1174377 $";


  /**
   * Creates an exception with neither message nor cause.
   */
  public PasswordChangeException()
  {
  }


  public PasswordChangeException(String pMessage)
  {
    super(pMessage);
  }


  public PasswordChangeException(String pMessage, Throwable pException)
  {
    super(pMessage, pException);
  }
}
