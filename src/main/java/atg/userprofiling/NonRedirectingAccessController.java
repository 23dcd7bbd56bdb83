package atg.userprofiling;

/**
 * This interface extends the <code>AccessController</code> interface to provide
 * support for non-redirection of requests for unauthorized use of protected resources. 
 * This is accomplished through the use of the <code>getFailureContent</code>
 * and <code>getFailureStatus</code> methods.
 */

public interface NonRedirectingAccessController extends AccessController {

  /**
   * Implementations supply the status and body to send directly instead of redirecting the denied
   * request.
   */
  public static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/NonRedirectingAccessController.java#3 $$Change: 1174377 $";

  /**
   * Returns the content type for the content that will be posted in the event of
   * denied access.
   *
   * @return A <code>String</code> value that represents the content type for the
   * page that will be delivered in the event of denied access.
   * 
   */
  public String getContentType(); 

  /** 
   * Gets the status code that will be set in the HTTP
   * response in the event of denied access.
   *
   * @return An <code>int</code> value that represents the status code that will
   * be set in the response in the event of denied access.
   * 
   */
  public int getFailureStatus();

  /** 
   * Gets the content that will be delivered in the response to the
   * client in the event of denied access.
   *
   * @return A <code>String</code> value that represents the content that will
   * be returned when access is denied.
   * 
   */
  public String getFailureContent();

}
