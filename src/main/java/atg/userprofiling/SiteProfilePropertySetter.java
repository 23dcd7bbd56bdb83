package atg.userprofiling;

import atg.multisite.Site;
import atg.multisite.SiteContext;
import atg.multisite.SiteContextManager;
import atg.repository.RepositoryException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * This class is an extension of ProfilePropertySetter that allows you to set the profile properties based on the
 * properties on a site config.
 * 
 * 
 */
public class SiteProfilePropertySetter extends ProfilePropertySetter {
  // -------------------------------------
  /** Class version */
  public static String CLASS_VERSION="$Id: //product/DPS/version/11.2/Java/atg/userprofiling/SiteProfilePropertySetter.java#3 $$Change: 1174377 $";

  // -------------------------------------
  // Properties

  // ------------------------------------
  // Property: siteProfilePropertyMap
  private Map mSiteProfilePropertyMap;

  /**
   * This map contains the mapping between site property names (the key) and profile property names (the value).
   */
  public Map getSiteProfilePropertyMap() {
    return mSiteProfilePropertyMap;
  }

  /**
   * This sets the mapping between site property names (the key) and profile property names (the value).
   * <P>
   * See {@link #getSiteProfilePropertyMap()} for more details.
   * 
   */
  public void setSiteProfilePropertyMap(Map pSiteProfilePropertyMap) {
    mSiteProfilePropertyMap = pSiteProfilePropertyMap;
    // A newly set map may have different problems, so warnings can be logged again.
    mHasLoggedWarnings = false;
  }

  /**
   * This flag is used to make sure configuration warnings are only logged once until the map is set again.
   */
  private boolean mHasLoggedWarnings;

  // ------------------------------------
  // ProfilePropertySetter:
  // ------------------------------------
  // setProperties:
  // ------------------------------------

  /**
   * This copies the mapped property values of the current site to the specified <code>pProfile</code>.
   * <P>
   * 
   * @param pProfile -- the {@link Profile} object for this client
   * @param pRequest -- the DynamoHttpServletRequest object
   * @param pResponse -- the DynamoHttpServletResponse object
   * @return true if this method modified the specified <code>pProfile</code> item property values
   * @exception IOException if a servlet input exception occurs
   * @exception ServletException if a servlet exception occurs
   * @exception RepositoryException if a repository exception occurs
   */
  public boolean setProperties(Profile pProfile, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException, RepositoryException {

    // get the current site
    SiteContext siteContext = SiteContextManager.getCurrentSiteContext();
    Site mSite = null;
    if(siteContext != null)
      mSite = siteContext.getSite();
    else
    {
      if(isLoggingDebug())
        logDebug("Unable to get Site Context, cannot set profile properties");
      // With no site context there is nothing to copy from, so the method reports the profile as
      // unchanged.
      return false;
    }
    String siteConfigPropertyName;
    String profilePropertyName;
    boolean propertiesChanged = false;

    // get the site profile property map
    Map siteProfileMap = getSiteProfilePropertyMap();

    if(siteProfileMap != null) {
      Iterator siteProfilerator = siteProfileMap.entrySet().iterator();
      Map.Entry nextEntry;
      // Starting from the current flag keeps warnings suppressed once they have been logged, until
      // the map is set again.
      boolean isMissingProperty = mHasLoggedWarnings;

      while(siteProfilerator.hasNext()) {
        nextEntry = (Map.Entry) siteProfilerator.next();
        siteConfigPropertyName = (String) nextEntry.getKey();
        profilePropertyName = (String) nextEntry.getValue();

        // if the property exists on both the site and profile descriptors
        // copy the value from the site to the profile
        if(hasProperty(siteConfigPropertyName, mSite) && hasProperty(profilePropertyName, pProfile)) {
          if(isLoggingDebug()) {
            logDebug("Setting site property: " + siteConfigPropertyName + " to profile property: " + profilePropertyName);
            }
          // The OR keeps propertiesChanged true once any single property has changed;
          // setProfileProperty is placed first so that it runs for every entry.
          propertiesChanged = setProfileProperty(pProfile, profilePropertyName, mSite.getPropertyValue(siteConfigPropertyName)) || propertiesChanged;
        } else {
          // we had a property that did not exist on both the site and profile property descriptors
          // log a warning
          if(!mHasLoggedWarnings) {

          // Any bad entry causes the rest of this pass to still log, and marks warnings as logged
          // for every later request.
          isMissingProperty = true;

          if(isLoggingWarning()) {
            // The message names whichever side lacks the property; when both sides lack it, the
            // site-side message is used.
            if(hasProperty(siteConfigPropertyName, mSite)) {
              logWarning("Property " + siteConfigPropertyName + " can not be mapped because property " + profilePropertyName + " does not exist for profile item descriptor");
            } else {
              logWarning("Property " + siteConfigPropertyName + " does not exist on site config item descriptor but attempted to map to profile property " + profilePropertyName);
            }
          }
          }
        }
      }
      // Stays false after a pass where every mapping was valid, so a later missing property would
      // still be reported.
      mHasLoggedWarnings = isMissingProperty;
    }
    return propertiesChanged;
  }
}
