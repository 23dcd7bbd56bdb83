package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;

/**
 * Implementation of AccessController that combines other AccessController
 * instances, only allowing access if each of them allows access.
 *
 * Allows access if there are controllers and each allowAccess() returns true.
 *
 */
public class MultiAccessController extends GenericService
  implements AccessController
{
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/MultiAccessController.java#3 $$Change: 1174377 $";

  // The URL to pass to the Profile if deniedAccess is true.
  private String mDeniedAccessURL;

  // The list of controllers we'll approve actions if they all approve.
  private AccessController[] mControllers;

  /**
   * Set the deniedAccessURL property.
   */
  public void setDeniedAccessURL (String pDeniedAccessURL)
  {
    mDeniedAccessURL = pDeniedAccessURL;
  }

  /**
   * Get the deniedAccessURL property.
   */
  public String getDeniedAccessURL ()
  {
    return mDeniedAccessURL;
  }

  /**
   * Set the Controllers property.
   */
  public void setControllers (AccessController[] pControllers)
  {
    mControllers = pControllers;
  }

  /**
   * Get the Controllers property.
   */
  public AccessController[] getControllers ()
  {
    return mControllers;
  }

  /**
   * AccessController method so that the profile knows how to send the user for
   * this denied access.
   * @param pProfile The profile trying to access something
   * @return the URL or null if no redirect will/should occur.
   */
  @Override
  public String getDeniedAccessURL (Profile pProfile)
  {
    // The same configured URL is returned for every profile, regardless of which inner controller
    // denied access.
    return getDeniedAccessURL ();
  }

  /**
   * AccessController method.  Do we allow access to the profile in the request?
   * 
   * @param pProfile The profile trying to access something
   * @param pRequest The request which we may need to help make the decision
   * @return true if access is allowed
   **/
  @Override
  public boolean allowAccess (Profile pProfile,
                              DynamoHttpServletRequest pRequest)
  {
    int iLength;
    int index;

    // With no controllers configured access is denied, so an empty or unset list never grants
    // access by default.
    if ((mControllers == null) || (mControllers.length == 0))
      return false;

    iLength = mControllers.length;

    // Controllers are checked in array order and the loop stops at the first denial, so later
    // controllers are not consulted once one refuses.
    for (index = 0; index < iLength; index++) {
      if (!mControllers[index].allowAccess (pProfile, pRequest))
        return false;
    }

    return true;
  }

}
