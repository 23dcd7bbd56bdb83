package atg.userprofiling;

import atg.nucleus.naming.ComponentName;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.RequestLocale;

import java.util.Locale;

/**
 *
 * Allows the locale to be based off profile attributes.
 * 
 * <P>
 * The 'ProfilePath' and 'ProfileAttributeName' properties define how the
 * profile attribute is accessed.
 *
 * The profile path and profile attribute name contain the name of the profile
 * and the attribute name of the user profile that contain the locale
 * information.
 *
 * If the <code>getProfilePath()</code> value is not null then the Profile is
 * obtained from the request. If the Profile is not null and
 * <code>getProfileAttributeName()</code> is not null then the profile
 * attribute specificed is accesessed. If the attribute is a string containing
 * the locale name the locale is returned.
 * 
 * <p>
 * The profile attribute name when resolved to a Java object, must be a string.
 *
 *    Example:
 *    @beaninfo
 *    description: Allows the locale to be based off profile attributes
 * 
 *
 * 
 */
  


public class ProfileRequestLocale extends RequestLocale
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileRequestLocale.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  /** Property that holds the profile location attribute */
  ComponentName mProfilePath;
  
  /**
   * Get the path to the user profile component.  
   * @beaninfo 
   *   description: path to the user profile component
   */
  public String getProfilePath() {
    // Returns null until a path has been set.
    return mProfilePath == null ? null : mProfilePath.getName();
  }

  /**
   * Set path to the user profile component.
   * @beaninfo 
   *   description: path to the user profile component.
   */
  public void setProfilePath(String pValue) {
	// The path is parsed into a ComponentName once here, and that name is reused for each request
	// lookup.
	mProfilePath = ComponentName.getComponentName(pValue);
  }

  //-------------------------------------
  /** Property that holds the profile attribute name */
  String mAttributeName;
  
  /**
   * Get attribute name.  
   * @beaninfo 
   *   description: name of the profile attribute in the user profile that
   *     contains the locale.
   */
  public String getProfileAttributeName() {
    return mAttributeName;
  }
  
  /**
   * Set attribute name.
   * @beaninfo 
   *   description: name of the profile attribute in the user profile to
   *     contain the locale.
   * <P>
   */
  public void setProfileAttributeName(String pValue) {
    mAttributeName = pValue;
  }
  
  
  //-------------------------------------------------------------------------
  /**
   * Discerns the locale of the current request.
   * <P>
   * We first check the profile for an attribute that specifies the locale.
   * If that yields no locale, the superclass discerns the locale.
   *
   * @param pRequest the triggering request
   * @param pReqLocal the request locale
   * @return the request's locale
   */
  public Locale discernRequestLocale(DynamoHttpServletRequest pRequest, RequestLocale pReqLocal) {
    // Prefer the locale from the profile and fall back to the one
    // computed by RequestLocale.
    Locale requestLocale = null;
    // Check for the profile attribute.
    requestLocale = localeFromProfileAttribute(pRequest, pReqLocal);
    // The profile attribute takes precedence. The superclass is consulted only when it yields no
    // locale, including when no path or attribute name is set.
    if (requestLocale == null) {
      requestLocale = super.discernRequestLocale(pRequest, pReqLocal);
    }
    return requestLocale;
  }
  
  /**
   * Get the Locale from the profile specified attribute if it exists.
   */
  public Locale localeFromProfileAttribute(DynamoHttpServletRequest pRequest, RequestLocale pReqLocal) {
    // If the ProfilePath and ProfileAttributeName are set then we attempt to
    // access the attribute and use the locale string.
    if (getProfilePath() != null) {
      // Get the user profile node from the request
      Profile p = (Profile) pRequest.resolveName(mProfilePath, true);
      // Get the locale name from the attribute of the user profile
      if (p != null && getProfileAttributeName() != null) {
        // The attribute must hold a String. Any other type fails here with ClassCastException.
        String language = (String) p.getPropertyValue(getProfileAttributeName());
        // Whatever getCachedLocale returns is passed back as is. A null result makes
        // discernRequestLocale fall back to the superclass.
        return getCachedLocale(language);
      }     
    }
    return null;
  }
  
  
  /**
   * Handle locale refreshing specific to this Locale determination
   * mechanism.
   * <P>
   * This implementation calls <code>setLocale(discernRequestLocale())</code>.
   * @param pRequest the triggering request
   * @param pResponse the response associated with the request
   */
  public void handleRefresh(DynamoHttpServletRequest pRequest,
			    DynamoHttpServletResponse pResponse) {
    // The request's current RequestLocale is passed as the second argument, so the superclass
    // fallback sees the same object it would use without a profile.
    setLocale(discernRequestLocale(pRequest, pRequest.getRequestLocale()));
  }
}
