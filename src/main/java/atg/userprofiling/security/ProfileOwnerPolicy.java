package atg.userprofiling.security;

import atg.repository.RepositoryItem;
import atg.security.MethodParameterPolicy;
import atg.security.Persona;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;
import atg.userdirectory.UserDirectoryUserAuthority;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

// ---------------------------------------------------------------------------

/**
 * Persona policy used to determine what user owns a profile.
 * The profile parameter may be either the RepositoryItem object or
 * the id of the profile as a String.
 */
public class ProfileOwnerPolicy 
  extends MethodParameterPolicy
{

// ---------------------------------------------------------------------------

  /**
   * Constants of class
   */

  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/security/ProfileOwnerPolicy.java#3 $$Change: 1174377 $";

// Name of profile parameter
  public static final String PROFILE_PARAM = "Profile";

// ---------------------------------------------------------------------------
// Property: UserDirectory

  UserDirectory mUserDirectory = null;
  /**
   * Returns property UserDirectory
   */
  public UserDirectory getUserDirectory() {
    return mUserDirectory; 
  }

  /**
   * Sets property UserDirectory
   */
  public void setUserDirectory(UserDirectory pUserDirectory) {
    mUserDirectory = pUserDirectory; 
  }

// ---------------------------------------------------------------------------
// Property: ProfileParameterNames

  String[] mProfileParameterNames = null;
  /**
   * Sets property ProfileParameterNames
   */
  public void setProfileParameterNames(String[] pProfileParameterNames){
    mProfileParameterNames = pProfileParameterNames; 
  }

  /**
   * Returns property ProfileParameterNames
   */
  public String[] getProfileParameterNames() { 
    return mProfileParameterNames; 
  }

// ---------------------------------------------------------------------------

  /** 
   * Returns the user persona for the item
   *
   * @param pItem The repository item to retrieve
   * @return The persona for the item passed in.
   */
  protected Persona getPersonaFromProfile(RepositoryItem pItem) {
    Persona persona = null;

    if(isLoggingDebug()) {
      logDebug("getPersonaFromProfile getting persona for rep item " + pItem);
    }
    // Resolves by repository id, so the item and the id form of the parameter yield the same
    // persona.
    persona = getPersonaFromProfile(pItem.getRepositoryId());
    return persona;
  }
  
  /** 
   * Returns the user persona for the item
   *
   * @param pItem The id of the profile item to retrieve
   * @return The persona for the item passed in.
   */
  protected Persona getPersonaFromProfile(String pItem) {
    UserDirectoryUserAuthority udua = getUserAuthority();
    Persona persona = null;

    // Without a user authority or user directory the persona is null, which leaves getPersonae
    // returning null.
    if(udua != null)
    {
      if(isLoggingDebug()) {
        logDebug("getPersonaFromProfile getting persona for string item " + pItem);
      }
      UserDirectory ud = getUserDirectory();
      if(ud != null) {
        User user = ud.findUserByPrimaryKey(pItem);
        if(user != null) {
          persona = udua.getPersonaForPrincipal(user);
        }
      }
    }
    return persona;
  }

  /**
   * Returns the user persona map that has access to the repository item.
   *
   * @param pParameterObjects is the key-value pairs of names to 
   * values of parameters to the method.
   * @param pSecuredObject is the object to be secured via this policy
   */ 
  public Collection getPersonae(Map pParameterObjects, Object pSecuredObject){
    Persona persona = null;
    Collection personae = null;

    // Don't do anything if there are no parameters
    if( (pParameterObjects != null) &&
        (pParameterObjects.size() > 0)) {

      Object parameterObject = null;
      // get the profile from the method parameters
      parameterObject = pParameterObjects.get(PROFILE_PARAM);
      if(parameterObject != null) {
        // see if we got the actual item sent over
        if(parameterObject instanceof String) {
          persona = getPersonaFromProfile((String) parameterObject);
        }
        else if(parameterObject instanceof RepositoryItem) {
          persona = getPersonaFromProfile((RepositoryItem)parameterObject);
        }

        if( persona != null ) {
          // Put the persona in a collection before we return it
          personae = new ArrayList();
          personae.add(persona);

          if (isLoggingDebug())
            logDebug("getPersonaFromProfile returned persona " + persona);

        }
      }

    }
    return personae;
  }


  /**
   * @return The parameter names that this policy wants to see passed in
   * as parameters.
   *
   */
  public Map initializeParameterNamesMap() {
    Map params = new HashMap();
    // Maps PROFILE_PARAM to the configured method parameter names, which may be null if the
    // property is unset.
    params.put(PROFILE_PARAM, getProfileParameterNames());
    return params;
  }  


} // end of class
