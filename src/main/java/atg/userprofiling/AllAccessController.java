package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;

/**
 * The AllAccessController implements ConfigurableAccessController and allows
 * all requests.
 *
 */

public class AllAccessController
extends GenericService
implements ConfigurableAccessController {
  //-------------------------------------
  // Constants
  //-------------------------------------

  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/AllAccessController.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Member variables
  //-------------------------------------

  // enabled
  boolean mEnabled = true;
  /**
   * Enabled by default. The flag is only reported through this accessor and does not change the
   * result of allowAccess.
   */
  public boolean isEnabled() { return mEnabled; }
  /**
   * Set to true if this service is enabled.
   * @beaninfo description: Set to true if this service is enabled.
   */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

  // ----------------------------------------
  /**
   * Allows access for any profile and any request.
   * @see AccessController#allowAccess(Profile, DynamoHttpServletRequest)
   */
  public boolean allowAccess(Profile pProfile,
                             DynamoHttpServletRequest pRequest) {
    // Every profile and request is allowed, including a null profile. This means
    // getDeniedAccessURL is never expected to be reached through a denial from this controller.
    return true;
  }

  /**
   * Denied access is not used here.
   * @return a <code>null</code> value.
   * @see AccessController#getDeniedAccessURL(Profile)
   */
  public String getDeniedAccessURL(Profile pProfile) {
    // Returns null because this controller never denies. Callers that redirect on denial must not
    // depend on a URL from it.
    return null;
  }

  // ----------------------------------------
}
