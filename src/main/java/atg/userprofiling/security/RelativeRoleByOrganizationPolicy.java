package atg.userprofiling.security;

import atg.security.MethodParameterPolicy;
import atg.security.Persona;
import atg.userdirectory.Organization;
import atg.userdirectory.RelativeRole;
import atg.userdirectory.UserDirectory;
import atg.userdirectory.UserDirectoryUserAuthority;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

/**
 *  RelativeRoleByOrganizationPolicy returns User Personae for RelativeRoles 
 *  for a given organization. The organization must be looked up or inferred
 *  somehow from the context of the secured method
 */

public abstract class RelativeRoleByOrganizationPolicy
  extends MethodParameterPolicy
{

  /**
   * Constants of class
   */
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/security/RelativeRoleByOrganizationPolicy.java#3 $$Change: 1174377 $";

  public RelativeRoleByOrganizationPolicy() {
    
  }

  // ---------------------------------------------------------------------------

  // User Directory

  UserDirectory mUserDirectory = null;

  /**
   * Returns the property UserDirectory.
   **/
  public UserDirectory getUserDirectory() {
    return mUserDirectory;
  }

  /**
   * Sets the property UserDirectory.
   **/
  public void setUserDirectory(UserDirectory pUserDirectory) {
    mUserDirectory = pUserDirectory;
  }

  // ---------------------------------------------------------------------------
  //
  // property RoleFunctionNames
  //

  private String[] mRoleFunctionNames;

  public String[] getRoleFunctionNames() {
    return mRoleFunctionNames;
  }

  public void setRoleFunctionNames(String[] pRoleFunctionNames) {
    mRoleFunctionNames = pRoleFunctionNames;
  }

  /**
   * Implementations may return null, in which case getPersonae returns null.
   */
  public abstract Organization getOrganization(Map pParameterObjects, 
                                               Object pSecuredObject);

  
  /**
   * Returns the a list of user personae that have access to the secured method
   *
   * @param pParameterObjects is the key-value pairs of names to values of
   * parameters to the method
   * @param pSecuredObject is the object to be secured via this policy
   */ 
  public Collection getPersonae(Map pParameterObjects, Object pSecuredObject)
  {
    Persona persona = null;
    Collection personae = null;
    Organization org = getOrganization(pParameterObjects, pSecuredObject);
    UserDirectoryUserAuthority udua = getUserAuthority();
    
    if(org != null && udua != null)
    {


      // Personae are only collected once both an organization and a user authority are available.
      personae = new Vector();
       
      String functionName;
      // Requires roleFunctionNames to be set whenever an organization is found; a null array
      // throws here.
      for(int i=0; i< getRoleFunctionNames().length; i++)
      {
        functionName = getRoleFunctionNames()[i];

        RelativeRole role = org.getRelativeRole(functionName);

        if(isLoggingDebug())
          logDebug("getPersonae: looking for role in org " + org.getName() + " by function name " + functionName);
        // Function names without a relative role in the organization are skipped, so the result
        // can be empty but not null.
        if(role == null)
        {
          if(isLoggingDebug())
            logDebug("getPersonae: no role identified in org " + org.getName() + " by function name " + functionName);
        }
        else {

          persona = udua.getPersonaForPrincipal(role);
          personae.add(persona);

          if(isLoggingDebug())
            logDebug("getPersonae: adding persona for role " + persona.getName());
        }
      }
    }
    
    return personae;
  }    
}
