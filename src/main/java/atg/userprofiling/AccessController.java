package atg.userprofiling;

import atg.servlet.DynamoHttpServletRequest;

/**
 * The AccessController interface describes a strategy for controlling access to
 * a resource assembled using a particular request and profile.
 *
 */
public interface AccessController {
  //-------------------------------------
  // Constants
  //-------------------------------------

  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/AccessController.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Public methods
  //-------------------------------------

  /**
   * Returns true if access to the resource is to be allowed. The implementation
   * of the AccessController interface will determine the result based on
   * specific information contained in the request and profile parameters. The
   * request parameter is available for completeness' sake, but this parameter
   * will be set to the live request only in situations where the interception
   * mechanism intercepting this controller can supply the DynamoHttpServletRequest
   * object.
   * @param pProfile the profile currently being used by the system
   * @param pRequest the request currently being processed
   * @return a <code>boolean</code> value
   */
  boolean allowAccess(Profile pProfile, DynamoHttpServletRequest pRequest);

  /**
   * Returns the URL to redirect to when access is denied by this controller.
   * This method is expected to be called only when allowAccess returns false and
   * AccessControl is being used to redirect denied access requests to a particular
   * URL.
   * @param pProfile The profile currently being used by the system.
   * @return The URL to redirect to when allowAccess returns false.
   */
  String getDeniedAccessURL(Profile pProfile);

}
