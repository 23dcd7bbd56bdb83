package atg.servlet;

import atg.security.Persona;
import atg.security.ThreadSecurityManager;
import atg.security.User;
import atg.userdirectory.Role;
import atg.userdirectory.UserDirectory;
import atg.userdirectory.UserDirectoryUserAuthority;
import atg.userprofiling.Profile;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * This filter checks to see if the profile associated with the request has
 * one or more roles.  If so, the request is passed along.  If not,
 * a login form is displayed, or if the profile is already loggedIn,
 * an access denied message is displayed.
 *
 */
public class RoleAccessFilter extends DispatchFilter {

  //-------------------------------------
  // constants
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/servlet/RoleAccessFilter.java#3 $$Change: 1174377 $";

  /** in ServletRequest attributes, is used to ensure onlyOnce semantics */
  static final String ATTRIBUTE_FILTER = "atg.security.roleaccessfilter";

  //-------------------------------------
  // member variables
  //-------------------------------------

  /** The name of the Profile component for the session */
  String mProfileName;

  /** The name of the UserDirectory component for the session */
  String mUserDirectoryName;

  /** The name of the UserAuthority component for the session */
  String mUserAuthorityName;

  /** the context of the default access denied page */
  String mDefaultAccessDeniedTemplateContextURI;

  /** the path to the default access denied page within the context */
  String mDefaultAccessDeniedTemplatePathURI;

  /** the context of the default login page */
  String mDefaultLoginTemplateContextURI;

  /** the path to the default login page within the context */
  String mDefaultLoginTemplatePathURI;

  /** the roles */
  String[] mRoleNames;

  //-------------------------------------
  // properties
  //-------------------------------------

  //---------------------------------------------------------------------
  /**
   * This sets the component path for the Profile
   * associated with this session.
   * @param pProfileName The name of the profile component
   **/
  public void setProfileName(String pProfileName) {
    mProfileName = pProfileName;
  }

  //---------------------------------------------------------------------
  /**
   * This returns the component path for the Profile
   * associated with this session.
   * @return The name of the profile component
   **/
  public String getProfileName() {
    return mProfileName;
  }

  //---------------------------------------------------------------------
  /**
   * This sets the component path for the UserDirectory
   * associated with this session.
   * @param pUserDirectoryName
   **/
  public void setUserDirectoryName(String pUserDirectoryName) {
    mUserDirectoryName = pUserDirectoryName;
  }

  //---------------------------------------------------------------------
  /**
   * This returns the component path for the UserDirectory
   * associated with this session.
   * @return the name of the user directory component
   **/
  public String getUserDirectoryName() {
    return mUserDirectoryName;
  }

  //---------------------------------------------------------------------
  /**
   * This sets the component path for the UserAuthority
   * associated with this session.
   * @param pUserAuthorityName The name of the UserAuthority component
   **/
  public void setUserAuthorityName(String pUserAuthorityName) {
    mUserAuthorityName = pUserAuthorityName;
  }

  //---------------------------------------------------------------------
  /**
   * This returns the component path for the UserAuthority
   * associated with this session.
   * @return the nucleus name of the user authority component
   **/
  public String getUserAuthorityName() {
    return mUserAuthorityName;
  }

  //---------------------------------------------------------------------
  /**
   * This sets the context of the default access denied page
   * to which a user is directed when authentication fails.
   * @param pDefaultAccessDeniedTemplateContextURI
   **/
  public void setDefaultAccessDeniedTemplateContextURI
    (String pDefaultAccessDeniedTemplateContextURI) {
    mDefaultAccessDeniedTemplateContextURI =
      pDefaultAccessDeniedTemplateContextURI;
  }

  //---------------------------------------------------------------------
  /**
   * This returns the context of the default access denied page
   * to which a user is directed when authentication fails.
   * @return the context of the access denied template
   **/
  public String getDefaultAccessDeniedTemplateContextURI() {
    return mDefaultAccessDeniedTemplateContextURI;
  }

  //---------------------------------------------------------------------
  /**
   * This sets the path to the default access denied page within the context
   * to which a user is directed when authentication fails.
   * @param pDefaultAccessDeniedTemplatePathURI
   **/
  public void setDefaultAccessDeniedTemplatePathURI
    (String pDefaultAccessDeniedTemplatePathURI) {
    mDefaultAccessDeniedTemplatePathURI =
      pDefaultAccessDeniedTemplatePathURI;
  }

  //---------------------------------------------------------------------
  /**
   * This returns the path to the default access denied page within the context
   * to which a user is directed when authentication fails.
   * @return the path to which unauthorized users besides those who will get the login template are directed
   **/
  public String getDefaultAccessDeniedTemplatePathURI() {
    return mDefaultAccessDeniedTemplatePathURI;
  }

  //---------------------------------------------------------------------
  /**
   * This sets the context of the default login page
   * to which a user is directed when authentication fails.
   * @param pDefaultLoginTemplateContextURI
   **/
  public void setDefaultLoginTemplateContextURI
    (String pDefaultLoginTemplateContextURI) {
    mDefaultLoginTemplateContextURI =
      pDefaultLoginTemplateContextURI;
  }

  //---------------------------------------------------------------------
  /**
   * This returns the context of the default login page
   * to which unauthenticated users are directed.
   * @return the context of the default login page
   **/
  public String getDefaultLoginTemplateContextURI() {
    return mDefaultLoginTemplateContextURI;
  }

  //---------------------------------------------------------------------
  /**
   * This sets the path to the default login page within the context
   * to which a user is directed when authentication fails.
   * @param pDefaultLoginTemplatePathURI
   **/
  public void setDefaultLoginTemplatePathURI
    (String pDefaultLoginTemplatePathURI) {
    mDefaultLoginTemplatePathURI =
      pDefaultLoginTemplatePathURI;
  }

  //---------------------------------------------------------------------
  /**
   * This returns the path the default login page within the context
   * to which a user is directed when authentication fails.
   * @return the path to the default login page within the context
   **/
  public String getDefaultLoginTemplatePathURI() {
    return mDefaultLoginTemplatePathURI;
  }
  //---------------------------------------------------------------------
  /**
   * This sets an array of String roles to check for.
   * @param pRoleNames The array of roles
   **/
  public void setRoleNames(String[] pRoleNames) {
    // Entries must not be null, since each is trimmed before use. A null or empty array denies
    // every request.
    mRoleNames = pRoleNames;
  }

  //---------------------------------------------------------------------
  /**
   * This returns an array of String roles to check for.
   * Each role is looked up by its path in the user directory.
   * 
   * The roles may include a "!" before them to indicate that the user
   * must not have the role for them to pass.
   * 
   * @return the roleNames
   **/
  public String[] getRoleNames() {
    return mRoleNames;
  }

  //---------------------------------------------------------------------
  // Filter Behavior Methods
  //---------------------------------------------------------------------

  /**
   * This method dispatches to the default login template JSP.
   *
   */

  void dispatchLoginTemplate
    (HttpServletRequest pHttpServletRequest,
     HttpServletResponse pHttpServletResponse,
     FilterChain pFilterChain)
    throws IOException, ServletException
  {
    String contextURI = null;
    String pathURI = null;
    contextURI = getDefaultLoginTemplateContextURI();
    // With no configured context, the servlet context name is used; the path has no fallback and
    // is passed as configured.
    if(contextURI == null)
    {
      contextURI = (getServletContext()).getServletContextName();
    }
    pathURI = getDefaultLoginTemplatePathURI();
    if (isLoggingDebug()) {
      logDebug("servletContext = "+contextURI);
      logDebug("pathURI = "+pathURI);
    }
  	doFilterDispatchByPath(contextURI, pathURI, pHttpServletRequest,
                           pHttpServletResponse, pFilterChain);

  }

  //------------------------------------
  /**
   * This method dispatches to the default access denied page.
   *
   */

  void dispatchAccessDeniedTemplate
    (HttpServletRequest pHttpServletRequest,
     HttpServletResponse pHttpServletResponse,
     FilterChain pFilterChain)
    throws IOException, ServletException
  {
    String contextURI = null;
    String pathURI = null;
    contextURI = getDefaultAccessDeniedTemplateContextURI();
    // Same fallback as the login page: only the context defaults.
    if(contextURI == null)
    {
      contextURI = (getServletContext()).getServletContextName();
    }
    pathURI = getDefaultAccessDeniedTemplatePathURI();
    if (isLoggingDebug()) {
      logDebug("servletContext = "+contextURI);
      logDebug("pathURI = "+pathURI);
    }
  	doFilterDispatchByPath(contextURI, pathURI, pHttpServletRequest,
                           pHttpServletResponse, pFilterChain);
  }

  //------------------------------------
  /**
   * Looks up given nucleus component.
   *
   * @param pNucleusName The name of the nucleus component to look up
   * @param pServletRequest - The HttpServletRequest from the user's browser
   * @return a Nucleus component or null, if it could not be resolved
   *
   */
  Object resolveNucleusName(String pNucleusName,
                            HttpServletRequest pServletRequest)
  {
    DynamoHttpServletRequest dynamoRequest =
      ServletUtil.getDynamoRequest(pServletRequest);
    // A request with no Dynamo request behind it resolves nothing, so its profile counts as
    // transient.
    if(dynamoRequest == null)
    {
      return null;
    }
    return dynamoRequest.resolveName(pNucleusName, true);
  }

  //------------------------------------
  /**
   * Looks up a registered user's profile.
   *
   * @param pServletRequest - The HttpServletRequest from the user's browser
   * @return Profile
   *
   */
  Profile getProfile(HttpServletRequest pServletRequest)
    throws IOException, ServletException
  {
    // A component of another type throws ClassCastException rather than returning null; the same
    // holds for the authority and directory lookups.
    Profile profile = (Profile)
      resolveNucleusName(getProfileName(), pServletRequest);
    return profile;
  }

  //------------------------------------
  /**
   * Looks up the user authority.
   *
   * @return UserAuthority
   */
  UserDirectoryUserAuthority getUserAuthority(HttpServletRequest pServletRequest)
    throws IOException, ServletException
  {
    UserDirectoryUserAuthority userAuthority = (UserDirectoryUserAuthority)
      resolveNucleusName(getUserAuthorityName(), pServletRequest);
    return userAuthority;
  }

  //------------------------------------
  /**
   * Looks up the user directory object.
   *
   * @return UserDirectory
   */
  UserDirectory getUserDirectory(HttpServletRequest pServletRequest)
    throws IOException, ServletException
  {
    UserDirectory userDirectory = (UserDirectory)
      resolveNucleusName(getUserDirectoryName(), pServletRequest);
    return userDirectory;
  }

  //------------------------------------
  /**
   * Tests to see if the profile is transient.
   *
   * @param pServletRequest - The HttpServletRequest from the user's browser
   * @return true if the profile is transient (anonymous), false otherwise.
   *
   */
  boolean isTransientProfile
  (HttpServletRequest pServletRequest, HttpServletResponse pServletResponse)
    throws IOException, ServletException
  {
    Profile profile = getProfile(pServletRequest);
    if (isLoggingDebug())
    {
      logDebug("profile = "+profile);
    }
    // A missing profile is treated like an anonymous one, so a denied request goes to the login
    // page instead of the access denied page.
    if(profile!=null)
      return profile.isTransient();
    else
      return true;
  }

  //------------------------------------
  /**
   * Tests to see if a profile has a specific role, given the name.
   *
   * The role is looked up by its path in the user directory, then the
   * user authority maps it to a persona that is checked against the
   * current user.
   *
   * @param pServletRequest - The HttpServletRequest from the user's browser
   * @param pRole - the name of the role
   * @return true if the profile has the specified role, false otherwise
   *
   */
  boolean hasRole(String pRole, HttpServletRequest pServletRequest)
    throws IOException, ServletException
  {
    // Directory and authority are resolved again for every role name checked.
    UserDirectory userDirectory = getUserDirectory(pServletRequest);
    UserDirectoryUserAuthority userAuthority = getUserAuthority(pServletRequest);
    Persona rolePersona = null;
    Role role = null;
    if(pRole != null && userDirectory != null)
      role = (Role)
        userDirectory.getRoleByPath(pRole);
    if(role != null && userAuthority != null)
      rolePersona = userAuthority.getPersonaForPrincipal(role);
    // The check is made against the thread's current security user, not the profile; with no
    // current user the role always counts as missing.
    User user = (User) ThreadSecurityManager.currentUser();
    if (user == null)
      return false;
    return (user.hasPersona(rolePersona));
  }

  //------------------------------------
  /**
   * Tests to see if the profile has one or more of the specified roles
   * given the list of role names in mRoleNames.
   *
   * @param pServletRequest - The HttpServletRequest from the user's browser
   * @return true if the profile has the specified roles, false otherwise.
   *
   */
  boolean hasRole
    (HttpServletRequest pHttpServletRequest,
     HttpServletResponse pHttpServletResponse)
    throws IOException, ServletException
  {
    String[] roleNames = getRoleNames();
    if(roleNames != null)
    {
      // Roles are ORed: the first entry that passes grants access and later entries are not
      // checked.
      for (int i = 0; i < roleNames.length; i++) {
        String roleName = roleNames[i];
        // Whitespace is trimmed only before the "!" test: " !admin " becomes "admin" negated, but
        // "! admin" looks up " admin".
        roleName = roleName.trim();
        boolean negative = false;
        // a "!" in front of the name inverts the meaning of the role.
        if (roleName.startsWith("!")) {
          roleName = roleName.substring(1);
          negative = true;
        }
        // For example, with {"!guest"} and no current user, hasRole is false, so the negated entry
        // passes and access is granted.
        boolean hasRole = hasRole(roleName,pHttpServletRequest);
        if (!negative && hasRole)
          return true;
        else if (negative && !hasRole)
          return true;
      }
    }
    return false;
  }

  //------------------------------------
  /**
   *
   * returns true if user has one of the specified roles;
   * invokes the login or access denied template otherwise.
   *
   * @param pHttpServletRequest
   * request
   * @param pHttpServletResponse
   * response
   * @param pFilterChain
   * the chain used to dispatch the request
   * @return a boolean indicating the results of the role check
   */
  boolean checkRoles
    (HttpServletRequest pHttpServletRequest,
     HttpServletResponse pHttpServletResponse,
     FilterChain pFilterChain)
    throws IOException, ServletException
  {
    boolean result = false;
    // Denied requests are split by profile: transient or missing profiles get the login page, all
    // others the access denied page.
    if(!hasRole(pHttpServletRequest, pHttpServletResponse))
    {
      if (isLoggingDebug())
      {
        logDebug("access denied!");
      }
      if(isTransientProfile(pHttpServletRequest, pHttpServletResponse))
      {
        if (isLoggingDebug())
        {
          logDebug("directing to login page.");
        }
        dispatchLoginTemplate(pHttpServletRequest, pHttpServletResponse,
                              pFilterChain);
      }
      else
      {
        if (isLoggingDebug())
        {
          logDebug("directing to access denied page.");
        }
        dispatchAccessDeniedTemplate(pHttpServletRequest, pHttpServletResponse,
                                     pFilterChain);
      }
    }
    else
    {
      if (isLoggingDebug())
      {
        logDebug("access granted!");
      }
      result = true;

    }
    // False always means a login or access denied page was dispatched here.
    return result;
  }

  //------------------------------------
  /**
   *
   * A request filter which checks for one or more roles for a profile.
   *
   */
   protected boolean doFilterRequest
     (HttpServletRequest pHttpServletRequest,
      HttpServletResponse pHttpServletResponse,
      FilterChain pFilterChain)
     throws IOException, ServletException
   {
    boolean passRequest = false;
    if(isLoggingDebug())
      logDebug("doFilter");

    // allow only once execution per request, so the filter can be triggered
    // from multiple entry points, but only execute once.
    // this code checks to see if the filter has been applied to the request
    // already, and if not, sets the flag in the request.

    Object attribute = pHttpServletRequest.getAttribute (ATTRIBUTE_FILTER);
    // Identity comparison: only this same instance short-circuits. Another RoleAccessFilter on the
    // same request overwrites the attribute and runs its own check.
    if (this == attribute)
      passRequest = true;

    // Set before checkRoles, so a re-entry into this filter for the same request during the login
    // or access denied dispatch passes without a second check.
    pHttpServletRequest.setAttribute (ATTRIBUTE_FILTER, this);

    if (!passRequest)
      passRequest =
        checkRoles(pHttpServletRequest, pHttpServletResponse, pFilterChain);

    // True when already checked for this request or a role matched; false after a login or access
    // denied page was dispatched.
    return passRequest;

   }

}
