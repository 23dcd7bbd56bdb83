package atg.userprofiling;

import atg.nucleus.naming.ComponentName;
import atg.security.CertificateUserAuthority;
import atg.security.LoginUserAuthority;
import atg.security.Persona;
import atg.security.User;
import atg.security.UserAuthority;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.security.UserLoginManager;

import java.security.cert.Certificate;

/**
 *
 * <p>
 * This class extends the security framework's UserLoginManager, adding a property
 * called "profilePath".  This property is an Nucleus component path to the current
 * user's session-scoped atg.userprofiling.Profile component.  Once the user has
 * logged in successfully, this class locates the corresponding profile by the user's
 * primary persona name (the login) and sets the properties of the profile component
 * specified by the profilePath property.
 *
 *
 * @version $Id: //product/DPS/version/11.2/Java/atg/userprofiling/SecurityUserLoginManager.java#3 $
 */
public 
class SecurityUserLoginManager extends UserLoginManager
{
  // ---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/SecurityUserLoginManager.java#3 $$Change: 1174377 $";

    

  // the nucleus path to the profile the user will be logged in to 
  ComponentName mProfileComponentName;

  // the component used to locate users based on their property values
  ProfileTools mProfileTools;

  //-------------------------------------
  // 	The Mall 
  //-------------------------------------

  /**
   * This is the nucleus path to the session-scoped Profile component to be populated with the logged
   * user's profile.
   * @beaninfo
   *         description: nucleus path to the session-scoped Profile component to use as the current user's profile
   */
  public void setProfilePath(String pProfilePath)
  {
    // A null path clears the component name, which later makes both profile login methods return
    // false.
    if(pProfilePath != null)
      mProfileComponentName = ComponentName.getComponentName(pProfilePath);
    else
      mProfileComponentName = null;
  }
  public String getProfilePath()
  {
    if(mProfileComponentName != null) 
      return mProfileComponentName.getName();
    else
      return null;
  }


  /**
   * This is the component used to retrieve user-related information from a ProfileRepository.
   * @beaninfo
   *         description: component used to retrieve user-related information          from a ProfileRepository
   */
  public void setProfileTools(ProfileTools pProfileTools)
  {
    mProfileTools = pProfileTools;
  }
  public ProfileTools getProfileTools()
  {
    return mProfileTools;
  }

  //-------------------------------------
  // 	The Party 
  //-------------------------------------

  /**
   * It overrides the loginCurrentUser method in the base class.  It will be used when the
   * login URL is invoked.  In other words, when a new session (and perhaps new user) is to be 
   * logged in.
   * @see atg.servlet.security.UserLoginManager 
   */  
  public boolean  loginCurrentUser(java.lang.String pUserName, java.lang.String pPasswordHash, java.lang.Object pHashKey, DynamoHttpServletRequest pRequest, LoginUserAuthority pLoginUserAuthority)
  {
    // The profile is populated only after the security framework accepts the login, and the result
    // of that population is ignored: the method reports success even if no profile was found.
    if(super.loginCurrentUser(pUserName, pPasswordHash, pHashKey, pRequest, pLoginUserAuthority)) {
      User user = getCurrentUser(pRequest);
      loginProfile(user, pRequest, pLoginUserAuthority);
      return true;
    }
    else
      return false;
  }


  /**
   * It overrides the loginCurrentUser method in the base class.  It will be used when a certificate
   * is to be used for authentication.
   * @see atg.servlet.security.UserLoginManager 
   */  
  public boolean  loginCurrentUser(java.security.cert.Certificate pCertificate, DynamoHttpServletRequest pRequest, CertificateUserAuthority pCertificateUserAuthority)
  {
    if(super.loginCurrentUser(pCertificate, pRequest, pCertificateUserAuthority)) {
      User user = getCurrentUser(pRequest);
      // Certificate logins look the profile up by login name, whereas password logins use the
      // persona name as a profile id.
      loginProfileByName(user, pRequest, pCertificateUserAuthority);
      return true;
    }
    else
      return false;
  }

  /**
   * This method does the actual work of logging in the profile. 
   * @return boolean
   */
  protected boolean loginProfile(User pUser, DynamoHttpServletRequest pRequest, UserAuthority pUserAuthority)
  {
    if(pUser == null) 
      return false;

    if(getProfilePath() == null)
      return false;

    // get the profile
    Profile profile = (Profile)pRequest.resolveName(mProfileComponentName);

    if (profile == null)
      return false;

    // get the user's primary persona name 
    Persona persona = pUser.getPrimaryPersona(pUserAuthority);

    if (persona == null)
      return false;

    String id = persona.getName();
    // The persona name is treated as the profile's repository id here, not its login.
    return getProfileTools().locateUserFromId(id, profile);
  }

  /**
   * This method does the actual work of logging in the profile. 
   * @return boolean
   */
  protected boolean loginProfileByName(User pUser, DynamoHttpServletRequest pRequest, UserAuthority pUserAuthority)
  {
    if(pUser == null) 
      return false;

    if(getProfilePath() == null)
      return false;

    // get the profile
    Profile profile = (Profile)pRequest.resolveName(mProfileComponentName);

    if (profile == null)
      return false;

    // get the user's primary persona name 
    Persona persona = pUser.getPrimaryPersona(pUserAuthority);

    if (persona == null)
      return false;

    String login = persona.getName();
    return getProfileTools().locateUserFromLogin(login, profile);
  }

}
