package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.repository.RepositoryItem;
import atg.security.iPlanetSSHAPasswordHasher;

/****************************************************************************************
 *
 *
 * @version $Id: //product/DPS/version/11.2/Java/atg/userprofiling/SSHAPasswordHasher.java#3 $
 */

public class SSHAPasswordHasher extends iPlanetSSHAPasswordHasher
{
  // -------------------------------------
  //	class version string
  // -------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/SSHAPasswordHasher.java#3 $$Change: 1174377 $";

  
  // -------------------------------------
  // Member Variables
  // -------------------------------------

  // the profile tools component that contains the profile repository
  transient ProfileTools mProfileToolsComponent;

  // (string)-the profile tools component that contains the profile repository
  String mProfileTools;

  //-------------------------------------
  //	The Mall
  //-------------------------------------

  /**
   * This function gets the ProfileTools component named by the profileTools property.
   */
  public ProfileTools getProfileToolsComponent()
  {
    // With no component path configured there is nothing to resolve, so callers get null.
    if (mProfileTools == null)
      return null;

    // The component is resolved once by name and cached; the field is transient so it is resolved
    // again after deserialization.
    if (mProfileToolsComponent == null)
      mProfileToolsComponent = (ProfileTools) resolveName(mProfileTools);
    return mProfileToolsComponent;
  }

  // Set the profile tools component that contains the profile repository
  public String getProfileTools() { return mProfileTools; }
  public void setProfileTools(String pProfileTools) { mProfileTools = pProfileTools; }

  /**
   * Returns the password string for a given login
   * @param pLogin - String
   * @returns the encrypted password for the given login
   */
  protected String getEncryptedPassword(String pLogin) {
    if (pLogin == null)
      return null;

    // Throws NullPointerException when no profile tools path is configured, since
    // getProfileToolsComponent then returns null.
    RepositoryItem user = getProfileToolsComponent().getItem(pLogin, null);

    if (user == null)
      return null;

    try {
      String passwordPropertyName = 
	getProfileToolsComponent().getPropertyManager().getPasswordPropertyName();

      // The password property name may be a dotted sub-property path; a missing property yields
      // null instead of an exception.
      return (String) DynamicBeans.getSubPropertyValue(user, passwordPropertyName);
    }
    catch (PropertyNotFoundException pnfe) {
      return null;
    }
  }

}
