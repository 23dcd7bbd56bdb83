package atg.userprofiling.passportsso;

import atg.core.util.ResourceUtils;
import atg.nucleus.naming.ComponentName;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.security.sso.CookieUtils;
import atg.security.sso.Passport;
import atg.security.sso.PassportAuthenticator;
import atg.security.sso.PassportAuthority;
import atg.security.sso.PassportCookieManager;
import atg.security.sso.PassportImpl;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileRequestTools;
import atg.userprofiling.ProfileTools;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;

/**
 * 
 * PassportServlet is intended to be used across multiple web applications
 * that perform authentication using ATG Profile. PassportServlet establishes
 * SSO between these web applications by checking for and generating SSO 
 * 'passport' cookies for logged-in end users. 
 * 
 * <p>
 * 
 * PassportServlet is comprised of the following SSO-related components:
 * <ul>
 * <li>Passport
 * <li>PassportAuthority
 * <li>PassportCookieManager
 * <li>PassportAuthenticator
 * </ul>
 * 
 * <p>
 * 
 * Auto-Login:
 * Since web apps will try to auto-login the user
 * via the SSO passport cookie on subsequent requests, PassportServlet must know to expire 
 * the passport cookie when the user logout happens. If the Passport-enabled SSO apps all share 
 * the same host domain, when the user logs out on one application this servlet can expire the 
 * cookie (this is also the default behavior). If the user logs out on one app but the SSO apps 
 * are on different domains, this servlet can't expire the cookie on the client and the auto-login
 * will log the user back in on all of the apps.
 *
 * 
 */
public class PassportServlet extends InsertableServletImpl {
  //---------------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/passportsso/PassportServlet.java#2 $$Change: 1174377 $";

  /**
   * The message keys used below (noProfile, noPassport, cantMakePersistentProfile) are looked up
   * in this bundle.
   */
  static final String RESOURCE_NAME = "atg.userprofiling.passportsso.PassportResources";

  /**
   * The bundle is loaded once when the class is loaded, using the licensed default locale rather
   * than the request locale.
   */
  private static ResourceBundle sResourceBundle =
      ResourceBundle.getBundle(RESOURCE_NAME,LangLicense.getLicensedDefault());

  /**
   * Only the presence of this query parameter matters; its value is never read.
   */
  public static final String LOGOUT_PARAM = "DPSLogout";
  
  //---------------------------------------------------------------------------
  // Member Variables
  //---------------------------------------------------------------------------

  
  ComponentName mPassportComponentName = null;
  /**
   * Each component name is computed whenever its path setter runs, and is cleared when the path is
   * set to null.
   */
  ComponentName mProfileComponentName  = null;
  ComponentName mPassportAuthorityComponentName = null;
  ComponentName mPassportCookieManagerComponentName = null;
  ComponentName mPassportAuthenticatorComponentName = null;

  //-----------------------------------
  // property: EnablePassport
  //-----------------------------------
  /** Flag indicating whether or not to enable Passport */
  boolean mEnablePassport = false;

  /**
   * Set the EnablePassport property.
   */
  public void setEnablePassport(boolean pEnablePassport) {
    mEnablePassport = pEnablePassport;
  }

  /**
   * Get the EnablePassport property.
   * 
   * @return true if Passport is enabled
   */
  public boolean isEnablePassport() {
    return mEnablePassport;
  }
  
  
  //-----------------------------------
  // property: ProfilePath
  //-----------------------------------

  /** Path to SessionBeanProfile.  */
  String mProfilePath;

  /**
   * Set the ProfilePath property.
   */
  public void setProfilePath(String pProfilePath) {
    mProfilePath = pProfilePath;
    if (mProfilePath != null) {
      // The ComponentName is computed once here so that each request can resolve the profile
      // without parsing the path again.
      mProfileComponentName = ComponentName.getComponentName(mProfilePath);
    }
    else {
      mProfileComponentName = null;
    }
  }

  /**
   * Get the ProfilePath property.
   * 
   *  @return Nucleus path to SessionBeanProfile
   */
  public String getProfilePath() {
    return mProfilePath;
  }

  
  //-----------------------------------
  // property: PassportAuthenticatorPath
  //-----------------------------------

  /** Path to PassportAuthenticator component */
  String mPassportAuthenticatorPath;

  /**
   * Get the PassportAuthenticator path
   * @return Nucleus path to PassportAuthenticator component
   */
  public String getPassportAuthenticatorPath() {
    return mPassportAuthenticatorPath;
  }
  
  /**
   * Set the PassportAuthenticatorPath 
   *
   * @param pPassportAuthenticatorPath Nucleus path to PassportAuthenticator component
   */
  public void setPassportAuthenticatorPath(String pPassportAuthenticatorPath) {
    mPassportAuthenticatorPath = pPassportAuthenticatorPath;
    if (mPassportAuthenticatorPath != null) {
      // The ComponentName is computed once here; setting the path to null clears it.
      mPassportAuthenticatorComponentName = ComponentName.getComponentName(mPassportAuthenticatorPath);
    }
    else {
      mPassportAuthenticatorComponentName = null;
    }
  }
  
  
  //-----------------------------------
  // property: PassportPath
  //-----------------------------------

  /** Path to passport component. */ 
  String mPassportPath;

  /**
   * Set the PassportPath property.
   *
   * @param pPassportPath Nucleus path to passport component
   */
  public void setPassportPath(String pPassportPath) {
    mPassportPath = pPassportPath;
    if (mPassportPath != null) {
      // The session passport is resolved through this name both in getSessionPassport and again
      // during auto-login verification.
      mPassportComponentName = ComponentName.getComponentName(mPassportPath);
    }
    else {
      mPassportComponentName = null;
    }
  }

  /**
   * Get the PassportPath property.
   * @return Nucleus path to passport component
   */
  public String getPassportPath() {
    return mPassportPath;
  }

  
  //-----------------------------------
  // property: PassportAuthorityPath
  //-----------------------------------

  /** Path to passport authority component. */
  String mPassportAuthorityPath;

  /**
   * Set the PassportAuthorityPath property
   * @param pPassportAuthorityPath Nucleus path to passport authority component
   */
  public void setPassportAuthorityPath(String pPassportAuthorityPath) {
    mPassportAuthorityPath = pPassportAuthorityPath;
    if (mPassportAuthorityPath != null) {
      // The ComponentName is computed once here; setting the path to null clears it.
      mPassportAuthorityComponentName = ComponentName.getComponentName(mPassportAuthorityPath);
    }
    else {
      mPassportAuthorityComponentName = null;
    }
  }

  /**
   * Get the PassportAuthorityPath property.
   * 
   * @return Nucleus path to passport authority component
   */
  public String getPassportAuthorityPath() {
    return mPassportAuthorityPath;
  }

  
  //-----------------------------------
  // property: PassportCookieManagerPath
  //-----------------------------------

  /** Path to passport cookie manager component. */
  String mPassportCookieManagerPath;
  
  /**
   * Set the PassportCookieManagerPath property.
   * 
   * @param pPassportCookieManagerPath Nucleus path to PassportCookieManager component
   */
  public void setPassportCookieManagerPath(String pPassportCookieManagerPath) {
    mPassportCookieManagerPath = pPassportCookieManagerPath;
    if (mPassportCookieManagerPath != null) {
      // The ComponentName is computed once here; setting the path to null clears it.
      mPassportCookieManagerComponentName = ComponentName.getComponentName(mPassportCookieManagerPath);
    }
    else {
      mPassportCookieManagerComponentName = null;
    }
  }

  /**
   * Get the PassportCookieManagerPath property.
   * @return Nucleus path to PassportCookieManager component
   */
  public String getPassportCookieManagerPath() {
    return mPassportCookieManagerPath;
  }


  
  //-----------------------------------
  // property: ReissuePassport
  //-----------------------------------

  /**
   * if this property be true, then a new passport component will be
   * sent to the browser, when the current passport date is expired.
   * If it is false, nothing is done.
   */

  boolean mReissuePassport = false;

  /**
   * Set the ReissuePassport property.
   */
  public void setReissuePassport(boolean pReissuePassport) {
    mReissuePassport = pReissuePassport;
  }

  /**
   * Get the ReissuePassport property.
   * 
   * @return true is passport expiration times should be extended after they expire
   */
  public boolean isReissuePassport() {
    return mReissuePassport;
  }
  
  
  //-----------------------------------
  // property: AutoPassportLogin
  //-----------------------------------

  /**
   * If this property is set to true and if an anonymous user has a valid
   * 'passport' cookie, then that user will be logged in to this application. 
   */

  boolean mAutoPassportLogin = false;

  /**
   * Set the AutoPassportLogin property.
   */
  public void setAutoPassportLogin(boolean pAutoPassportLogin) {
    mAutoPassportLogin = pAutoPassportLogin;
  }

  /**
   * Get the AutoPassportLogin property.
   * @return true if user should be auto logged in
   */
  public boolean isAutoPassportLogin() {
    return mAutoPassportLogin;
  }

  
  //-----------------------------------
  // property: ProfileTools
  //-----------------------------------

 /**
   * This property is used if the passportLogin process
   * is needed to create a new transient profile for the
   * anonymous user.
   */

  ProfileTools mProfileTools;

  /**
   * Set the ProfileTools property.
   */
  public void setProfileTools(ProfileTools pProfileTools) {
    mProfileTools = pProfileTools;
  }

  /**
   * Get the ProfileTools property.
   */
  public ProfileTools getProfileTools() {
    return mProfileTools;
  }

  
  //-----------------------------------
  // property: ProfileRequestTools
  //-----------------------------------

  /**
   * Used to initialize the anonymous profile when a user is
   * auto-logged in via the passport cookie.
   */

  ProfileRequestTools mProfileRequestTools;

  /**
   * Set the ProfileRequestTools property.
   */
  public void setProfileRequestTools(ProfileRequestTools pProfileRequestTools) {
    mProfileRequestTools = pProfileRequestTools;
  }

  /**
   * Get the ProfileRequestTools property.
   */
  public ProfileRequestTools getProfileRequestTools() {
    return mProfileRequestTools;
  }

  
  //-----------------------------------
  // property: NewProfileType
  //-----------------------------------

  /**
   * This property is used if the passportLogin process
   * is needed to create a new transient profile for the
   * anonymous user.
   */

  String mNewProfileType;

  /**
   * Set the NewProfileType property.
   */
  public void setNewProfileType(String pNewProfileType) {
    mNewProfileType = pNewProfileType;
  }

  /**
   * Get the NewProfileType property.
   */
  public String getNewProfileType() {
    return mNewProfileType;
  }

  
  //-----------------------------------
  // property: ExpirePassportCookiesOnLogout
  //-----------------------------------
  boolean mExpirePassportCookiesOnLogout = true;

  /**
   * Set the ExpirePassportCookiesOnLogout property.
   */
  public void setExpirePassportCookiesOnLogout(boolean pExpirePassportCookiesOnLogout) {
    mExpirePassportCookiesOnLogout = pExpirePassportCookiesOnLogout;
  }

  /**
   * Get the ExpirePassportCookiesOnLogout property.
   * @return true if the passport cookie should be expired when the user logs out
   */
  public boolean isExpirePassportCookiesOnLogout() {
    return mExpirePassportCookiesOnLogout;
  }

  
  //---------------------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------------------

  PassportAuthority mPassportAuthority;
  PassportCookieManager mPassportCookieManager;
  PassportAuthenticator mPassportAuthenticator;

  
  //---------------------------------------------------------------------------
  // Methods
  //---------------------------------------------------------------------------
  
  //-----------------------------------
  /**
   * Returns user profile
   *
   * @param pRequest  Caller's request
   * @param pResponse Response back at caller
   *
   * @return sessionProfile
   */
  Profile getSessionProfile(DynamoHttpServletRequest pRequest,
			    DynamoHttpServletResponse pResponse) 
  throws IOException, ServletException 
  {
    // A missing profile is logged as an error and reported to the caller as null.
    Profile sessionProfile = getProfile(pRequest,pResponse);
    if (sessionProfile == null) {
      if (isLoggingError())
	logError(
		 ResourceUtils.getMsgResource("noProfile", RESOURCE_NAME, sResourceBundle)
		 );
      return null;
    }
    return sessionProfile;
  }

  //-----------------------------------
  /**
   * Returns profile for Session
   *
   * @param pRequest  Caller's request
   * @param pResponse Response back at caller
   *
   * @return userProfile
   */
  protected Profile getProfile(DynamoHttpServletRequest pRequest,
			       DynamoHttpServletResponse pResponse) 
  throws IOException,ServletException 
  {
    // The profile is looked up from the request's scope on every call, so each session gets its
    // own profile.
    Profile userProfile = (Profile)pRequest.resolveName(mProfileComponentName);
    return userProfile;
  }

  //-----------------------------------
  /**
   * Returns session Passport component
   *
   * @param pRequest  Caller's request
   * @param pResponse Response back at caller
   *
   * @return sessionPassport
   */
  Passport getSessionPassport(DynamoHttpServletRequest pRequest,
			      DynamoHttpServletResponse pResponse) 
  throws IOException,ServletException 
  {
    // The passport is looked up from the request's scope on every call, so each session gets its
    // own passport component.
    Passport sessionPassport = (Passport)pRequest.resolveName(mPassportComponentName);
    if (sessionPassport == null) {
      if (isLoggingError())
	logError(
		 ResourceUtils.getMsgResource("noPassport", RESOURCE_NAME, sResourceBundle)
		 );
      return null;
    }
    return sessionPassport;
  }

  //-----------------------------------
  //-----------------------------------
  public PassportAuthority getPassportAuthority() {
    return mPassportAuthority;
  }

  
  //-----------------------------------
  public void setPassportAuthority(PassportAuthority pPassportAuthority) {
    mPassportAuthority = pPassportAuthority;
  }

  
  //-----------------------------------
  public PassportCookieManager getPassportCookieManager() {
    return mPassportCookieManager;
  }

  
  //-----------------------------------
  public void setPassportCookieManager(PassportCookieManager pPassportCookieManager) {
    mPassportCookieManager = pPassportCookieManager;
  }

  
  //-----------------------------------
  public PassportAuthenticator getPassportAuthenticator() {
    return mPassportAuthenticator;
  }

  
  //-----------------------------------
  public void setPassportAuthenticator(PassportAuthenticator pPassportAuthenticator) {
    mPassportAuthenticator = pPassportAuthenticator;
  }

  
  //-----------------------------------
  /**
   * service() collects the components that are required to enable Passport
   * processing and then determines whether new Passport component and/or
   * cookie should be sent to the client.
   *
   * <BR><BR>
   * <strong>URL: Parameters</strong><br>
   * none
   *
   * <BR><BR>
   * <strong>Input Parameters:</strong><br>
   *
   * @param pRequest    Servlet's request 
   * @param pResponse   Servlet's response 
   *
   * <BR><BR>
   * <strong>Output Parameters:</strong><br>
   * @param pRequest    Servlet's request 
   * @param pResponse   Servlet's response
   */
  public void service(DynamoHttpServletRequest pRequest,
		      DynamoHttpServletResponse pResponse) 
  throws IOException,ServletException 
  {
    // When Passport is disabled the request is passed on unchanged.
    if (isEnablePassport()) {
      if (isLoggingDebug())
	logDebug("Starting Passport logic ");
      
      // EXCEPTIONS:
      // 
      // This method will take no action (no passport decision will be made)
      // if any of the following are true:
      //   1) The request is a loopback request from the email service
      //      (the isLoopbackTemplateEmailRequest() method checks for this condition)
      //   2) The LOGOUT_PARAM query parameter is present
      //      (In this case, the passport cookie will be expired and no other 
      //      action will be taken.) 
      //
      
      if (!shouldCheckPassport(pRequest,pResponse)) {
        // The return is needed because passRequest is also called at the end of the method;
        // without it the request would be passed on twice.
        passRequest(pRequest, pResponse);
        return;
      }

      Passport sessionPassport = getSessionPassport(pRequest,pResponse);
      // Only PassportImpl instances are handled, because isInitialized() exists only on that type.
      // Any other passport is passed through untouched.
      if (sessionPassport != null &&
	  sessionPassport instanceof PassportImpl) {
	
	PassportAuthority passportAuthority = getPassportAuthority();
	PassportCookieManager passportCookieManager = getPassportCookieManager();

	if (((PassportImpl)sessionPassport).isInitialized()) {
	  
	  // PASSPORT REISSUES:
	  // If the current passport component is expired, the logic checks to 
	  // see if a new passport component should be created and then sends a 
	  // new passport cookie to the client
	  Date now = new Date();
	  // An expired passport is replaced only when reissue is enabled. Otherwise the expired
	  // passport stays in the session and no cookie is sent.
	  if (sessionPassport.getExpirationDate().before(now)) {
	    if (isReissuePassport()) {
	      if (isLoggingDebug())
		logDebug("Reissue Passport by creating Passport component and cookie");

	      // The passport reissued here is sent as a cookie, but the session component itself is
	      // not replaced by this assignment.
	      sessionPassport = passportAuthority.issuePassport();
	      passportCookieManager.sendPassportCookie(sessionPassport,pRequest,pResponse);
	    }
	  }

	} else {

	  Profile sessionProfile = getSessionProfile(pRequest,pResponse);

	  // A non-transient profile means the user has logged in, so the first passport and cookie are
	  // issued on the first request after login.
	  if (!sessionProfile.isTransient()) {
	    
	    // FIRST PASSPORT ISSUANCE:
	    // If the profile is not transient, create new Passport for profile and send new
	    // passport cookie to client
	    if (isLoggingDebug())
	      logDebug("Creating Passport component and cookie ");
	    
	    sessionPassport = passportAuthority.issuePassport();
	    passportCookieManager.sendPassportCookie(sessionPassport,pRequest,pResponse);

	  } else if (isAutoPassportLogin()) {
	    
	    // AUTO-LOGIN:

	    if (isLoggingDebug())
	      logDebug("Starting Passport auto-login logic ");
	    
	    // Since the session Passport component is not initialized, check
	    // for a valid passport cookie since it is possible that the user has
	    // been auto-logged in to this application via Passport
	    Cookie[] cookie = pRequest.getCookies();
	    Cookie passportCookie = null;
	    
	    // If there are cookies present, find passport cookie
	    if (cookie != null) {
	      // The first cookie whose name matches wins, and any later duplicates are ignored.
	      for (int i = 0; i < cookie.length; i++) {
		if (cookie[i].getName().equals(
					       passportCookieManager.getPassportCookieName())) {
		  passportCookie = cookie[i];
		  break;
		}
	      }
	    }
	    
	    // If a passport cookie is present, check its validity
	    if (passportCookie != null) {
	      if (isLoggingDebug())
		logDebug("Passport cookie " + 
			 passportCookieManager.getPassportCookieName() + 
			 " found : " + 
			 passportCookie.getValue());

	      // Only the dates are taken from the cookie's parsed properties.
	      Hashtable props = 
		passportCookieManager.extractHashtableFromCookieValue(passportCookie.getValue());

	      Date creationDate = CookieUtils.extractCreationDateFromHashtable(props);
	      Date expirationDate = CookieUtils.extractExpirationDateFromHashtable(props);
	      Date now = new Date();
	      // The cookie must already have been created and not yet expired, with both comparisons
	      // strict. A cookie created at exactly the current millisecond is rejected.
	      if (creationDate.before(now) && expirationDate.after(now)) {
		if (isLoggingDebug())
		  logDebug("Passport cookie date params valid");

		// Authenticity is checked on the session Passport component resolved again by name, not on
		// the cookie properties parsed above.
		boolean validated = 
		  getPassportAuthenticator().verifyAuthenticity((Passport)pRequest.resolveName(mPassportComponentName));

		// If the passport verification routine has verified this request,
		// auto-login the user
		if (validated) {
		  if (isLoggingDebug())
		    logDebug("Auto login user via passport");
		  
		  doAutoLogin(pRequest,pResponse,sessionProfile);
		  
		}
	      }
	    }
	  }
	}
      }
    }
    // Every request that reaches this point is passed on, whether or not a passport was issued or
    // a login was made.
    passRequest(pRequest,pResponse);
  }

  //-----------------------------------
  private void expirePassportCookie(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
  throws IOException,ServletException {
    if (isLoggingDebug())
      logDebug("Expiring passport cookie");
          
    PassportCookieManager passportCookieManager = getPassportCookieManager();
    // How the cookie is expired, and on which domain, is left to the cookie manager.
    passportCookieManager.expirePassportCookie(pRequest,pResponse);
  }

  
  //-----------------------------------
  private void doAutoLogin(DynamoHttpServletRequest pRequest,
			   DynamoHttpServletResponse pResponse,
			   Profile pProfile) 
  {
    // Nothing happens when createNewUser returns false; the user remains anonymous.
    if( getProfileTools().createNewUser( getNewProfileType(), pProfile ) ) {
      /* NEW TRANSIENT PROFILE CREATED */
      
      if (isLoggingDebug())
	logDebug("New Profile created");
      
      /* "PLACE HOLDER" TRANSIENT USERS ARE SAVED TO THE REPOSITORY */
      try {
	// A profile with no data source is not persisted and no login event is sent.
	RepositoryItem dataSource = pProfile.getDataSource();
	MutableRepository repository = getProfileTools().getProfileRepository();
	
	if ( dataSource != null ) {
	  MutableRepositoryItem mutableItem;
	  
	  // A data source that is not mutable is loaded again for update from the repository's default
	  // view, using the same id.
	  if ( dataSource instanceof MutableRepositoryItem ) {
	    mutableItem = (MutableRepositoryItem)dataSource;
	  } else {
	    String itemId = dataSource.getRepositoryId();
	    String defaultView = repository.getDefaultViewName();
	    mutableItem = repository.getItemForUpdate( itemId, defaultView );
	  }
	  
	  /* UPDATE ANONYMOUS PROFILE */
	  getProfileRequestTools().initAnonymousProfile( mutableItem, getProfileTools() );
	  
	  /* COMMIT CHANGES */
	  pProfile.setDataSource( repository.addItem( mutableItem ) );
	  
	  /* SEND LOGIN EVENT */
	  if ( getProfileTools().getProfileEventTrigger() != null )
	    getProfileTools().getProfileEventTrigger().sendLoginEvent( pProfile, pRequest );
	}
      }
      catch (RepositoryException exc) {
	// A repository failure is logged and swallowed, so the request carries on with the profile not
	// persisted.
	if (isLoggingError())
	  logError(sResourceBundle.getString("cantMakePersistentProfile"),exc);
      }
    }
  }
  
  //-----------------------------------
  /**
   * Method shouldCheckPassport
   * 
   * <p>
   * 
   * Checks for various conditions, some of which indicate that this request should
   * not be passport checked.
   * 
   * @param pRequest
   * @param pResponse
   * @return true if the Passport logic should run for this request
   * @throws IOException
   * @throws ServletException
   */
  protected boolean shouldCheckPassport(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException,
  ServletException {
    boolean shouldCheckPassport = true;
    
    // The loopback check comes first, so a loopback request that also carries LOGOUT_PARAM does
    // not expire the cookie.
    if(isLoopbackTemplateEmailRequest(pRequest)) {
      if(isLoggingDebug())
        logDebug("Request is a loopback request made by the template email system. Skipping Passport logic for this request.");
      
      shouldCheckPassport = false;
    } else if(pRequest.getQueryParameter(LOGOUT_PARAM) != null) {
      if (isLoggingDebug())
        logDebug("LOGOUT_PARAM exists. ");

      // With ExpirePassportCookiesOnLogout set to false, a logout request goes through the normal
      // Passport logic and can still issue or auto-login.
      if (isExpirePassportCookiesOnLogout()) {
        expirePassportCookie(pRequest, pResponse);
        shouldCheckPassport = false;
      }
    }
    return shouldCheckPassport;
  }

  private boolean isLoopbackTemplateEmailRequest(DynamoHttpServletRequest pRequest) {
    String query = pRequest.getQueryString();
    // This is a plain substring test on the raw query string, so the marker matches whether it
    // appears as a parameter name or inside a value.
    return query != null && query.indexOf("_templateEmailRequest") != -1;
  }


}
