package atg.userprofiling;

import atg.nucleus.naming.ParameterName;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.UserDirectory;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;

/**
 * This servlet conditionally renders one of three outputs depending on whether
 * the current user has the requested identity, does not have the requested
 * identity, or is not logged in. The technique used to determine
 * whether a user has an identity either directly or indirectly is described in
 * the <code>DirectoryPrincipal.hasMember</code> method.
 * 
 * <p>The servlet uses parameters <code>type</code> and <code>id</code> to 
 * look up a directory principal.
 * The following identity types are supported:
 * <ul>
 *  <li>user</li>
 *  <li>organization</li>
 *  <li>role</li>
 *  <li>relative-role</li>
 *  <li>profile-group</li>
 * </ul>
 * 
 * <p>The servlet performs the following algorithm:
 * <ol>
 * <li>Get the user directory from the <code>directory</code> parameter or
 * property. If there is none, log an error and write an HTML comment
 * <li>Get the current user profile from /atg/userprofiling/Profile. If it is
 * transient or has no user in the directory, render the oparam
 * <code>unknown</code>
 * <li>Get directory principal using <code>type</code> and <code>id</code> 
 * parameters. If a parameter is missing or invalid, or no principal is found,
 * log an error and write an HTML comment
 * <li>Render the oparam <code>output</code> if the userPrincipal is a member 
 * of the directoryPrincipal.  Otherwise render the
 * oparam <code>default</code>
 * </ol>
 * 
 * <dl>
 * <dd><i>input parameters: </i><dd>
 * <dl>
 * <dt>directory</dt>
 * <dd>the UserDirectory used to look up identities, defaults to the directory 
 * property</dd>
 * <dt>type</dt>
 * <dd>the type of the identity, one of "user", "organization", "role", 
 * "relative-role", or "profile-group" (See above)</dd>
 * <dt>id</dt>
 * <dd>the name of the identity</dd>
 * <dl>
 * 
 * <dd><i>output parameters: </i><dd>
 * <dl>
 * <dt>output</dt>
 * <dd>rendered if the user has the requested identity</dd>
 * <dt>default</dt>
 * <dd>rendered if the user does not have the requested identity</dd>
 * <dt>unknown</dt>
 * <dd>rendered if the user is anonymous</dd>
 * <dl>
 *
 */
public class HasEffectivePrincipal extends DynamoServlet {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/HasEffectivePrincipal.java#3 $$Change: 1174377 $";
	
  private static final ResourceBundle sResources = 
		ResourceBundle.getBundle("atg.droplet.HasEffectivePrincipalResources",
								 LangLicense.getLicensedDefault());
	
  // error types
  private static final String NO_USER_DIRECTORY = 
		sResources.getString("noUserDirectory");
  private static final String MISSING_PARAMETER = 
		sResources.getString("missingParameter");
  private static final String INVALID_PRINCIPAL_TYPE = 
		sResources.getString("invalidPrincipalType");
  private static final String INVALID_PRINCIPAL = 
		sResources.getString("invalidPrincipal");
  private static final String INVALID_RELATIVE_ROLE = 
		sResources.getString("invalidRelativeRole");
	
  // parameter names
  public static final ParameterName DIRECTORY = 
		ParameterName.getParameterName("directory");
  public static final ParameterName TYPE = 
		ParameterName.getParameterName ("type");
  public static final ParameterName ID = 
		ParameterName.getParameterName("id");
	
  // output parameter names
  public static final ParameterName OUTPUT = 
		ParameterName.getParameterName ("output");
  public static final ParameterName DEFAULT = 
		ParameterName.getParameterName ("default");
  public static final ParameterName UNKNOWN = 
		ParameterName.getParameterName("unknown");
	
  //-------------------------------------
  /** user directory for property definition */
  private UserDirectory mDirectory;
	
  /**
   * Returns the user directory this servlet used to look up the identities
   *
   * @return the user directory property
   **/
  public UserDirectory getUserDirectory() {
    return mDirectory;
  }
	
  /**
   * Sets the user directory this servlet uses to look up the identity
   *
   * @param pDirectory the user directory property
   **/
  public void setUserDirectory(UserDirectory pDirectory) {
    mDirectory = pDirectory;
  }
	
  //-------------------------------------
  /**
   * The service method.
   **/
  public void service (DynamoHttpServletRequest pRequest, 
											 DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    ServletOutputStream out = pResponse.getOutputStream();
		
    // get user directory
    UserDirectory userDir = 
			(UserDirectory) pRequest.getLocalParameter(DIRECTORY);
    if (userDir == null) {
      userDir = mDirectory;
    } //... use property
		
    // Errors in this servlet are written as HTML comments and logged instead of thrown, so the
    // page keeps rendering.
    if (userDir == null) {
      if (isLoggingError()) {
				logError(NO_USER_DIRECTORY);
      }//...logging error
      out.print("<!-- HasEffectivePrincipal: " + NO_USER_DIRECTORY + " -->");
      return;
    } //...userDir == null
		
    // get user profile
    Profile profile = (Profile) pRequest.resolveName ("/atg/userprofiling/Profile");
		
    // if the profile is transient then serve the unknown parameter
    if ( profile.isTransient() ) {
      if (isLoggingDebug()) {
				logDebug("Profile " + profile.getRepositoryId() + 
								 " is transient. Servicing UNKNOWN parameter");
      }
			
      pRequest.serviceLocalParameter(UNKNOWN, pRequest, pResponse);
      return;
    }//...anonymous
		
    // find userPrincipal
    Object id = profile.getRepositoryId ();
			
    // look up user principal
    DirectoryPrincipal userPrincipal = userDir.findUserByPrimaryKey(id);
    // only supports signed-in user
    if ( userPrincipal == null ) {
      if (isLoggingDebug()) {
				logDebug("Profile " + id + " has no corresponding User in the userdirectory." +
								 " Servicing UNKOWN parameter");
      }
			
      pRequest.serviceLocalParameter(UNKNOWN, pRequest, pResponse);
      return;
    }//...userPrincipal == null
		
    // find directory Principal

    DirectoryPrincipal testPrincipal = null;
    try {
      // Lookup failures are caught and turned into an HTML comment carrying the exception text, so
      // none of the three oparams render.
      testPrincipal = GetDirectoryPrincipal.getDirectoryPrincipal(pRequest, userDir);
    } catch(ServletException e) {
      String msg = e.toString();
			
      if (isLoggingError()) {
				logError(msg);
      }//...has logging error
			
      out.print("<!-- HasEffectivePrincipal: " + msg + " -->");
      return;
    }

    // A null principal, such as an unknown role or organization, is reported as an error rather
    // than rendering default.
    if (testPrincipal != null) {
      // Membership uses hasMember, which can be satisfied indirectly, not only by identity
      // equality.
      if (testPrincipal.hasMember(userPrincipal)) {
				pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);
      } else {
				pRequest.serviceLocalParameter(DEFAULT, pRequest, pResponse);
      }
    } else {
      Object []args = {pRequest.getParameter(TYPE), pRequest.getParameter(ID)};
      String msg = MessageFormat.format(INVALID_PRINCIPAL, args);
			
      if (isLoggingError()) {
				logError(msg);
      }
      out.print("<!-- HasEffectivePrincipal: " + msg + " -->");
    }
		
  } // ... service()
} // ... HasEffectivePrincipal
