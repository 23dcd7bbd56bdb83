package atg.web.expreditor;

import atg.core.exception.ContainerException;

/**
 *  This is thrown when a problem occurs in the expression model.
 **/
public class ExpressionModelException extends ContainerException {
  //------------------------------------------------------------------------
  // constants
  //------------------------------------------------------------------------
  /**
   * Revision number
   **/
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ExpressionModelException.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Constructs an exception with the given message and exception as a
   * root cause.
   * @param msg the detailed message
   * @param cause the root cause
   */
  public ExpressionModelException(String msg, Throwable cause)
  {
    // Keeps the message and the underlying cause together, so the original failure can still be
    // traced when this is logged.
    super(msg, cause);
  }
  //-------------------------------------
  /**
   * Constructs an exception with the given exception as a root cause.
   * @param cause the root cause
   */
  public ExpressionModelException(Throwable cause)
  {
    // Wraps a cause without adding a message of its own; the message comes from
    // ContainerException's handling of the cause.
    super(cause);
  }

  //-------------------------------------
  /**
   * Constructs an exception with the given message 
   * @param msg the detailed message
   */
  public ExpressionModelException(String msg)
  {
    // For problems found inside the model itself, where there is no underlying exception to wrap.
    super(msg);
  }
}
