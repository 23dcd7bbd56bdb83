package atg.reporting.datacollection;

import atg.core.util.ResourceUtils;
import atg.nucleus.ServiceException;
import atg.service.dynamo.LangLicense;

import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * This component logs occurrences of user events (new session,
 * session expiration, login, registration and logout) as
 * UserEventLogEntry items.
 *
 * <p>The event type ids are looked up by event type name through the
 * configured UserEventTypes component and cached by this service.
 *
 * <p>Parameters:</p>
 *
 * <blockquote>
 * <dl>
 * <dt>enableLogging</dt>
 * <dd>a flag that indicates whether the user logging
 * is enabled.</dd>
 * <dt>userEventTypes</dt>
 * <dd>the Nucleus component to be used to obtain the list of user event types
 * and user event type ids.</dd>
 * </dl>
 * </blockquote>
 *
 * @beaninfo
 *	description: A component that logs user event data.
 *		Implements the UserEventLogging interface and
 *		produces items of
 *		atg.reporting.datacollection.UserEventLogEntry
 *		type.
 */
public class UserEventLoggingService
  extends IdGeneratorLoggingService
  implements UserEventLogging {

  //-------------------------------------
  /** Class version string **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/UserEventLoggingService.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /** Resource name **/
  final static String MY_RESOURCE_NAME = "atg.reporting.datacollection.LoggingResources";

  /**
   * Cached copy of the log type id for new session events
   */
  Integer mNewSessionLoggingEventType = null;
  
  /**
   * Cached copy of the log type id for end session events
   */
  Integer mSessionExpirationLoggingEventType = null;
  
  /**
   * Cached copy of the log type id for login events
   */
  Integer mLoginLoggingEventType = null;
  
  /**
   * Cached copy of the log type id for registration events
   */
  Integer mRegistrationLoggingEventType = null;  

  /**
   * Cached copy of the log type id for logout events
   */
  Integer mLogoutLoggingEventType = null;  
    
  //-------------------------------------
  // Property: ResourceBundle
  //-------------------------------------
  private static ResourceBundle sResourceBundle =
  ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());


  // Property: NewSessionLoggingEventTypeName
  //-------------------------------------
  /** Event type name for new session log entry items */
  String mNewSessionLoggingEventTypeName = "newsession";  
  /**
   * Set the event type name for new session log entry items.
   **/
  public void setNewSessionLoggingEventTypeName(String pNewSessionLoggingEventTypeName) {
    // Changing a name after its id has been cached does not change the id in use; the new name is
    // only looked up at the next start or while the cached id is null.
    mNewSessionLoggingEventTypeName = pNewSessionLoggingEventTypeName;
  }
  /**
   * Get the event type name for new session log entry items.
   **/
  public String getNewSessionLoggingEventTypeName() {
    return mNewSessionLoggingEventTypeName;
  }
  
  // Property: SessionExpirationLoggingEventTypeName
  //-------------------------------------
  /** Event type name for session expiration log entry items */
  String mSessionExpirationLoggingEventTypeName = "sessionexpiration";  
  /**
   * Set the event type name for session expiration log entry items.
   **/
  public void setSessionExpirationLoggingEventTypeName(String pSessionExpirationLoggingEventTypeName) {
    mSessionExpirationLoggingEventTypeName = pSessionExpirationLoggingEventTypeName;
  }
  /**
   * Get the event type name for session expiration log entry items.
   **/
  public String getSessionExpirationLoggingEventTypeName() {
    return mSessionExpirationLoggingEventTypeName;
  }
  
  
  // Property: LoginLoggingEventTypeName
  //-------------------------------------
  /** Event type name for login event log entry items */
  String mLoginLoggingEventTypeName = "login";  
  /**
   * Set the event type name for login event log entry items.
   **/
  public void setLoginLoggingEventTypeName(String pLoginLoggingEventTypeName) {
    mLoginLoggingEventTypeName = pLoginLoggingEventTypeName;
  }
  /**
   * Get the event type name for login event log entry items.
   **/
  public String getLoginLoggingEventTypeName() {
    return mLoginLoggingEventTypeName;
  }  
  
 // Property: RegistrationLoggingEventTypeName
  //-------------------------------------
  /** Event type name for user registration event log entry items */
  String mRegistrationLoggingEventTypeName = "registration";  
  /**
   * Set the event type name for user registration event log entry items.
   **/
  public void setRegistrationLoggingEventTypeName(String pRegistrationLoggingEventTypeName) {
    mRegistrationLoggingEventTypeName = pRegistrationLoggingEventTypeName;
  }
  /**
   * Get the event type name for user registration event log entry items.
   **/
  public String getRegistrationLoggingEventTypeName() {
    return mRegistrationLoggingEventTypeName;
  }    
  
  /** Event type name for logout log entry items */
  String mLogoutLoggingEventTypeName = "logout";      
  
  /**
     * Set the event type name for logout log entry items.
     **/
  public void setLogoutLoggingEventTypeName(String pLogoutLoggingEventTypeName) {
    mLogoutLoggingEventTypeName = pLogoutLoggingEventTypeName;
  }
  /**
     * Get the event type name for logout log entry items.
     **/
  public String getLogoutLoggingEventTypeName() {
    return mLogoutLoggingEventTypeName;
  }
   

  //-------------------------------------
  // Property: UserEventTypes
  //-------------------------------------
  /** Gets cached user event types and user event type ids **/
  UserEventTypes mUserEventTypes;
  /**
   * Set the Nucleus component to be used for obtaining user
   * event types and user event type ids.
   * This is a required parameter.
   **/
  public void setUserEventTypes(UserEventTypes pUserEventTypes) {
    // If this is left null, every id lookup fails with a LoggingException from getEventTypeId, and
    // doStartService turns that into a ServiceException.
    mUserEventTypes = pUserEventTypes;
  }
  /**
   * Get the Nucleus component to be used for obtaining user
   * event types and user event type ids.
   **/
  public UserEventTypes getUserEventTypes() {
    return mUserEventTypes;
  }
  //-------------------------------------
  // Property: TotalItemCount
  //-------------------------------------
  /**
   * Count of items that have been sent.
   **/
  long mTotalItemCount;
  /**
   * Get the total count of items that have been "processed"
   * by the component.
   **/
  public long getTotalItemCount() {
    // This counts entries created and passed to sendDataItem since the component was created,
    // across all five event kinds; it is never reset.
    return mTotalItemCount;
  }
  /**
   * Increment count of items that have been "processed"
   * by component.
   **/
  void incrementTotalItemCount() {
    mTotalItemCount++;
  }

  //-------------------------------------
  // Service State Requests
  //-------------------------------------

  /**
   * Start the service.  On startup, the service looks up and caches
   * the ids of the configured event types.
   **/
  public void doStartService() throws ServiceException {
    // With logging disabled, the cached ids stay null and are never looked up. Each logX method
    // throws before it reads them, so returning early here leaves nothing half set up in use.
    if (!isEnableLogging()) {
      if (isLoggingInfo()) {
        logInfo(ResourceUtils.getMsgResource("loggingDisabled",
					     MY_RESOURCE_NAME,
					     sResourceBundle) );
      }

      // no more initialization necessary, since
      // no data will be handled anyway
      return;
    }

    try {
      // The five lookups run in this order and stop at the first LoggingException, so a failure
      // leaves the later ids null. If UserEventTypes is itself disabled, its getTypeId throws, and
      // startup fails here with a ServiceException.
      mNewSessionLoggingEventType = getEventTypeId(getNewSessionLoggingEventTypeName());
      mSessionExpirationLoggingEventType = getEventTypeId(getSessionExpirationLoggingEventTypeName());
      mLoginLoggingEventType = getEventTypeId(getLoginLoggingEventTypeName());
      mRegistrationLoggingEventType = getEventTypeId(getRegistrationLoggingEventTypeName());
      mLogoutLoggingEventType = getEventTypeId(getLogoutLoggingEventTypeName());
    }
    catch (LoggingException exc) {
      if (isLoggingError()) {
        logError(exc.toString(), exc.getRootCause());
      }
      // an SQLException presumably means the event types table
      // does not exist
      if (exc.getRealRootCause() instanceof SQLException) {
        throw new ServiceException(ResourceUtils.getMsgResource
          ("tablesMissing", MY_RESOURCE_NAME, sResourceBundle));
      } else {
        throw new ServiceException(exc.toString());
      }
    }

    String lMsg = null;

    // A name that is absent from the event types table yields a null id, not an exception. Startup
    // only logs it and still completes, and the matching logX method tries the lookup again on
    // each call while the id is null.
    if (mNewSessionLoggingEventType == null) {
      Object[] params = { getNewSessionLoggingEventTypeName() }; 
      lMsg = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
				      MY_RESOURCE_NAME,
                                      sResourceBundle, params);
      if ( isLoggingError() )  logError(lMsg);    
    }
    
    if (mSessionExpirationLoggingEventType == null) {
       Object[] params = { getSessionExpirationLoggingEventTypeName() };
       lMsg = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
                                           MY_RESOURCE_NAME,
                                           sResourceBundle, params);
       if ( isLoggingError() )  logError(lMsg);
    }
    
    if (mLoginLoggingEventType == null) {
       Object[] params = { getLoginLoggingEventTypeName() };
       lMsg = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
                                           MY_RESOURCE_NAME,
                                           sResourceBundle, params);
       if ( isLoggingError() )  logError(lMsg);
    }
    
     if (mRegistrationLoggingEventType == null) {
       Object[] params = { getRegistrationLoggingEventTypeName() };
       lMsg = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
                                           MY_RESOURCE_NAME,
                                           sResourceBundle, params);
       if ( isLoggingError() )  logError(lMsg);
    }
     
    if (mLogoutLoggingEventType == null) {
       Object[] params = { getLogoutLoggingEventTypeName() };
       lMsg = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
                                           MY_RESOURCE_NAME,
                                           sResourceBundle, params);
       if ( isLoggingError() )  logError(lMsg);
    }
    
    // This line is reached even when some ids are missing, so loggingEnabled does not mean every
    // event type was found.
    if (isLoggingInfo()) {
      logInfo(ResourceUtils.getMsgResource("loggingEnabled",
					   MY_RESOURCE_NAME,
					   sResourceBundle) );
    }
  }


  //-------------------------------------
  // Utilities
  //-------------------------------------

  /**
   * Returns the list of available user event types.
   * @return the String array of user event types
   **/
  public String[] getEventTypes() {
    // This returns null both when no UserEventTypes is set and when the lookup fails, and
    // UserEventTypes also returns null while disabled. Callers cannot tell these cases apart.
    if (getUserEventTypes() != null) {
      try {
	return getUserEventTypes().getEventTypes();
      } catch (LoggingException exc) {
        if (isLoggingError()) {
          logError(exc.toString(), exc.getRootCause());
        }
      }
    }
    return null;
  }

  /**
   * Get the event type id associated with the given event type.
   * @param pTypeName the name of the event type
   * @return the event type id
   * @throws LoggingException if loggingEnable is set to false
   * or if could not get the event from the cached hashtable.
   **/
  public Integer getEventTypeId(String pTypeName) throws LoggingException {
    try {
      // A missing UserEventTypes shows up as a NullPointerException here. Any NullPointerException
      // raised inside the lookup is reported the same way, with the type name in the message.
      return getUserEventTypes().getTypeId(pTypeName);
    } catch (NullPointerException exc) {
      Object[] params = { pTypeName };
      String message = ResourceUtils.getMsgResource
	("usereventCannotFetchUserEventId", MY_RESOURCE_NAME,
	 sResourceBundle, params);
      // thrown when getUserEventTypes() returns null
      throw new LoggingException(message, exc);
    }

  }

  //-------------------------------------
  // Logging
  //-------------------------------------

  /**
   * Logs new user session.
   * @param pSessionId the session ID of the user's session
   * @param pProfileId the ID of the user's profile
   * @param pMember the member flag stored in the log entry
   * @return the id of the log entry
   * @throws LoggingException if enableLogging is set to false
   * or if could not obtain the new session log type
   **/
  @Override
  public Long logNewSession(String pSessionId,
                            String pProfileId,
                            boolean pMember)
  throws LoggingException {
    // Unlike doStartService, which just returns, a log call on a disabled service is an error, so
    // callers must expect a LoggingException.
    if (!isEnableLogging()) {
      Object[] params = { getName() };
      String message = ResourceUtils.getMsgResource("loggingDisabledNamed",
						    MY_RESOURCE_NAME,
						    sResourceBundle, params);
      throw new LoggingException(message);
    }

    try {
      // The id is fetched only while it is still null. Once found, it is kept, so a reload of the
      // UserEventTypes cache does not change it until the next start.
      if (mNewSessionLoggingEventType == null) {
        mNewSessionLoggingEventType = getEventTypeId(getNewSessionLoggingEventTypeName()); 
      }
    }
    catch (LoggingException exc) {
      throw exc;
    }

    // A null id here means the name is not in the event types table. No entry is created or
    // counted, and the exception names the missing type.
    if (mNewSessionLoggingEventType != null) {
      UserEventLogEntry entry = createUserEventLog
        (mNewSessionLoggingEventType, pSessionId, pProfileId, pMember);
      sendDataItem(entry);
      // If sendDataItem throws, this count is not incremented and no id is returned.
      incrementTotalItemCount();

      return entry.getId();
    }

    Object[] params = { getNewSessionLoggingEventTypeName() };
    String message = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
						  MY_RESOURCE_NAME,
						  sResourceBundle, params);
    throw new LoggingException(message);
  }

  
  /**
   * Logs end user session.
   * @param pSessionId the session ID of the user's session
   * @param pProfileId the ID of the user's profile
   * @param pMember the member flag stored in the log entry
   * @return the id of the log entry
   * @throws LoggingException if enableLogging is set to false
   * or if could not obtain the end session log type
   **/
  @Override
  public Long logEndSession(String pSessionId,
                            String pProfileId,
                            boolean pMember)
  throws LoggingException {
    if (!isEnableLogging()) {
      Object[] params = { getName() };
      String message = ResourceUtils.getMsgResource("loggingDisabledNamed",
						    MY_RESOURCE_NAME,
						    sResourceBundle, params);
      throw new LoggingException(message);
    }

    try {
      // This follows the same lazy lookup as logNewSession: the id is fetched only while null and
      // then kept.
      if (mSessionExpirationLoggingEventType == null) {
          mSessionExpirationLoggingEventType = getEventTypeId(getSessionExpirationLoggingEventTypeName()); 
      }
    }
    catch (LoggingException exc) {
      throw exc;
    }

    if (mSessionExpirationLoggingEventType != null) {
      UserEventLogEntry entry = createUserEventLog
        (mSessionExpirationLoggingEventType, pSessionId, pProfileId, pMember);
      sendDataItem(entry);
      incrementTotalItemCount();

      return entry.getId();
    }

    Object[] params = { getSessionExpirationLoggingEventTypeName() };
    String message = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
						  MY_RESOURCE_NAME,
						  sResourceBundle, params);
    throw new LoggingException(message);
  }
  
  
  /**
   * Logs login event.
   * @param pSessionId the session ID of the user's session
   * @param pProfileId the ID of the user's profile
   * @param pMember the member flag stored in the log entry
   * @return the id of the log entry
   * @throws LoggingException if enableLogging is set to false
   * or if could not obtain the login session log type
   **/
  @Override
  public Long logLogin(String pSessionId,
                       String pProfileId,
                       boolean pMember)
  throws LoggingException {
    if (!isEnableLogging()) {
      Object[] params = { getName() };
      String message = ResourceUtils.getMsgResource("loggingDisabledNamed",
						    MY_RESOURCE_NAME,
						    sResourceBundle, params);
      throw new LoggingException(message);
    }

    try {
      // This uses the same lazy lookup; a login name missing from the table makes every call fail
      // until the name appears and the id is found.
      if (mLoginLoggingEventType == null) {
        mLoginLoggingEventType = getEventTypeId(getLoginLoggingEventTypeName()); 
      }
    }
    catch (LoggingException exc) {
      throw exc;
    }

    if (mLoginLoggingEventType != null) {
      UserEventLogEntry entry = createUserEventLog
        (mLoginLoggingEventType, pSessionId, pProfileId, pMember);
      sendDataItem(entry);
      incrementTotalItemCount();

      return entry.getId();
    }

    Object[] params = { getLoginLoggingEventTypeName() };
    String message = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
						  MY_RESOURCE_NAME,
						  sResourceBundle, params);
    throw new LoggingException(message);
  }  
  
  /**
   * Logs registration event.
   * @param pSessionId the session ID of the user's session
   * @param pProfileId the ID of the user's profile
   * @param pMember the member flag stored in the log entry
   * @return the id of the log entry
   * @throws LoggingException if enableLogging is set to false
   * or if could not obtain the registration log type
   **/
  @Override
  public Long logRegistration(String pSessionId,
                              String pProfileId,
                              boolean pMember)
  throws LoggingException {
    if (!isEnableLogging()) {
      Object[] params = { getName() };
      String message = ResourceUtils.getMsgResource("loggingDisabledNamed",
						    MY_RESOURCE_NAME,
						    sResourceBundle, params);
      throw new LoggingException(message);
    }

    try {
      // This uses the same lazy lookup as the other logX methods.
      if (mRegistrationLoggingEventType == null) {
          mRegistrationLoggingEventType = getEventTypeId(getRegistrationLoggingEventTypeName()); 
      }
    }
    catch (LoggingException exc) {
      throw exc;
    }

    if (mRegistrationLoggingEventType != null) {
      UserEventLogEntry entry = createUserEventLog
        (mRegistrationLoggingEventType, pSessionId, pProfileId, pMember);
      sendDataItem(entry);
      incrementTotalItemCount();

      return entry.getId();
    }

    Object[] params = { getRegistrationLoggingEventTypeName() };
    String message = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
						  MY_RESOURCE_NAME,
						  sResourceBundle, params);
    throw new LoggingException(message);
  }  
  
  /**
   * Logs logout event.
   * @param pSessionId the session ID of the user's session
   * @param pProfileId the ID of the user's profile
   * @param pMember the member flag stored in the log entry
   * @return the id of the log entry
   * @throws LoggingException if enableLogging is set to false
   * or if could not obtain the logout log type
   **/
  @Override
  public Long logLogout(String pSessionId,
                        String pProfileId,
                        boolean pMember)
  throws LoggingException {
    if (!isEnableLogging()) {
      Object[] params = { getName() };
      String message = ResourceUtils.getMsgResource("loggingDisabledNamed",
						    MY_RESOURCE_NAME,
						    sResourceBundle, params);
      throw new LoggingException(message);
    }

    try {
      // This uses the same lazy lookup as the other logX methods.
      if (mLogoutLoggingEventType == null) {
        mLogoutLoggingEventType = getEventTypeId(getLogoutLoggingEventTypeName()); 
      }
    }
    catch (LoggingException exc) {
      throw exc;
    }

    if (mLogoutLoggingEventType != null) {
      UserEventLogEntry entry = createUserEventLog
        (mLogoutLoggingEventType, pSessionId, pProfileId, pMember);
      sendDataItem(entry);
      incrementTotalItemCount();

      return entry.getId();
    }

    Object[] params = { getLogoutLoggingEventTypeName() };
    String message = ResourceUtils.getMsgResource("usereventNoLoggingEventType",
						  MY_RESOURCE_NAME,
						  sResourceBundle, params);
    throw new LoggingException(message);
  }
  
  //-------------------------------------
  // Helper methods
  //-------------------------------------

  /**
   * Logs user data
   * into the UserEventLogEntry object, assigns it a unique
   *       id.
   *       <p>
   *       This method is the main support point for the logX methods.
   *
   * @param pEventType the user event type
   * @param pSessionId the session ID of the user's session
   * @param pProfileId the ID of the profile
   * @param pMember the member flag stored in the log entry
   * @return the UserEventLogEntry to be logged
   * @throws LoggingException if the event id cannot be generated
   **/
  UserEventLogEntry createUserEventLog(Integer pEventType,
                                                  String pSessionId,
                                                  String pProfileId,
                                                  boolean pMember)
  throws LoggingException {
    // The time is taken before the id is requested. It becomes the entry's time and also appears
    // in the error message when no id can be had.
    long startTime = System.currentTimeMillis();
    Long id = null;
    Exception rootCause = null;
    try {
      // A nextId failure is not rethrown here. It is kept as the root cause so that the exception
      // thrown below carries the usereventNoId message with the event details.
      id = nextId();
    }
    catch (LoggingException exc) {
      rootCause = exc;
      if (isLoggingDebug()) {
        logDebug(exc);
      }
      if (isLoggingWarning()) {
        Object[] params = { getName() };
        String message = ResourceUtils.getMsgResource("loggingDisabledNamed",
						      MY_RESOURCE_NAME,
						      sResourceBundle, params);
        logWarning(message);
      }
    }

    // The id is null only when nextId threw or returned null; both lead to a LoggingException, so
    // callers never receive an entry without an id.
    if (id != null) {
      return new UserEventLogEntry
        (id, startTime, pSessionId, pMember, pEventType, pProfileId);
    } else {
      // The parameters are passed by position as start time, session id, event type id and profile
      // id, and must match the placeholders of the usereventNoId resource.
      Object[] params = { new Long(startTime), pSessionId, pEventType, pProfileId };
      String message = ResourceUtils.getMsgResource("usereventNoId",
						    MY_RESOURCE_NAME,
						    sResourceBundle, params);
      if (rootCause != null) {
        throw new LoggingException(message, rootCause);
      }
      throw new LoggingException(message);
    }
  }

}
