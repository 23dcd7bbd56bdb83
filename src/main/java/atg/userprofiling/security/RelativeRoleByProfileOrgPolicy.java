package atg.userprofiling.security;

import atg.repository.RepositoryItem;
import atg.userdirectory.Organization;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;

import java.util.HashMap;
import java.util.Map;

/**
 *  RelativeRoleByProfileOrgPolicy returns User Personae for RelativeRoles
 *  based on an organization that is looked up. This class assumes that
 *  the object for organization lookup is a profile
 */
public class RelativeRoleByProfileOrgPolicy extends RelativeRoleByOrganizationPolicy  {

  /*
   * Constants
   */
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/security/RelativeRoleByProfileOrgPolicy.java#3 $$Change: 1174377 $";
  
  /**
   * Same key as ProfileOwnerPolicy.PROFILE_PARAM, so both policies read the same method parameter.
   */
  public static final String PROFILE_PARAM = "Profile";

  // ---------------------------------------------------------------------------

  // User Directory

  UserDirectory mUserDirectory = null;

  /**
   * Returns the property UserDirectory.
   **/
  @Override
  public UserDirectory getUserDirectory() {
    return mUserDirectory;
  }

  /**
   * Sets the property UserDirectory.
   **/
  @Override
  public void setUserDirectory(UserDirectory pUserDirectory) {
    mUserDirectory = pUserDirectory;
  }

  // ---------------------------------------------------------------------------
  String[] mProfileParameterNames = null;

  public void setProfileParameterNames(String[] pProfileParameterNames) {
    mProfileParameterNames = pProfileParameterNames;
  }

  public String[] getProfileParameterNames() {
    return mProfileParameterNames;
  }
  // ---------------------------------------------------------------------------
  
  
  /**
   * returns the organization the user is in given the value in pParameterObjects
   *
   * @param pParameterObjects a map possessing information about the user is.
   * @param pSecuredObject is the object to be secured via this policy
   */ 
  @Override
  public Organization getOrganization(Map pParameterObjects, Object pSecuredObject)
  {
    Organization returnOrg = null;
    User user = null;
    String profileId = null;

    // A null or empty parameter map gives no organization, so the superclass returns null
    // personae.
    if(pParameterObjects == null || pParameterObjects.size() ==0)
      return null;
    
    // get the profile id from the method parameters

    Object profile = pParameterObjects.get(PROFILE_PARAM);
    if(profile != null)
    {
      // see if we got the actual item sent over
      if(profile instanceof String)
      {
        profileId = (String) profile;
      }
      else if(profile instanceof RepositoryItem)
      {
        RepositoryItem profileItem = (RepositoryItem) profile;
        profileId = profileItem.getRepositoryId();
      }

      // A profile parameter of another type leaves profileId null and it is still passed to the
      // directory lookup.
      if(isLoggingDebug()) {
        logDebug("Looking up user for profile id " + profileId);
      }
      UserDirectory ud = getUserDirectory();
      if(ud != null)  {
        user = ud.findUserByPrimaryKey(profileId);
        if(user != null)   {
          // Only the user's parent organization is used, so roles come from that organization
          // alone.
          returnOrg = user.getParentOrganization();
          if(returnOrg != null && isLoggingDebug()) {
            logDebug("organization is " + returnOrg );
          }
        }
      }
    }
    return returnOrg;
  }

  /**
   * @return The parameter names that this policy wants to see passed in
   * as parameters.
   *
   */
  public Map initializeParameterNamesMap() {
    Map params = new HashMap();
    params.put(RelativeRoleByProfileOrgPolicy.PROFILE_PARAM, getProfileParameterNames());
    return params;
  }
}
