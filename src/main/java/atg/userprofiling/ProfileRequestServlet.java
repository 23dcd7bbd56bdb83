package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.multisite.ProfileRealmManager;
import atg.nucleus.naming.ComponentName;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.security.Persona;
import atg.service.datacollection.DataListener;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.PostRequestProcessor;
import atg.servlet.ServletUtil;
import atg.servlet.pipeline.InsertableServletImpl;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;
import atg.userdirectory.UserDirectoryUserAuthority;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>Pipeline servlet that resolves the Profile component for the current request,
 *         makes it the current user profile, and initializes it when it has no data source yet:
 *         either from the ProfileRequest (cookie, URL, or basic authentication auto-login),
 *         or as a new profile of the configured type.
 *
 *	 <p>After profile initialization the configured ProfileRequestProcessors are run;
 *         if all of them succeed the request is passed on down the pipeline.
 *         A post request processor restores the previous current user profile
 *         and sends a request log entry to the registered data listeners.
 */

@SuppressWarnings("rawtypes")
public class ProfileRequestServlet extends InsertableServletImpl {

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileRequestServlet.java#3 $$Change: 1174377 $";
	public static final String LOGOUT_PARAM = "DPSLogout";
	public static final String AUTO_LOGIN_FLAG = "AutoLogin";
	public static final String SEND_COOKIE_FLAG = "SendCookie";
	static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
	protected static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(MY_RESOURCE_NAME,
	    LangLicense.getLicensedDefault());
	

	//-------------------------------------
	// Member Variables
	//-------------------------------------

	//-------------------------------------
	// property: ProfileComponentName
	ComponentName mProfileComponentName = null;

	//-------------------------------------
	// property: ProfileRequestComponentName
	ComponentName mProfileRequestComponentName = null;

	// properties
	boolean mBuildProfile = true;
	String  mProfileRequestPath;
	String  mProfilePath;
	String  mNewProfileType;
	ProfileTools mProfileTools;
	ProfileRequestTools mProfileRequestTools;
	
	
	/**
	 * Set the BuildProfile property. If this is set to true, the Profile component
	 * is resolved and initialized for each request; if false, no profile is built
	 * and no current user profile is set.
	 *
	 * @param pBuildProfile A boolean value
	 */
	public void setBuildProfile( boolean pBuildProfile )
	{
	  mBuildProfile = pBuildProfile;
	}
	/**
	 * Get the BuildProfile property.
	 *
	 * @return A boolean value.
	 */
	public boolean isBuildProfile()
	{
	  return mBuildProfile;
	}

	/**
	 * Set the ProfileRequest Component name property.
	 *
	 * @param pProfileRequestPath The Profile Request Component path.
	 * Examples: /atg/dynamo/ProfileRequest, /atg/dynamo/occasional/MyProfileRequest
	 */
	public void setProfileRequestPath( String pProfileRequestPath )
	{
	  mProfileRequestPath = pProfileRequestPath;
	  if( mProfileRequestPath != null ) {
	    mProfileRequestComponentName = ComponentName.getComponentName( mProfileRequestPath );
	  } else {
	    mProfileRequestComponentName = null;
	  }
	}
	/**
	 * Get the ProfileRequest Component name property.
	 *
	 * @return The Profile Request Component path.
	 * Examples: /atg/dynamo/ProfileRequest, /atg/dynamo/occasional/MyProfileRequest
	 */
	public String getProfileRequestPath()
	{
	  return mProfileRequestPath;
	}

	/**
	 * Set the Profile Component name property.
	 *
	 * @param pProfilePath The Profile Component path.
	 * Examples: /atg/dynamo/Profile, /atg/dynamo/occasional/MyProfile
	 */
	public void setProfilePath( String pProfilePath )
	{
	  mProfilePath = pProfilePath;
	  if( mProfilePath != null ) {
	    mProfileComponentName = ComponentName.getComponentName( mProfilePath );
	  } else {
	    mProfileComponentName = null;
	  }
	}
	/**
	 * Get the Profile Component name property.
	 *
	 * @return The Profile Component path.
	 * Examples: /atg/dynamo/Profile, /atg/dynamo/occasional/MyProfile
	 */
	public String getProfilePath()
	{
	  return mProfilePath;
	}
	/**
	 * Set the new profile type property. This is the item type used
	 * when a new profile is created.
	 *
	 * @param pNewProfileType The item type of new profiles.
	 */
	public void setNewProfileType( String pNewProfileType )
	{
	  mNewProfileType = pNewProfileType;
	}
	/**
	 * Get the new profile type string property.
	 *
	 * @return A string.
	 */
	public String getNewProfileType()
	{
	  return mNewProfileType;
	}

	/**
	 * Set the ProfileTools property.
	 *
	 * @param pProfileTools A ProfileTools value
	 */
	public void setProfileTools( ProfileTools pProfileTools )
	{
	  mProfileTools = pProfileTools;
	}
	/**
	 * Get the ProfileTools property.
	 *
	 * @return A ProfileTools value
	 */
	public ProfileTools getProfileTools()
	{
	  return mProfileTools;
	}
	/**
	 * Set the ProfileRequestTools property.
	 *
	 * @param pProfileRequestTools A ProfileRequestTools value
	 */
	public void setProfileRequestTools( ProfileRequestTools pProfileRequestTools )
	{
	  mProfileRequestTools = pProfileRequestTools;
	}
	/**
	 * Get the ProfileRequestTools property.
	 *
	 * @return A ProfileRequestTools value
	 */
	public ProfileRequestTools getProfileRequestTools()
	{
	  return mProfileRequestTools;
	}

	/**
	 * Set the "Verify Basic Authentication" property. If true, the login of an
	 * already initialized profile is compared with the basic authentication
	 * remote user, and the remote user's profile is loaded when they differ.
	 *
	 * @param pVerifyBasicAuthentication A boolean value
	 */
	boolean mVerifyBasicAuthentication = false;
	public void setVerifyBasicAuthentication( boolean pVerifyBasicAuthentication )
	{
	  mVerifyBasicAuthentication = pVerifyBasicAuthentication;
	}
	/**
	 * Get the "Verify Basic Authentication" property.
	 *
	 * @return A boolean value.
	 */
	public boolean isVerifyBasicAuthentication()
	{
	  return mVerifyBasicAuthentication;
	}

	/**
	 * Set the "Persistent Anonymous Profiles" property to true if
	 * anonymous users should get persistent profiles.  This means that
	 * if a new user goes to the site, rather than creating a new profile
	 * that is not persisted until the user registers, a persistent
	 * profile is generated for them.
	 *
	 * @param pPersistentAnonymousProfiles A boolean value
	 */
	boolean mPersistentAnonymousProfiles = false;
	public void setPersistentAnonymousProfiles( boolean pPersistentAnonymousProfiles )
	{
	  mPersistentAnonymousProfiles = pPersistentAnonymousProfiles;
	}
	/**
	 * Get the "Persistent Anonymous Profiles" property.
	 *
	 * @return A boolean value.
	 */
	public boolean isPersistentAnonymousProfiles()
	{
	  return mPersistentAnonymousProfiles;
	}
	/**
	 * Set the "Persist after logout" property to true if
	 * new anonymous profiles should also be made persistent after logout,
	 * when automatic login is disabled for the session. By default this is set
	 * to false which means that from that point on the anonymous user data
	 * source will be transient.
	 *
	 * @param pPersistAfterLogout A boolean value
	 */
	boolean mPersistAfterLogout = false;
	public void setPersistAfterLogout( boolean pPersistAfterLogout )
	{
	  mPersistAfterLogout = pPersistAfterLogout;
	}
	/**
	 * Get the "Persist after logout" property.
	 *
	 * @return A boolean value.
	 */
	public boolean isPersistAfterLogout()
	{
	  return mPersistAfterLogout;
	}
	/**
	 * Set the SendLoginEventForNewPersistentAnonymousProfiles property to true if
	 * a login event should be sent when a new persistent anonymous profile is created.
	 * By default this is set to false.
	 * 
	 * @param pSendEvent true to send login events for new persistent anonymous profiles
	 */
	boolean mSendLoginEventForNewPersistentAnonymousProfiles = false;
	public void setSendLoginEventForNewPersistentAnonymousProfiles(boolean pSendEvent){
	  mSendLoginEventForNewPersistentAnonymousProfiles = pSendEvent;
	}
	
	/**
	 * Determines if the login events should be sent for new persistent
	 * anonymous profiles.
	 * @return true if login events are sent for new persistent anonymous profiles
	 */
	public boolean isSendLoginEventForNewPersistentAnonymousProfiles(){
	  return mSendLoginEventForNewPersistentAnonymousProfiles;
	}

	Vector mDataListeners;
	/**
	 * Sends a data item to all registered data listeners.
	 */
	public synchronized void sendDataItem(Object pDataItem) 
	{
	  if( mDataListeners != null ) {
	    int len = mDataListeners.size();
	    for(int i = 0; i < len; i++ ) {
	      ((DataListener) mDataListeners.elementAt( i )).addDataItem( pDataItem );
	    }
	  }
	}
	public synchronized void addDataListener( DataListener pListener )
	{
	  if( pListener == null )
	    return;

	  if( mDataListeners == null )
	    mDataListeners = new Vector();
	  mDataListeners.addElement( pListener );
	}
	public synchronized void removeDataListener( DataListener pListener )
	{
	  if( mDataListeners == null )
	    return;

	  mDataListeners.removeElement( pListener );
	}
	public synchronized DataListener[] getDataListeners()
	{
	  if( mDataListeners == null )
	    return new DataListener[ 0 ];
	  DataListener[] ret = new DataListener[ mDataListeners.size() ];
	  mDataListeners.copyInto( ret );
	  return ret;
	}
	public synchronized int getDataListenerCount()
	{
	  return ( mDataListeners == null ) ? 0 : mDataListeners.size();
	}


	private ProfileRequestProcessor[] mProfileRequestProcessors = null;

	
	/**
	 * Set the profile request processors property.
	 * @param pProfileRequestProcessors List of profile request processors to process the request
	 */
	public void setProfileRequestProcessors(ProfileRequestProcessor[] pProfileRequestProcessors)
	{
	  mProfileRequestProcessors = pProfileRequestProcessors;
	}
	
	/**
	 * Gets the profile request processors property.
	 * @return The profile request processors
	 */
	public ProfileRequestProcessor[] getProfileRequestProcessors()
	{
	  return mProfileRequestProcessors;
	}
	
	/**
	 * Handles a DynamoHttpServletRequest.
	 * This resolves the Profile, makes it the current user profile, initializes it,
	 * and calls the ProfileRequestProcessors before passing the request on.
	 */
	public void service( DynamoHttpServletRequest pRequest, 
	                    DynamoHttpServletResponse pResponse ) throws IOException, ServletException
	{
	  RepositoryItem pOldProfile = null;
	  Profile pProfile = null;
	  long pStartTime = 0;
	  // Decided once per request: if no listener is registered at this point, no start time is
	  // taken, and a listener added later still gets a log entry whose start time is zero.
	  final boolean sendData = ( mDataListeners != null );
	  if( sendData ) {
	    pStartTime = System.currentTimeMillis();
	  }
	  try {
	    //--during services -------------------------------------------
	    pProfile = getSessionProfile( pRequest, pResponse );

	    // The returned previous profile is restored only by the post request processor added in
	    // the finally block, so the current user profile stays set for the rest of the request,
	    // including anything that runs after passRequest returns.
	    pOldProfile = ServletUtil.setCurrentUserProfile( pProfile );

	    if( pProfile != null ) {
	      serviceProfilingRequest( pProfile, pRequest, pResponse );

	      // send cookies, if needed
	      sendProfileCookies( pProfile, pRequest, pResponse );
	    }

	    // Processors run even when pProfile is null, because getSessionProfile returns null when
	    // BuildProfile is false or the component cannot be resolved; each processor must accept a
	    // null profile.
	    boolean success = processProfileRequest(pProfile, pRequest);
	    if (!success) {
	      // Returning here skips passRequest, but the finally block still runs cleanup and
	      // registers the post request processor, so the previous profile is restored either way.
	      return;
	    }
	    
	    // Send the request down the service pipeline
	    passRequest( pRequest, pResponse );

	    // --post services-------------------------------------------
	  } finally {
	    try {
	    	// Cleanup is called on every processor, including those after the one that returned
	    	// false and so never had processProfileRequest called for this request.
	    	cleanupProcessors(pProfile, pRequest);
	    } catch (ServletException exc) {
	      // Only ServletException is caught here; a runtime exception from cleanup would skip
	      // registering the post request processor, and the previous current user profile would
	      // not be restored.
	      if(isLoggingError()) {
	        logError(exc);
	      }
	    }
	    // Create a post request processor and set it on 
	    // the request object.
	    final RepositoryItem postOldProfile = pOldProfile;
	    // Copied into final locals because the anonymous class can only capture effectively final
	    // values, and pProfile and pOldProfile are reassigned inside the try.
	    final RepositoryItem postProfile = pProfile;
	    final long postStartTime = pStartTime;
	    ServletUtil.addPostRequestProcessor( pRequest, pResponse, new
	        PostRequestProcessor() {
	      public void afterRequest( DynamoHttpServletRequest preq,
	          DynamoHttpServletResponse pres )
	          throws ServletException, IOException
	      {
	        // Reads the listener list when the request ends, not the sendData value from the
	        // start, so the result depends on listeners registered while the request was running.
	        if( mDataListeners != null ) {
	          UserRequestLogEntry log = new UserRequestLogEntry( preq, pres, postProfile, postStartTime );
	          sendDataItem( log );
	        }
	        ServletUtil.setCurrentUserProfile( postOldProfile );
	      }
	    }, getAbsoluteName() );
	  }
	}
	
	/**
	 * This method calls each profile request processor to process the request.
	 * If a profile request processor returns false the calling thread should not continue
	 * to process request (page filter).
	 *
	 * @param pProfile the profile to pass to the processor
	 * @param pRequest the request to pass to the processor
	 * @return true if there are no request processors; otheriwse return the result
	 * of the last call to processProfileRequest
	 * 
	 * @throws ServletException
	 */
	private boolean processProfileRequest(Profile pProfile, DynamoHttpServletRequest pRequest) throws ServletException {
	  boolean success = true;
	  if (mProfileRequestProcessors != null && mProfileRequestProcessors.length != 0) {
	    for (ProfileRequestProcessor processor : mProfileRequestProcessors) {
	      success = processor.processProfileRequest(pProfile, pRequest);
	      if (!success) break; // Skip over additional processors
	    }
	  }
	  
	  return success;
	}

	/**
	 * This method calls the cleanup method for each profile request processor 
	 * @param pProfile the profile to pass to the processor
	 * @param pRequest the request to pass to the processor
	 * 
	 * @throws ServletException
	 */
	private void cleanupProcessors(Profile pProfile, DynamoHttpServletRequest pRequest) throws ServletException {
	  if (mProfileRequestProcessors != null && mProfileRequestProcessors.length != 0) {
	    for (ProfileRequestProcessor processor : mProfileRequestProcessors) {
	      processor.cleanup(pProfile, pRequest);
	    }
	  }
	}

	/**
	 * This method will return the session profile 
	 * @param pRequest - HTTP request
	 * @param pResponse - HTTP Response
	 * @return the profile, or null if no profile is built or none could be resolved
	 * @throws IOException
	 * @throws ServletException
	 */
	Profile getSessionProfile( DynamoHttpServletRequest pRequest, 
	                          DynamoHttpServletResponse pResponse ) throws IOException, ServletException
	{
	  if( !isBuildProfile() )
	    return null;

	  HttpSession session = pRequest.getSession( true );
	  if( session == null ) {
	    if (isLoggingDebug())
	      logDebug( "could not create profile, because we have no session!" );
	    return null;
	  }

	  // Resolve the profile component
	  Profile profile = getProfile(pRequest,pResponse);
	  // Make sure the component was resolved
	  if( profile == null ) {
	    if (isLoggingError())
	      logError( ResourceUtils.getMsgResource("noProfile", 
	                                             MY_RESOURCE_NAME, sResourceBundle ) );
	    return null;
	  }
	  return profile;
	}

	/**
	 * Initializes the profile if it has no data source yet, otherwise
	 * optionally verifies it against basic authentication.
	 * @param pProfile - Profile Object
	 * @param pRequest - HTTP request
	 * @param pResponse - HTTP Response
	 * @throws IOException
	 * @throws ServletException
	 */
	protected void serviceProfilingRequest( Profile pProfile, 
	                                       DynamoHttpServletRequest pRequest,
	                                       DynamoHttpServletResponse pResponse ) 
	throws IOException, ServletException
	{
	  if( !isBuildProfile() )
	    return;

	  // Locks the session-scoped profile so that two concurrent requests in one session cannot
	  // both see a null data source and both initialize it.
	  synchronized( pProfile ) {
	    // A null data source means this session's profile was never initialized; once it has one,
	    // later requests only take the verification branch.
	    if( pProfile.getDataSource() == null ) {
	      // Get the ProfileRequest controller
	      ProfileRequest profReq = getProfileRequest( pRequest, pResponse );

	      // Make sure the component was resolved
	      if( profReq == null ) {
	        if (isLoggingError()) {
	          logError( ResourceUtils.getMsgResource("noProfileRequestToCreateProfile", 
	                                                 MY_RESOURCE_NAME, sResourceBundle ) );
	        }
	        return;
	      }

	      // The logout parameter is honored only while the profile is still uninitialized, and it
	      // has to be handled before initializeProfile, because auto-login checks the flag that
	      // disableAutoLogin sets.
	      if( pRequest.getQueryParameter(LOGOUT_PARAM) != null ) {
	        disableAutoLogin( pRequest );
	        disableSendCookie( pRequest );
	        // expire cookies
	        expireProfileCookies( pProfile, pRequest, pResponse );
	      }

	      // initialize the profile from the request or as a new profile
	      initializeProfile( pProfile, profReq, pRequest, pResponse );
	    } else {
	      // Verify the authenticated user has a valid profile in the database
	      if( isVerifyBasicAuthentication() ) {
	        // A null ProfileRequest is passed here; verifyBasicAuthentication reads only the
	        // request's remote user and the profile's login.
	        verifyBasicAuthentication(pProfile, null, pRequest, pResponse);
	      }
	    }

	  }
	}

	//----------------------------------------
	/**
	 * Sends profile cookies to the customer.
	 */
	protected void sendProfileCookies( Profile pProfile, DynamoHttpServletRequest pRequest,
	                                  DynamoHttpServletResponse pResponse ) 
	throws IOException, ServletException
	{
	  if( pProfile == null ) return;

	  CookieManager cookieManager = getProfileTools().getCookieManager();
	  // Cookies are sent only when the cookie manager allows them, the session flag allows them
	  // (it defaults to the cookie manager setting), and the profile's auto-login property allows
	  // them.
	  if( cookieManager != null && cookieManager.isSendProfileCookies() && // cookie manager not disabled
	      isSendCookie(pRequest) && isSendCookie(pProfile) // automatic login not disabled
	  ) 
	  {
	    cookieManager.sendProfileCookies( pProfile, pRequest, pResponse );
	  }
	}

	/**
	 * Expires profile cookies on logout. 
	 */
	protected void expireProfileCookies( Profile pProfile, DynamoHttpServletRequest pRequest,
	                                    DynamoHttpServletResponse pResponse )
	throws IOException, ServletException
	{
	  if( pProfile == null ) return;

	  CookieManager cookieManager = getProfileTools().getCookieManager();
	  if( cookieManager != null && cookieManager.isSendProfileCookies() && // cookie manager not disabled
	      cookieManager.isExpireProfileCookiesOnLogout() // expire cookies on logout not disabled
	  ) {
	    cookieManager.expireProfileCookies( pProfile, pRequest, pResponse );
	    // Sets the session send-cookie flag back to true after disableSendCookie cleared it on
	    // logout. Because this only happens when cookies are actually expired, the flag stays
	    // false when expiring is disabled.
	    allowSendCookie( pRequest );
	  }
	}
	
	//--------------------------------------------------------------------------
	/**
	 * This method will resolve the ProfileRequest controller.
	 */
	protected ProfileRequest getProfileRequest( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse ) throws IOException, ServletException
	{
	  // Resolve the profile request name
	  ProfileRequest profReq = (ProfileRequest)pRequest.resolveName(mProfileRequestComponentName);

	  return profReq;
	}

	/**
	 * This method will resolve the Profile component.
	 */
	protected Profile getProfile( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse ) throws IOException, ServletException
	{
	  // Resolve the profile component name
	  Profile profile = (Profile)pRequest.resolveName(mProfileComponentName);
	  return profile;
	}

	/**
	 * This method will initialize a newly created profile
	 */
	protected boolean initializeProfile( Profile pProfile, ProfileRequest pProfileRequest, 
	                                     DynamoHttpServletRequest pRequest,
	                                     DynamoHttpServletResponse pResponse )
	throws IOException, ServletException
	{
	  if( pProfile == null )
	    return false;

	  // Loading an existing profile is tried first; a new profile is created only when no request
	  // source yields a profile, the realm check fails, or post-login setup fails.
	  if( initializeProfileFromRequest( pProfile, pProfileRequest,
	                                    pRequest, pResponse ) )
	  {
	    // an existing profile was found from the request
	    return true;
	  }
	 
	  return initializeNewProfile( pProfile, pProfileRequest,
	                               pRequest, pResponse );
	}

	/**
	 * This method will initialize an existing profile from
	 * pProfileRequest.
	 */
	protected boolean initializeProfileFromRequest( Profile           pProfile, 
	                                               ProfileRequest    pProfileRequest,
	                                               DynamoHttpServletRequest  pRequest, 
	                                               DynamoHttpServletResponse pResponse )
	throws IOException, ServletException
	{
	  if( pProfileRequest == null ) {
	    if( isLoggingDebug() )
	      logDebug( "initializeProfileFromRequest: pProfileRequest==null" );
	    return false;
	  }

	  if( pProfileRequest.isRequestInvalid() ) {
	    if( isLoggingDebug() )
	      logDebug( "RequestedId " + pProfileRequest.getRequestedId() + " is invalid" );
	    return false;
	  }

	  // Look for an existing user (possibly from cookies parameters, etc.)
	  boolean profileLoaded                   = false;
	  Object  requestedId                     = pProfileRequest.getRequestedId();

	  if( isLoggingDebug() )
	    logDebug( "RequestedId='" + requestedId + "'" );

	  // Source 1 (cookie) deliberately falls through to source 2 (URL), so both are looked up by
	  // id and both respect the session auto-login flag. Basic authentication (3) ignores that
	  // flag and is looked up by login.
	  switch( pProfileRequest.getRequestSource() ) {
	  case 1: // cookie
	    if( isLoggingDebug() )
	      logDebug( "ProfileRequest.PRFSRC_COOKIE; RequestedId='" + requestedId + "'" );
	    // pass through
	  case 2: // URL
	    if( isLoggingDebug() )
	      logDebug( "ProfileRequest.PRFSRC_URL; RequestedId='" + requestedId + "'" );
	    if( !isAllowAutoLogin(pRequest) ) {
	      // automatic login is disabled for the current session
	      return false;
	    }
	    profileLoaded = getProfileTools().locateUserFromId( (String)requestedId, pProfile );
	    break;

	  case 3: // basic authentication
	    if( isLoggingDebug() )
	      logDebug( "ProfileRequest.PRFSRC_BASICAUTH; RequestedId='" + requestedId + "'" );
	    profileLoaded = getProfileTools().locateUserFromLogin( (String)requestedId, pProfile );
	    break;
	  case 4: // certificate
	    if( isLoggingDebug() )
	      logDebug( "ProfileRequest.PRFSRC_CERTIFICATE" );
	    if (isLoggingWarning()) {
	      logWarning("Authentication by Certificates is currently not implemented");
	    }
	    // Source 4 loads nothing, so profileLoaded stays false and the request is marked invalid
	    // below.
	    break;
	  default:
	    if( isLoggingDebug() )
	      logDebug( "No Profile request source, create new profile" );
	    return false;
	  }

	  if( profileLoaded ) {
	    
	    // check to see if a profile was loaded that isn't in the correct realm
	    try {
	      // The realm check applies only to item types that have a realmId property. Both realms
	      // null passes; exactly one null fails; otherwise they must be equal. The loaded data
	      // stays on the profile, but returning false leads to a new profile being created over
	      // it.
	      if(pProfile.getItemDescriptor().hasProperty("realmId")){
	        String profileRealm = (String)pProfile.getPropertyValue("realmId");
	        String currentRealm = ProfileRealmManager.getCurrentRealmId();
	        //if they're both null, that's okay!
	        if((profileRealm == null && currentRealm != null) || (profileRealm != null && currentRealm == null)){
	          return false;
	        }
	        if(profileRealm!= null && !profileRealm.equals(currentRealm)){
	            return false;          
	        }
	        
	      }

	    } catch (RepositoryException e) {
	      if( isLoggingError() ) {
	        logError(e);
	      }
	    }
	      
	    // A profile was found.
	    boolean initProfileSuccess = initProfileAfterAutoLogin (pProfile, pProfileRequest, pRequest, pResponse );
	    if (!initProfileSuccess) {
	      return false;
	    }
	    
	    return initUserAfterAutoLogin (pProfile, pRequest, pResponse );
	  }

	  // No user was found
	  pProfileRequest.setRequestInvalid( true );

	  if (isLoggingDebug()) {
	    Object[] args = { (requestedId) };
	    String text = MessageFormat.format (sResourceBundle.getString( "noProfileFound" ), args );
	    logDebug( text );
	  }
	  return false;
	}
	
	/**
	 * Records the auto-login security status if it is enabled, marks the request as logged in with
	 * status 2, clears the invalid flag, and fires the login event. Always returns true; a
	 * repository error while updating the status is only logged.
	 */
	protected boolean initProfileAfterAutoLogin (Profile pProfile,  ProfileRequest pProfileRequest,
	    DynamoHttpServletRequest  pRequest, DynamoHttpServletResponse pResponse )
	throws IOException, ServletException
	{
	  // do we need to keep track of secured/auto-login status...
	  if (getProfileTools().isEnableSecurityStatus() ) {
	    try {
	      getProfileTools().setAutoLoginSecurityStatus( pProfile, pProfileRequest );
	    } catch( RepositoryException e ) {
	      if (isLoggingError())
	        logError (sResourceBundle.getString("errorUpdatingSecurityStatus"), e);
	    }
	  }

	  // the user has been logged in
	  pProfileRequest.setStatusCode( 2 );
	  pProfileRequest.setRequestInvalid( false );

	  // send out the login event
	  // notify registered event listeners that this user has logged in
	  if (getProfileTools().getProfileEventTrigger() != null)
	    getProfileTools().getProfileEventTrigger().sendLoginEvent(pProfile, pRequest );
	  return true;
	}
	
	/**
	 * Adds the login user's persona to the current security user. Returns false when the profile
	 * has no login and no id, when the directory has no such user, or when the user has no
	 * persona.
	 */
	protected boolean initUserAfterAutoLogin (Profile pProfile,  
	    DynamoHttpServletRequest  pRequest, DynamoHttpServletResponse pResponse )
	throws IOException, ServletException
	{
	  if (isLoggingDebug()) {
	    logDebug("Initializing the user object for profile : " + pProfile);
	  }

	  UserDirectory directory = getProfileTools().getLoginUserAuthority().getUserDirectory();
	  UserDirectoryUserAuthority authority = (UserDirectoryUserAuthority)
	  getProfileTools().getLoginUserAuthority().getUserAuthority();

	  String profileLogin = null;
	  String profileId = null;

	  try {
	    profileLogin = (String)
	                   DynamicBeans.getSubPropertyValue(pProfile,
	                       getProfileTools().getPropertyManager().getLoginPropertyName());
	  } catch (PropertyNotFoundException e) {
	    if (isLoggingError())
	      logError(e);
	  }

	  profileId = pProfile.getRepositoryId();

	  // A profile with a repository id but no login counts as a persistent anonymous profile and
	  // needs no persona.
	  if (profileLogin == null && profileId != null) {
	    // then this is an anonymous persistent profile
	    return true;
	  } else if (profileLogin == null) {
	    return false;
	  }

	  User loginPrincipal = 
	      directory.findUserByLogin(profileLogin);
	  if (loginPrincipal == null) {
	    return false;
	  }

	  Persona persona = authority.getPersona(directory, loginPrincipal);
	  if (persona == null) {
	    if (isLoggingError()) {
	      String text = 
	          MessageFormat.format(sResourceBundle.getString("missingPersona"),
	                               directory.getUserDirectoryName(), loginPrincipal.getLogin());
	      logError(text);
	    }
	    return false;
	  }

	  // Force a validation of the user's principal and roles
	  authority.invalidatePersona (persona);

	  atg.security.User user = getProfileTools().getUserLoginManager().getCurrentUser(pRequest);
	  user.addPersona(persona);
	  return true;
	}

	/*
	 * enables automatic login
	 */
	public void allowAutoLogin( HttpServletRequest pRequest ) 
	{
	  if (isLoggingDebug()) {
	    // The log text names the flag for the opposite meaning: storing TRUE here allows
	    // auto-login.
	    logDebug("setting the noAutoLoginInSession flag to true");
	  }
	  // getSession(true) may create a session. The readers below use getSession(false), so with no
	  // session they fall back to their defaults.
	  HttpSession s = pRequest.getSession( true );
	  if (s != null) {
	    s.setAttribute(AUTO_LOGIN_FLAG, Boolean.TRUE);
	  }
	}

	/*
	 *  disables automatic login
	 */
	public void disableAutoLogin( HttpServletRequest pRequest )
	{
	  if (isLoggingDebug()) {
	    logDebug("setting the noAutoLoginInSession flag to false");
	  }
	  HttpSession s = pRequest.getSession( true );
	  if (s != null) {
	    s.setAttribute(AUTO_LOGIN_FLAG, Boolean.FALSE);
	  }
	}
	
	/*
	 * returns true if automatic login is allowed
	 */
	public boolean isAllowAutoLogin( HttpServletRequest pRequest )
	{
	  if (isLoggingDebug()) {
	    logDebug("reading the noAutoLoginInSession flag");
	  }

	  HttpSession s = pRequest.getSession( false );
	  if (s != null) {
	    Boolean value = (Boolean) s.getAttribute(AUTO_LOGIN_FLAG);
	    if (value != null) {
	      return value.booleanValue();
	    }
	  }
	    // by default automatic login is enabled
	  return true;
	}
	

	/*
	 * enables sending of cookies to the client
	 */
	public void allowSendCookie( HttpServletRequest pRequest ) 
	{
	  if (isLoggingDebug()) {
	    logDebug("setting the sendCookieInSession flag to true");
	  }
	  HttpSession s = pRequest.getSession( true );
	  if (s != null) {
	    s.setAttribute(SEND_COOKIE_FLAG, Boolean.TRUE);
	  }
	}

	/*
	 *  disables sending of cookies to the client
	 */
	public void disableSendCookie( HttpServletRequest pRequest )
	{
	  if (isLoggingDebug()) {
	    logDebug("setting the sendCookieInSession flag to false");
	  }
	  HttpSession s = pRequest.getSession( true );
	  if (s != null) {
	    s.setAttribute(SEND_COOKIE_FLAG, Boolean.FALSE);
	  }
	}
	
	/*
	 * returns true if sending of cookies are allowed
	 */
	public boolean isSendCookie( HttpServletRequest pRequest )
	{
	  if (isLoggingDebug()) {
	    logDebug("reading the sendCookieInSession flag");
	  }

	  HttpSession s = pRequest.getSession( false );
	  if (s != null) {
	    Boolean value = (Boolean) s.getAttribute(SEND_COOKIE_FLAG);
	    if (value != null) {
	      return value.booleanValue();
	    }
	  }

	  // With no session flag, the default follows the cookie manager, and it is false when there
	  // is no cookie manager.
	  CookieManager cookieManager = getProfileTools().getCookieManager();
	  if( cookieManager != null ) {
	    // by default sending of cookies depends on whether CookieManager was enabled
	    return cookieManager.isSendProfileCookies();
	  }

	  return false;
	}	
	
	/**
	 * Returns true if user automatic login using cookies is enabled for the profile.
	 */
	public boolean isSendCookie( Profile pProfile )
	{
	  if (isLoggingDebug()) {
	    logDebug("reading autoLogin profile property flag");
	  }

	  ProfileTools profileTools = getProfileTools();
	  if( profileTools != null ) 
	  {
	    PropertyManager propertyManager = profileTools.getPropertyManager();
	    if( propertyManager != null )
	    {
	      String autoLoginProperty = propertyManager.getAutoLoginPropertyName();
	      RepositoryItem item = pProfile.getDataSource();
	      if (item != null)
	      {
	        if (propertyManager.hasProperty(autoLoginProperty, item) ) 
	        {
	          try {
	            // A stored true is honored only for persistent profiles, or for transient ones
	            // when anonymous profiles are persistent. A null or false value, or a read
	            // failure, disables cookies.
	            Boolean value = (Boolean)DynamicBeans.getSubPropertyValue(item, autoLoginProperty);
	            if(value==null) return false;
	            else if(value) {
	              if ((!pProfile.isTransient()) || isPersistentAnonymousProfiles())
	              {
	                return (true);
	              }
	              else
	              {
	                return false;
	              }
	            }
	          } catch( PropertyNotFoundException e ) {
	            if (isLoggingError())
	              logError( e );
	          }
	          return false;
	        }
	        else
	        {
	          // When the item type has no auto-login property, the cookie manager setting decides.
	          // A null data source, tools or property manager gives false.
	          CookieManager cookieManager = getProfileTools().getCookieManager();
	          if( cookieManager != null ) {
	            return cookieManager.isSendProfileCookies();
	          }
	        }
	      }
	    }
	  }
	  return false;
	}
	
	protected void verifyBasicAuthentication( Profile                    pProfile,
	                                         ProfileRequest             pProfileRequest,
	                                         DynamoHttpServletRequest   pRequest, 
	                                         DynamoHttpServletResponse  pResponse )
	throws IOException, ServletException
	{
	  String login = pRequest.getRemoteUser(); // from basic authentication
	  if (isLoggingDebug()) {
	    logDebug("verifyBasicAuthentication: REMOTE_USER='" + login + "'");
	  }
	  // A missing or empty remote user means basic authentication is not in use, so the loaded
	  // profile is left as it is.
	  if (login == null || login.equals("")) {
	    return;
	  }
	  String profileLogin = null;
	  try {
	    profileLogin = (String)
	                   DynamicBeans.getSubPropertyValue(pProfile,
	                       getProfileTools().getPropertyManager().getLoginPropertyName());
	  } catch (PropertyNotFoundException e) {
	    if (isLoggingError())
	      logError(e);
	    return;
	  }
	  if (isLoggingDebug())
	    logDebug("verifyBasicAuthentication: REMOTE_USER='" + login + 
	             "' profileLogin='" + profileLogin + "'");
	  // A profile with no login, such as an anonymous one, is replaced by the remote user's
	  // profile when one is found. A login event is sent only in that case.
	  if (profileLogin == null || !login.equals(profileLogin)) {
	    if (isLoggingDebug())
	      logDebug("verifyBasicAuthentication: looking for user '" + login + "'");
	    if (getProfileTools().locateUserFromLogin(login, pProfile)) {
	      if (isLoggingDebug())
	        logDebug("verifyBasicAuthentication: user '" + login + "' found");
	      // notify registered event listeners that this user has logged in
	      if (getProfileTools().getProfileEventTrigger() != null)
	        getProfileTools().getProfileEventTrigger().sendLoginEvent(pProfile, pRequest );
	    } else
	    if( isLoggingWarning() ) {
	      String text = null;
	      // login cannot be null at this point because of the earlier check, so the else branch is
	      // never taken.
	      if( login != null ) {
	        Object[] args = { (login) };
	        text = ResourceUtils.getMsgResource("noProfileFound", 
	                                            MY_RESOURCE_NAME, sResourceBundle, args );
	      } else {
	        Object[] args = { "null" };
	        text = ResourceUtils.getMsgResource("noProfileFound", 
	                                            MY_RESOURCE_NAME, sResourceBundle, args );
	      }
	      logWarning( text );
	    }
	  }
	}
	
	protected boolean initializeNewProfile( Profile pProfile, ProfileRequest pProfileRequest, 
	                                       DynamoHttpServletRequest pRequest, 
	                                       DynamoHttpServletResponse pResponse )
	throws IOException, ServletException
	{
	  if( getProfileTools().createNewUser(getNewProfileType(),pProfile) ) {
	    if( pProfileRequest != null )
	      // A new profile was created
	      pProfileRequest.setStatusCode( 1 );

	    // if we want anonymous users to have persistent profiles,
	    // we will make a persistent profile for them so that their data
	    // will persist across sessions.
	    if( isPersistentAnonymousProfiles() && (isAllowAutoLogin(pRequest) || isPersistAfterLogout()) ) {
	      try {
	        RepositoryItem item = pProfile.getDataSource();
	        MutableRepository repository = getProfileTools().getProfileRepository();
	        if( item != null ) {
	          MutableRepositoryItem mitem;
	          if( item instanceof MutableRepositoryItem ) {
	            mitem = (MutableRepositoryItem)item;
	          } else {
	            String userId = item.getRepositoryId();
	            String defaultViewName = repository.getDefaultViewName();
	            // An immutable data source is fetched again for update from the default view, so
	            // that initAnonymousProfile can write to it before it is added.
	            mitem = repository.getItemForUpdate( userId, defaultViewName );
	          }
	          // fill in the profile with some initial values
	          getProfileRequestTools().initAnonymousProfile( mitem, 
	                                                         getProfileTools() );
	          // The data source is replaced with the item that addItem returns, so the profile
	          // refers to the stored item rather than the transient one.
	          pProfile.setDataSource( repository.addItem( mitem ) );
	          
	          if(isSendLoginEventForNewPersistentAnonymousProfiles() && getProfileTools().getProfileEventTrigger() != null){
	            getProfileTools().getProfileEventTrigger().sendLoginEvent(pProfile,pRequest);
	          }
	        }
	      } catch( RepositoryException exc ) {
	        if(isLoggingError())
	          logError(sResourceBundle.getString("cantMakePersistentProfile"), exc);
	      }
	    }
	    return true;
	  }
	  else {
	    if( pProfileRequest != null ) {
	      // Failed to create a new profile
	      pProfileRequest.setStatusCode( 4 );
	    }
	    return false;
	  }
	}
	
}
