package atg.reporting.summary;

import atg.core.exception.ContainerException;

/**
 * <p>This exception indicates an error occurred when creating or updating 
 * summary items.
 */
public class ReportSummaryException extends ContainerException
{
  /**
   * Class version string
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/ReportSummaryException.java#3 $$Change: 1174377 $";

  /**
   * Creates a new ReportSummaryException object from a message and a 
   * root-cause throwable.
   * @param msg exception message
   * @param cause exception root cause
   */
  public ReportSummaryException(String msg, Throwable cause)
  {
    // The message and the cause are passed on unchanged to ContainerException.
    super(msg, cause);
  } // this()

  /**
   * Creates a new ReportSummaryException object from a root-cause exception.
   * @param cause exception root cause
   */
  public ReportSummaryException(Throwable cause)
  {
    // computeDimension and computeMetrics use this constructor to wrap repository, transaction and
    // runtime failures.
    super(cause);
  } // this()
  
  /**
   * Creates a new ReportSummaryException object from a message.
   * @param msg exception message
   */
  public ReportSummaryException(String msg)
  {
    // Used when there is no underlying exception, such as when no matching dimension name is
    // found.
    super(msg);
  } // this()

} // class
