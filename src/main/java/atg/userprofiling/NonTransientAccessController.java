package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;

/**
 * <P>Provides access to restricted resources to users with a profile.
 * 
 * <P>If a user has a profile, but is not logged in, access to the 
 * resource is allowed.  Access is denied to all transient users. Access Denied URL is 
 * specified by the accessDeniedURL property of the 
 * <code>NonTransientAccessController</code>. If access is denied 
 * because the profile is transient, the request will be redirected to 
 * the URL specified in the accessDeniedURL property.
 * 
 * @see atg.userprofiling.AccessController
 * @see atg.userprofiling.GroupUserAccessControlManager
 */
public class NonTransientAccessController  extends GenericService implements AccessController
{

	//-------------------------------------
	  // class version string
	  public static String CLASS_VERSION =
	    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/NonTransientAccessController.java#3 $$Change: 1174377 $";

	  //-------------------------------------
	  // property: accessDeniedURL
	  String mAccessDeniedURL;
	  /**
	   * @beanInfo
	   *        description: The URL that this object will indicate as a
	   *                     redirection location if the user doesn't meet the
	   *                     access control requirements.
	   */
	  public void setAccessDeniedURL(String pAccessDeniedURL) {
	    mAccessDeniedURL = pAccessDeniedURL;
	  }

	  /**
	   * Returns the access denied URL for this access controller.
	   */
	  public String getAccessDeniedURL() { return mAccessDeniedURL; }
           

	  /**
	   * Returns true if the user is allowed access to the resource, false otherwise.
	   * <P>Used by UserAccessControlManager to verify if the user with a given profile
	   * has access rights to a resource.
	   * @param pProfile profile object to use when checking for resource access
	   * @param pHttpRequest HTTP request object to use when checking for resource access
	   * @return true if the user is allowed access to the resource, false otherwise
	   * @see atg.userprofiling.UserAccessControlManager#isUserAllowed
	   */
	  @Override
	  public boolean allowAccess(Profile pProfile, DynamoHttpServletRequest pHttpRequest) {
	    // A null profile is treated like a transient one; any persisted profile passes, logged in
	    // or not.
	    if ((pProfile == null) || pProfile.isTransient()) {
	      if (isLoggingDebug())
	      {
	        if (pProfile == null)
	           logDebug("Denying because profile == null.");
	        else
	           logDebug("Denying because profile is transient.");
	      }
	      return false;
	    }
	    else {
	      if(isLoggingDebug())
	        logDebug("Allowing access to non-transient profile: " + pProfile);
	      // Only transience is checked here, not login state or the resource being requested.
	      return true;
	    }
	  }

	  /**
	   * Returns the URL to redirect to if the user does not have access to a requested resource.
	   * <P>Used by UserAccessControlManager to direct the user to a location to correct the
	   * problem.  This could be a login page, a registration page, or an upgrade page.
	   * @param pProfile profile object to use when checking for resource access
	   * @return URL describing the location the user should be directed to in order to
	   *         gain access to the resource specified.
	   * @see atg.userprofiling.UserAccessControlManager#getDeniedAccessURL
	   */
	  @Override
	  public String getDeniedAccessURL(Profile pProfile) {
	    // The profile is ignored; every denied user gets the same configured URL, which may be
	    // null if it was never set.
	    return getAccessDeniedURL();
	  }
	}
