package atg.userprofiling;

import atg.core.net.URLUtils;
import atg.core.util.StringUtils;
import atg.multisite.session.MultisiteSessionNameContext;
import atg.naming.DynamoSessionNameContext;
import atg.naming.NameContext;
import atg.naming.NameContextBindingEvent;
import atg.naming.NameContextBindingListener;
import atg.naming.NameContextPreBindingEventSource;
import atg.naming.NameContextPreBindingListener;
import atg.nucleus.Nucleus;
import atg.nucleus.NucleusNameResolver;
import atg.nucleus.ServiceException;
import atg.nucleus.naming.ComponentName;
import atg.repository.RepositoryItem;
import atg.service.event.EventDistributor;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.NameContextManager;
import atg.servlet.ServletUtil;
import atg.servlet.SessionNameContext;
import atg.servlet.pipeline.InsertableServletImpl;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.servlet.sessiontracking.ParentSessionData;
import atg.servlet.sessiontracking.SessionData;
import atg.servlet.sessiontracking.SessionDataContainer;
import atg.userprofiling.dms.DPSMessageSource;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * This component is a Servlet Trigger and acts as a producer of
 * new Session and End Session Message events.  It is meant to be
 * inserted into the site's servlet pipeline.
 * <p>
 * Properties:
 * <dl>
 * <dt>distributor</dt>
 * <dd>a T1 EventDistibutor through which to send session events, see
 * {@link atg.userprofiling.SessionEvent}
 * </dd>
 * <dt>sessionManagerPath</dt>
 * <dd>The name of the session manager component, which is resolved to
 * receive name context binding events.
 * </dd>
 * <dt>profilePath</dt>
 * <dd>The path of the profile component, used to look up the profile
 * of a session.
 * </dd>
 * <dt>broadcastNewSessionEvents</dt>
 * <dd>If set to true, then then session event producer will send out session
 * creation events as well as session end events.  Default = true.
 * </dd>
 * <dt>broadcastReferrerEvents</dt>
 * <dd>If set to true, then the session event producer will send referrer
 * messages whenever a session is begun in our site and the referrer
 * headerc is present indicating that the customer's session originated with
 * another site.  Default = true.
 * </dd>
 * <dt>broadcastExpiredSessionEvents</dt>
 * <dd>If set to true, then then session event producer will send out session end
 * messages as sessions are being shut down. If false, no session end messages
 * are sent from here.  Default = true.
 * </dd>
 * </dl>
 *
 * @see
 * EventDistributor
 * @see
 * DynamoSessionManager
 *
 */

public class SessionEventTrigger extends InsertableServletImpl
  implements NameContextPreBindingListener, NameContextBindingListener
{

  //----------------------------------------
  /** Class version string */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/SessionEventTrigger.java#4 $$Change: 1179550 $";

  //----------------------------------------

  // the component name of the profile, built from the profile path
  ComponentName mProfileComponentName = null;

  EventDistributor mDistributor;


  //----------------------------------------
  /** Set the Distributor used broadcast system-wide, type-2 events defined
   */
  public void setDistributor (EventDistributor pValue)
  {
    mDistributor = pValue ;
  }
  
  public EventDistributor getDistributor () 
  { 
    return mDistributor ; 
  }
  
  
  //----------------------------------------

  String mSessionManagerName;
  /** Set the name of my SessionManager component */

  public void setSessionManagerPath (String pValue)
  {
    mSessionManagerName = pValue ;
  }

  public String getSessionManagerPath ()
  {
     return mSessionManagerName ;
   }

  //----------------------------------------

  String mProfileName;
  /** Set the path to my profile component */
  public void setProfilePath (String pValue)
  {
    mProfileName = pValue;
    if (mProfileName != null) 
    {
       mProfileComponentName = ComponentName.getComponentName(mProfileName);
    }
    else
        mProfileComponentName = null;
  }
  
  public String getProfilePath ()
  {
    return mProfileName ;
    
  }
  
  //----------------------------------------
  // Statistics
  
  //----------------------------------------
  // Number of new session events sent so far

  long mNumNewSessionEvents = 0 ;

  /**
   * Returns the number of new session events sent so far
   */
 
  public long getNumNewSessionEvents ()
  {
    return mNumNewSessionEvents ;
  }
  
  //----------------------------------------
  // Number of End -session events sent so far

  long mNumEndSessionEvents = 0 ;

  /**
   * Returns the number of end-session events sent so far
   */
 
  public long getNumEndSessionEvents ()
  {
    return mNumEndSessionEvents ;
  }
  

  //----------------------------------------
  // Number of Referrer events sent so far

  long mNumReferrerEvents = 0 ;

  /**
   * Returns the number of referrer events sent so far
   */
 
  public long getNumReferrerEvents ()
  {
    return mNumReferrerEvents ;
  }
  
  //----------------------------------------
  // Flag to indicate whether I should send out Referrer Messages.  Default = true

  boolean mBroadcastReferrerEvents = true ;

  /**
   * Sets whether to send out Referrer Message events (when sessions begin).
   */
  public void setBroadcastReferrerEvents (boolean pBroadcastReferrerEvents)
  {
    mBroadcastReferrerEvents = pBroadcastReferrerEvents;
  }
  
  public boolean isBroadcastReferrerEvents ()
  {
    return mBroadcastReferrerEvents ;
  }

  //----------------------------------------
  // Flag to indicate whether I should send out  new session creating events.  Default = true

  boolean mBroadcastNewSessionEvents = true ;

  /**
   * Sets whether to send out new session start events.
   */
  public void setBroadcastNewSessionEvents (boolean pBroadcastNewSessionEvents)
  {
    mBroadcastNewSessionEvents = pBroadcastNewSessionEvents;
  }
  
  public boolean isBroadcastNewSessionEvents ()
  {
    return mBroadcastNewSessionEvents ;
  }


  //----------------------------------------
  // Flag to indicate whether I should broadcast session end events for expired session.  Default = true

  boolean mBroadcastExpiredSessionEvents = true ;

  /**
   * Sets whether to send out end session events when sessions are
   * being unbound.
   * If set to true, end session events will be broadcast.
   * If set to false, no end session events are sent from here.
   */
  public void setBroadcastExpiredSessionEvents (boolean pBroadcastExpiredSessionEvents)
  {
    mBroadcastExpiredSessionEvents = pBroadcastExpiredSessionEvents;
  }
  
  public boolean isBroadcastExpiredSessionEvents ()
  {
    return mBroadcastExpiredSessionEvents ;
  }

  //----------------------------------------
  // The internal message source for firing new and end session messages

  DPSMessageSource mMessageSource;

  /**
   * Sets the message source for firing start/end session messages
   */
  public void setMessageSource (DPSMessageSource pMessageSource)
  {
    mMessageSource = pMessageSource;
  }

  /**
   * return message source for firing start/end session messages
   */
  public DPSMessageSource getMessageSource ()
  {
    return mMessageSource;
  }

  //------------------------------
  /**
   * Standard service-related method.  Registers this component as a listener
   * for name context binding events of the session manager.
   */
  public void doStartService () throws ServiceException
  {
    super.doStartService();

    if (mSessionManagerName == null) 
    {
      if (isLoggingError ()) logError ("SessionManager name not specified; the session " +
                                       "event trigger will not be notified of expired sessions");
    }
    else
    { // Now make an attempt to resolve the session manager

      final Object managerService = resolveName (mSessionManagerName);

      if (managerService instanceof NameContextPreBindingEventSource) 
      { // Add this to the set of listeners on the generater of
        //  Name context binding events
        ((NameContextPreBindingEventSource)managerService).
        addNameContextPreBindingListener (this);
      }
      else
      {
        if (isLoggingError()) logError ("Session manager can't send name context binding events");
        // If we're here, then we are not going to receive binding/unbinding events 
        // from the session manager whenever a session is terminated.
      }
    }
  }

  //----------------------------------------
  /**
   * Override the superclass' service method, so we can intercept me
   * and have me fire events when customers start sessions
   */
  public void service (DynamoHttpServletRequest pRequest, 
                       DynamoHttpServletResponse pResponse)
  throws IOException, ServletException 
  {
    // Skip all profile and session work when neither start-session messages nor referrer messages
    // can be sent, so the request goes straight down the pipeline.
    if (!fireSessionEvents(pRequest) && !isBroadcastReferrerEvents()) {
      passRequest(pRequest, pResponse);
      return;
    }
    
    // The profile is resolved before the server-type branch because both branches attach it to the
    // session event and the referrer message.
    RepositoryItem profile = getProfile(pRequest);
    String applicationName = ServletUtil.getCurrentServletContextName(pRequest);

    // Passing false means no session is created here; on the non-J2EE path a null session is not
    // checked before getId is called.
    HttpSession session = pRequest.getSession (false) ;
    // Fire the session
    if (!ServletUtil.isDynamoJ2EEServer()) {
      // On a non-J2EE server the start-of-session state lives on the session's name context, not
      // on the session object.
      DynamoSessionNameContext contextAttribute = (DynamoSessionNameContext) NameContextManager.findExistingNameContext (session, Nucleus.getGlobalNucleus());
  
      if (contextAttribute != null) 
      {
        // This unsynchronized check is only a quick filter; the synchronized block below makes the
        // final decision.
        if( contextAttribute.shouldFireSessionStart() ) 
        {
          String id = getProfileId(pRequest);
          String sessionId = session.getId();
          // The result is discarded; the call only evaluates the broadcast flag and the request
          // event flags.
          fireSessionEvents(pRequest);
      
      
  
          // Fire the New Session message
          if (getNucleus().getSendD4StyleEvents())
          { // Fire a type-2 event over the event bus
            // Type 1 marks a session start; nameContextElementPreUnbound sends type 2 for a
            // session end.
            SessionEvent ev = new SessionEvent (this, 1) ;
            ev.setRequest (pRequest) ;
            ev.setSession (session) ;	
            ev.setProfile (profile) ;
      
            String channel = SessionEvent.buildEventChannel () ;
            mDistributor.sendEvent (ev, channel) ;
          }
      
          if (fireSessionEvents(pRequest)) {
              // New scope, fire messages here
              // We don't want to get a race condition where multiple requests off the same server 
              // each think this is the first on the session and send a new session and a users logged in
              // event.  Synchronize on the session attribute to avoid this.
      
              boolean shouldFireSessionStart = false;
              // Testing and clearing the flag inside one lock on the shared context lets only one
              // of several concurrent first requests claim the start message.
              synchronized( contextAttribute ) 
              {
                if( contextAttribute.shouldFireSessionStart() )
                {
                  shouldFireSessionStart = true;
                  contextAttribute.sessionStartFired();
                }
              }
      
              if (shouldFireSessionStart)
              {
                if (isLoggingDebug()) {
                  logDebug ("firing start session message for session: " + sessionId);
                }
      
                // The message is fired outside the lock so that firing it never holds up other
                // requests on the same session.
                mMessageSource.fireStartSessionMessage (id, sessionId, ServletUtil.getParentSessionId (pRequest), applicationName);
                mNumNewSessionEvents++ ;
              }
          }
  
          if (isBroadcastReferrerEvents())
          { // Now check for referrer URL.  If the referrer URL is present and
          // does not match our server name, then post a referrer message.
            String referrerURL = pRequest.getHeader ("Referer");
          // A referrer counts as external when the server name does not appear anywhere in the
          // referrer URL once its arguments are stripped; a plain substring test, so a foreign URL
          // that contains the host name is treated as internal.
          if (!StringUtils.isBlank(referrerURL)
                && (URLUtils.stripURIArgs(URLUtils.urlFromPunycode(referrerURL)).indexOf (pRequest.getServerName ())== -1))
            {
              // This means that the referrer header is present and does not match.
              // Send Referrer Message
              if (isLoggingDebug()) {
              logDebug  ("Sending Referrer message with URL = " + referrerURL);
              }
      
              // This branch passes the profile item itself, while the J2EE branch passes only the
              // profile id.
              mMessageSource.fireReferrerMessage (referrerURL, profile, sessionId,
                      ServletUtil.getParentSessionId (pRequest));
          mNumReferrerEvents ++ ;
            }
          }
        }
      }
    }
    else {
      
      SessionData currentSessionData;
      if (session instanceof SessionData)
        currentSessionData = (SessionData)session;
      else
        currentSessionData = null;

      // When the session belongs to a parent container, the fired flag is read from and written to
      // the parent, so child sessions share one start message.
      SessionData masterSessionData = currentSessionData;

      if (currentSessionData != null)
      {
        SessionDataContainer cont = currentSessionData.getSessionDataContainer();
        if (cont instanceof ParentSessionData)
          masterSessionData = (SessionData) cont;
      }
      
      // Fires for a brand new session, or for an existing one whose master data has not yet
      // recorded a start message, for example when earlier requests lacked the event flag.
      if ((session != null && session.isNew()) || (masterSessionData != null && ! masterSessionData.isNewSessionEventFired()))
      {
        // The return value is discarded; only the side effect of the call is used.
        pRequest.getRequestLocale();
      
        
        if (getNucleus().getSendD4StyleEvents())
        { // Fire a type-2 event over the event bus
          SessionEvent ev = new SessionEvent (this, 1) ;
          ev.setRequest (pRequest) ;
          ev.setSession (session) ;	
          ev.setProfile (profile) ;
    
    
          String channel = SessionEvent.buildEventChannel () ;
          mDistributor.sendEvent (ev, channel) ;
        }

        // Here session and profile may be null, so their ids are guarded; the start message can
        // then carry null ids.
        String sessionId = session == null ? null : session.getId ();
        String profileId = profile == null ? null : profile.getRepositoryId();
        
        if (fireSessionEvents(pRequest)) {
          if (isLoggingDebug()) {
            logDebug ("firing start session message for session: " + sessionId);
          }
    
          mMessageSource.fireStartSessionMessage ( profileId, sessionId,
                  ServletUtil.getParentSessionId (pRequest), applicationName);

          // The flag is set only after the message is fired; nameContextElementPreUnbound relies
          // on it to send a matching end message.
          if (masterSessionData != null) 
          {
            if (isLoggingDebug())
              logDebug("master session data exists.  setting event fired flag there: " + masterSessionData.hashCode());
            // There is no lock here, unlike the non-J2EE branch, so concurrent first requests may
            // each send a start message.
            masterSessionData.setNewSessionEventFired(true);
          }

          mNumNewSessionEvents++ ;
        }
      
        if (isBroadcastReferrerEvents())
        { // Now check for referrer URL.  If the referrer URL is present and 
          // does not match our server name, then post a referrer message.
          
          String referrerURL = pRequest.getHeader ("Referer");
          if (!StringUtils.isBlank(referrerURL)
                && (URLUtils.stripURIArgs(URLUtils.urlFromPunycode(referrerURL)).indexOf (pRequest.getServerName ())== -1))
          {
            // This means that the referrer header is present and does not match.
            // Send Referrer Message
            if (isLoggingDebug()) {
              logDebug  ("Sending Referrer message with URL = " + referrerURL);
            }
    
            mMessageSource.fireReferrerMessage (referrerURL, profileId,
                    sessionId, ServletUtil.getParentSessionId (pRequest));
              mNumReferrerEvents ++ ;
          }
        }
      }
    }
    
    
    // Now pass the request through
    passRequest(pRequest, pResponse);
  }

  //----------------------------------------
  /**
   * This does nothing.  But it must be defined, since we implement NameContextPreBindingListener.
   */
  
  public void nameContextElementPreBound (NameContextBindingEvent pEvent) {
  }
    
  //----------------------------------------
  /**
   * Superclass handling is skipped for session name contexts and session data.
   * 
   */
  public void nameContextElementUnbound (NameContextBindingEvent pEvent) 
  {
    Object element = pEvent.getElement () ;
    // Session name contexts and session data are left out of the superclass handling; every other
    // element still goes to it.
    if (!(element instanceof SessionNameContext) && !(element instanceof SessionData))
      {
    super.nameContextElementUnbound (pEvent) ;
      }  
  }

  //----------------------------------------
  /**
   * Callback fired before a name context is unbound.  Sends the end
   * session event and message for the session being shut down.
   * 
   */
   
  public void nameContextElementPreUnbound (NameContextBindingEvent pEvent) {
    // When expired-session broadcasting is off, neither the end event nor the end message is sent,
    // and the end counter does not change.
    if (!isBroadcastExpiredSessionEvents())
      {  return;   }
    
    Object element = pEvent.getElement () ;
    if (!(element instanceof NameContext))
      { return; }

    NameContext session = (NameContext) element;

    RepositoryItem profile = null;
    
    if (mProfileComponentName != null)
    { // Get the profile associated with the session (if any)

      // If the session is a MS session, use only the content aspect of the MS session
      if (session instanceof MultisiteSessionNameContext)
      {
        MultisiteSessionNameContext context =  ((MultisiteSessionNameContext)session);
        // For a multisite session, the profile is looked up in the current realm's context when
        // there is one; otherwise the whole multisite context is used.
        NameContext realmContext = context.getCurrentRealmContextElement();
        if (realmContext != null) 
        {
          session = realmContext;
        }
      }

      // Use name resolver, with the session as both naming contexts
      NucleusNameResolver resolver = new NucleusNameResolver (getNucleus (),
                                                              session,
                                                              session,
                                                              false);
      profile=(RepositoryItem)resolver.resolveName(mProfileComponentName);

      if (isLoggingDebug())
        logDebug("Profile located in this session:"+profile);
    }


    // Fire the 'END SESSION'  type-2  event  
    if (getNucleus().getSendD4StyleEvents() && session instanceof HttpSession)
    { // Fire a type-2 event over the event bus

      SessionEvent ev = new SessionEvent (this, 2) ;
      ev.setProfile(profile);
      ev.setSession((HttpSession) session);

      String channel = SessionEvent.buildEventChannel () ;
      mDistributor.sendEvent (ev, channel) ;
    }

    // Fire 'END SESSION' message

    SessionData sessionData;

    if (session instanceof SessionData)
      sessionData = (SessionData) session;
    else
      sessionData = null;

    if (isLoggingDebug())
      logDebug("testing session data for firing message. session data obj = " + sessionData);

    // An end message is sent only when no session data exists or a start message was recorded for
    // the session, which keeps start and end messages paired.
    if (sessionData == null || sessionData.isNewSessionEventFired()) {
      
      if (isLoggingDebug())
        logDebug("session exists and has event fired flag = true");

      if (sessionData != null) {
        mMessageSource.fireEndSessionMessage (profile, sessionData.getId());
      }
      else 
      {
        // With no session data to read an id from, the bound name of the element is used as the
        // session id.
        String sessionId = pEvent.getName();
        mMessageSource.fireEndSessionMessage (profile, sessionId);
      }
    }

    // Counted on every call that gets this far, even when no end message was sent above.
    mNumEndSessionEvents++ ;
  }


  //----------------------------------------
  /**
   * Return the DynamoSessionManager resolved from the session manager path,
   * or null if it is not one.
   */
  
  DynamoSessionManager getDynamoSessionManager () {
      // Resolved again on every call, so a change to the session manager path takes effect without
      // a restart.
      final Object managerService = resolveName (mSessionManagerName);
      if (managerService instanceof DynamoSessionManager)
        return (DynamoSessionManager) managerService;
      else
        return null;
  }

  //----------------------------------------
  /**
   * Returns the profile associated with the current request, or 
   * null if none
   */
  RepositoryItem getProfile (DynamoHttpServletRequest pRequest) {
      
    if (pRequest == null || mProfileComponentName == null)
      return null;
    // False is passed so that looking up the profile never creates it.
    return (RepositoryItem) pRequest.resolveName (mProfileComponentName, false);
  }

  //----------------------------------------
  /**
   * Returns the id of my customer, or null if there is no profile.
   */
  
  String getProfileId (DynamoHttpServletRequest pRequest)
  {
    RepositoryItem profile = getProfile (pRequest);
    if (profile == null)
      return null;
    return profile.getRepositoryId();
  }

  //----------------------------------------
  boolean fireSessionEvents (DynamoHttpServletRequest pRequest) 
  {
    // Without a request there are no event flags to check, so only the broadcast setting decides.
    if (pRequest == null)
      return isBroadcastNewSessionEvents ();
    // Bit value 2 of the request event flags must be set as well; both conditions are required.
    return isBroadcastNewSessionEvents() && 
           (pRequest.getEventFlags() & 2) != 0 ;
                  
  }


}

/* EOF */
