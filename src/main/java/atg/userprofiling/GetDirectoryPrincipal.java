package atg.userprofiling;

import atg.core.util.ResourceUtils;
import atg.nucleus.naming.ParameterName;
import atg.security.Persona;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Organization;
import atg.userdirectory.UserDirectory;
import atg.userdirectory.UserDirectoryUserAuthority;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;

/**
 * This servlet renders an output for the DirectoryPrincipal corresponding
 * to the supplied parameters.
 *
 **/
public class GetDirectoryPrincipal extends DynamoServlet {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/GetDirectoryPrincipal.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constants
  //-------------------------------------

  static final String RESOURCE_BUNDLE_NAME = "atg.droplet.HasEffectivePrincipalResources";

  static ResourceBundle sResourceBundle 
     = ResourceBundle.getBundle (RESOURCE_BUNDLE_NAME,
                                 LangLicense.getLicensedDefault ());

  // parameter names
  
  /** user directory parameter */
  public static final ParameterName DIRECTORY = ParameterName.getParameterName ("directory");
  /** identity type parameter */
  public static final ParameterName TYPE      = ParameterName.getParameterName ("type");
  /** identity ID parameter */
  public static final ParameterName ID        = ParameterName.getParameterName ("id");
  
  /** output parameter */
  public static final ParameterName OUTPUT = ParameterName.getParameterName ("output");
  /** empty parameter */
  public static final ParameterName EMPTY = ParameterName.getParameterName ("empty");

  // output parameter names

  /** 
   * The parameter name of the output which is equal to the DirectoryPrincipal 
   * corresponding to the input parameters.
   */
  public static final String PRINCIPAL = "principal";

  /**
   * The parameter name of the output which is equal to the Persona 
   * corresponding to the input parameters, if a UserDirectoryUserAuthority is 
   * available..
   */
  public static final String PERSONA = "persona";

  /** user parameter name of type */
  static final String TYPE_USER 
    = "user";

  /** organization parameter name of type */
  static final String TYPE_ORGANIZATION 
    = "organization";

  /** role parameter name of type */
  static final String TYPE_ROLE 
    = "role";

  /** relative-role parameter name of type */
  static final String TYPE_RELATIVE_ROLE 
    = "relative-role";

  /** profile-group parameter name of type */
  static final String TYPE_PROFILE_GROUP
    = "profile-group";

  //-------------------------------------
  // properties
  //-------------------------------------

  //-------------------------------------
  /**
   * Returns the user directory this servlet uses to look up the top level
   * organization, organization, and user. This is only used if the given
   * directory parameter is null.
   *
   * @return the default user directory
   **/
  UserDirectory mUserDirectory;
  public UserDirectory getUserDirectory () { return mUserDirectory; }
  public void setUserDirectory (UserDirectory pUserDirectory) {
    mUserDirectory = pUserDirectory;
  }

  //-------------------------------------
  /**
   * Returns the UserDirectoryUserAuthority this servlet uses to look up the
   * Persona for a given user. If this property is null, no Persona will be
   * returned.
   *
   * @return the default UserDirectoryUserAuthority
   **/
  UserDirectoryUserAuthority mUserDirectoryUserAuthority;
  public UserDirectoryUserAuthority getUserDirectoryUserAuthority () { 
    return mUserDirectoryUserAuthority; 
  }
  public void setUserDirectoryUserAuthority 
    (UserDirectoryUserAuthority pUserAuthority) 
  {
    mUserDirectoryUserAuthority = pUserAuthority;
  }

  //-------------------------------------
  /**
   * Returns the DirectoryPrincipal for the given parameters
   **/
  static DirectoryPrincipal getDirectoryPrincipal 
       (DynamoHttpServletRequest pRequest, UserDirectory pUserDirectory) 
    throws ServletException {
    // get identity type (organization, role, etc.)
    String type 
      = pRequest.getParameter (TYPE);
    // Both type and id are required; either missing aborts the lookup with a ServletException,
    // which callers such as HasEffectivePrincipal catch and report.
    if (type == null) {
      Object[] args = {TYPE.toString ()};
      throw new ServletException
        (ResourceUtils.getMsgResource 
         ("missingParameter", RESOURCE_BUNDLE_NAME, sResourceBundle, args));
    } //...type == null

    // get identity ID
    String id = pRequest.getParameter (ID);
    if (id == null) {
      Object[] args = {ID.toString ()};
      throw new ServletException
        (ResourceUtils.getMsgResource 
         ("missingParameter", RESOURCE_BUNDLE_NAME, sResourceBundle, args));
    } //...id == null

    // look up principal by type
    Object o = null;
    // Types are matched by exact, case-sensitive string equality, so "User" or " user" falls
    // through to the invalid-type exception rather than a lookup.
    if (type.equals (TYPE_USER)) 
      o = pUserDirectory.findUserByLogin (id);
    else if (type.equals (TYPE_ORGANIZATION)) {
      // Organization, role and profile-group lookups return null when nothing matches, which the
      // caller renders as the empty oparam rather than as an error.
      o = pUserDirectory.getOrganizationByPath (id);
    } 
    else if (type.equals (TYPE_ROLE)) {
      o = pUserDirectory.getRoleByPath (id);
    }
    else if (type.equals (TYPE_RELATIVE_ROLE)) {
      // extract organization ID and procure relative role
      int i = id.lastIndexOf ('/');
      // A relative-role id must contain a slash; everything before the last slash is the
      // organization path and the rest is the role name, so "/acme/sales/manager" looks up
      // organization "/acme/sales" and role "manager".
      if (i < 0) {
        Object[] args = {id};
        throw new ServletException
          (ResourceUtils.getMsgResource 
           ("invalidRelativeRole", RESOURCE_BUNDLE_NAME, sResourceBundle, args));
      } //...invalid id
      String orgString = id.substring (0, i);
      Organization org 
        = pUserDirectory.getOrganizationByPath (orgString);
      // An unknown organization leaves the result null instead of throwing, so a missing
      // organization is reported the same way as a missing role.
      if (org != null) {
        // A trailing slash yields an empty role name here, which is passed on to getRelativeRole
        // unchanged.
        String relName = id.substring (i + 1);
        o = org.getRelativeRole (relName);
      } //...org != null
    } // ..relative role
    else if (type.equals (TYPE_PROFILE_GROUP)) {
      // Profile groups are looked up as roles whose primary key is the group id with "__grouprole"
      // appended, so id "gold" searches for key "gold__grouprole".
      o = pUserDirectory.findRoleByPrimaryKey 
        (id + "__grouprole");
    } //...profile group
    else {
      Object[] args = {type};
      throw new ServletException
        (ResourceUtils.getMsgResource 
         ("invalidPrincipalType", RESOURCE_BUNDLE_NAME, sResourceBundle, args));
    } // ..else

    // The cast assumes every lookup above returns a DirectoryPrincipal or null; any other type
    // would raise ClassCastException here.
    return (DirectoryPrincipal) o;
  } // ...getDirectoryPrincipal()
  
  //-----------------------------------------
  public void service 
       (DynamoHttpServletRequest pRequest, 
        DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    // get user directory
    UserDirectory userDir = null;
    // An explicit directory parameter overrides the configured property, and it must be a
    // UserDirectory instance; any other object is rejected rather than ignored.
    Object directory = pRequest.getObjectParameter (DIRECTORY);
    if (directory == null) {
      // With no parameter, the userDirectory property is required, otherwise the request fails.
      userDir = getUserDirectory ();
      if (userDir == null)
        throw new ServletException
          (ResourceUtils.getMsgResource 
           ("noUserDirectory", RESOURCE_BUNDLE_NAME, sResourceBundle));
    } else {
      if (directory instanceof UserDirectory) 
        userDir = (UserDirectory) directory;
      else {
        Object[] args = {directory.toString ()};
        throw new ServletException
          (ResourceUtils.getMsgResource 
           ("invalidUserDirectory", RESOURCE_BUNDLE_NAME, sResourceBundle, args));
      }
    } //...else

    DirectoryPrincipal principal = getDirectoryPrincipal (pRequest, userDir);
    UserDirectoryUserAuthority authority = getUserDirectoryUserAuthority ();
    // The persona is resolved before the null check on the principal, so the authority must
    // tolerate a null principal when nothing was found.
    Persona persona = (authority == null) ? null : 
                       authority.getPersonaForPrincipal (principal);

    // Only the empty oparam is rendered when no principal is found; the principal and persona
    // output parameters are not set in that case.
    if (principal == null)
      pRequest.serviceLocalParameter (EMPTY, pRequest, pResponse);
    else {
      pRequest.setParameter (PRINCIPAL, principal);

      // The persona parameter is set only when an authority is configured and returns a persona,
      // so templates must not assume it is present inside output.
      if (persona != null)
        pRequest.setParameter (PERSONA, persona);
      pRequest.serviceLocalParameter (OUTPUT, pRequest, pResponse);
    }
  } // ...service()
} // ... GetDirectoryPrincipal
