/*
 * Receives user events through the untyped sendEvent entry point, which drops nulls and events
 * arriving while logging is disabled, then routes page, content and session events to typed
 * overloads. Each overload pulls the profile, session and HTTP request from the event, decides
 * membership through isProfileMember, and forwards to whichever injected loggers are non-null,
 * skipping absent ones with a debug message. A page view logs a request and hands the returned id
 * to the request logger together with the HTTP request, so a content-view event on the same
 * request can fetch that id and link the content view to it. Per-type counters advance only after
 * the loggers return without a LoggingException, and getEventCount sums them.
 */
package atg.reporting.datacollection;

import atg.beans.DynamicBeanInfo;
import atg.repository.RepositoryItem;
import atg.service.event.GenericHandler;
import atg.userprofiling.ContentEvent;
import atg.userprofiling.PageEvent;
import atg.userprofiling.ProfileRepositoryItem;
import atg.userprofiling.SessionEvent;

/**
 *  This class will log all inbound user events.
 */


public class LoggingEventHandler 
  extends GenericHandler
{
    //-------------------------------------
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/LoggingEventHandler.java#3 $$Change: 1174377 $";


    //-------------------------------------
    /**
     * UserEventLogger
     */
    UserEventLogging mUserEventLogger;
    /**
     * Set the UserEventLogger.
     * @beaninfo description: The UserEventLogger that will log user session 
     *    events.
     **/
    public void setUserEventLogger (UserEventLogging pUserEventLogger) { mUserEventLogger = pUserEventLogger; }
    /**
     * Get the UserEventLogger.
     **/
    public UserEventLogging getUserEventLogger () { return mUserEventLogger; }


    //-------------------------------------
    /**
     * ContentViewedLogger
     */
    ContentViewedLogging mContentViewedLogger;
    /**
     * Set the ContentViewedLogger.
     * @beaninfo description: The ContentViewedLogger that will log content 
     *    viewed events.
     **/
    public void setContentViewedLogger (ContentViewedLogging pContentViewedLogger) { mContentViewedLogger = pContentViewedLogger; }
    /**
     * Get the ContentViewedLogger.
     **/
    public ContentViewedLogging getContentViewedLogger () { return mContentViewedLogger; }


    //-------------------------------------
    /**
     * RequestLogger
     */
    RequestLogging mRequestLogger;
    /**
     * Set the RequestLogger.
     * @beaninfo description: The RequestLogger that will log request-related 
     *    events.
     **/
    public void setRequestLogger (RequestLogging pRequestLogger) { mRequestLogger = pRequestLogger; }
    /**
     * Get the RequestLogger.
     **/
    public RequestLogging getRequestLogger () { return mRequestLogger; }

    //-------------------------------------
    /**
     * ProfileGroupRequestLogger
     */
    ProfileGroupLoggingService mProfileGroupRequestLogger;
    /**
     * Set the ProfileGroupRequestLogger.
     * @beaninfo description: The ProfileGroupRequestLogger that will log 
     *     group affiliations with requests.
     **/
    public void setProfileGroupRequestLogger (ProfileGroupLoggingService pProfileGroupRequestLogger) { mProfileGroupRequestLogger = pProfileGroupRequestLogger; }
    /**
     * Get the ProfileGroupRequestLogger.
     **/
    public ProfileGroupLoggingService getProfileGroupRequestLogger () { return mProfileGroupRequestLogger; }

    //-------------------------------------
    /**
     * ProfileGroupContentGroupLogger
     */
    ProfileGroupLoggingService mProfileGroupContentGroupLogger;
    /**
     * Set the ProfileGroupContentGroupLogger.
     * @beaninfo description: The ProfileGroupContentGroupLogger that will log 
     *     membership in profile group due to membership in content group.
     **/
    public void setProfileGroupContentGroupLogger (ProfileGroupLoggingService pProfileGroupContentGroupLogger) { mProfileGroupContentGroupLogger = pProfileGroupContentGroupLogger; }
    /**
     * Get the ProfileGroupContentGroupLogger.
     **/
    public ProfileGroupLoggingService getProfileGroupContentGroupLogger () { return mProfileGroupContentGroupLogger; }


    //-------------------------------------
    long mPageEventCount = 0L;
    /**
     * @beaninfo description: count of page events received by this handler
     **/
    public long getPageEventCount() { return mPageEventCount; }


    //-------------------------------------
    long mContentViewedEventCount = 0L;
    /**
     * @beaninfo description: count of content events received by this handler
     **/
    public long getContentViewedEventCount() { return mContentViewedEventCount; }
    

    //-------------------------------------
    long mLoginEventCount = 0L;
    /**
     * @beaninfo description: count of Login events received by this handler
     **/
    public long getLoginEventCount() { return mLoginEventCount; }
    

    //-------------------------------------
    long mLogoutEventCount = 0L;
    /**
     * @beaninfo description: count of Logout events received by this handler
     **/
    public long getLogoutEventCount() { return mLogoutEventCount; }

    
    //-------------------------------------
    long mRegisterEventCount = 0L;
    /**
     * @beaninfo description: count of Register events received by this handler
     **/
    public long getRegisterEventCount() { return mRegisterEventCount; }
    
    
    //-------------------------------------
    long mNewSessionEventCount = 0L;
    /**
     * @beaninfo description: count of NewSession events received by this handler
     **/
    public long getNewSessionEventCount() { return mNewSessionEventCount; }
    
    
    //-------------------------------------
    long mExpiredSessionEventCount = 0L;
    /**
     * @beaninfo description: count of ExpiredSession events received by this handler
     **/
    public long getExpiredSessionEventCount() { return mExpiredSessionEventCount; }
    
    
    //-------------------------------------
    public long getEventCount() { 
        // Sum of the seven per-type counters; events that were null, ignored while disabled, of an
        // unhandled type, or failed with a LoggingException never reach any counter, so they are
        // not part of this total.
        return 
            mPageEventCount + 
            mContentViewedEventCount +
            mLoginEventCount +
            mLogoutEventCount +
            mRegisterEventCount + 
            mNewSessionEventCount + 
            mExpiredSessionEventCount;
    }


    //-------------------------------------
    boolean mEnableLogging = true;
    /**
     * Set the EnableLogging.
     * @beaninfo description: Set true to enable logging of user events.
     **/
    public void setEnableLogging (boolean pEnableLogging) { mEnableLogging = pEnableLogging; }
    /**
     * Get the EnableLogging.
     **/
    public boolean isEnableLogging() { return mEnableLogging; }


    //-------------------------------------
    String mMemberPropertyName = "member";
    /**
     * Set the MemberPropertyName.
     * @beaninfo description: Profile property used to determine if this user 
     *    is a registered (persistent) user.
     **/
    public void setMemberPropertyName (String pMemberPropertyName) { mMemberPropertyName = pMemberPropertyName; }
    /**
     * Get the MemberPropertyName.
     **/
    public String getMemberPropertyName () { return mMemberPropertyName; }


    //-------------------------------------
    // Event Processing
    //-------------------------------------
    public void sendEvent (Object pEvent)
    {
        // Null is dropped before the enable check, so the getClass calls below never run on null.
        if (pEvent == null) {
            if (isLoggingDebug()) {
                logDebug("PageEvent is null");
            }
            return;
        }

        // Only this entry point checks the flag; the typed overloads do not, so calling one of
        // them directly logs even when logging is disabled.
        if (isEnableLogging()) {
            if (isLoggingDebug()) {
                logDebug("event: " + pEvent.getClass());
            }
            // Objects of any other type are ignored and counted nowhere.
            if (pEvent instanceof PageEvent) {
                sendEvent((PageEvent)pEvent);
            } else if (pEvent instanceof ContentEvent) {
                sendEvent((ContentEvent)pEvent);
            } else if (pEvent instanceof SessionEvent) {
                sendEvent((SessionEvent)pEvent);
            } else if (isLoggingDebug()) {
                logDebug("invalid event: " + pEvent.getClass());
            }
        } else if (isLoggingDebug()) {
            logDebug("Event " + pEvent.getClass() + " ignored, logging disabled");
        }
    }
    
    
    //-------------------------------------
    /**
     * Process an incoming PageEvent
     **/
    public void sendEvent (PageEvent pEvent)
    {
        if (pEvent == null) {
            if (isLoggingDebug()) {
                logDebug("PageEvent is null");
            }
            return;
        }

        String requestName;
        // Only TYPE_VIEW is handled; every other page event type only produces a debug message.
        switch (pEvent.getType()) {
        case PageEvent.TYPE_VIEW:
          if (isLoggingDebug()) {
            logDebug("eventType=PageEvent.TYPE_VIEW");
          }

          // A view with a null path logs nothing and is not counted.
          if (pEvent.getPath() != null) {
            try {
              requestName = pEvent.getPath();

              if (getRequestLogger() != null) {
                Long requestId;
                String sessionId = null;
                // isProfileMember returns false for a null profile, so anonymous events still log
                // with member=false.
                boolean member = isProfileMember(pEvent.getProfile());
                // Without a session the request is logged with a null session id.
                if (pEvent.getSession() != null)
                  sessionId = pEvent.getSession().getId();
                // The id from logRequest is passed to setRequestId with the HTTP request so that
                // sendEvent(ContentEvent) can later recover it through getRequestId.
                requestId = getRequestLogger().logRequest(sessionId,requestName,member);
                getRequestLogger().setRequestId(requestId,pEvent.getRequest());
              } else if (isLoggingDebug()) {
                logDebug("RequestLogger is null");
              }
              
              // Runs even when no request logger is set; the String overload returns at once for a
              // null profile or a null profile group registry, otherwise it logs one entry for
              // each profile group the user belongs to, with the page path as the content name.
              if (getProfileGroupRequestLogger() != null) {
                getProfileGroupRequestLogger().logProfileGroupMembership(pEvent.getProfile(), requestName);
              } else if (isLoggingDebug()) {
                logDebug("ProfileGroupRequestLogger is null");
              }

              // Reached only if neither logger threw; a LoggingException from the request logger
              // also skips the profile group logging above.
              mPageEventCount++;
            } catch (LoggingException exc) {
              // The failure is reported with its root cause and the event is otherwise dropped,
              // with no retry and no count.
              if (isLoggingError())
                logError(exc.toString(), exc.getRootCause());
            }
          }
          break;
        default:
          if (isLoggingDebug()) {
            logDebug("Cannot handle PageEvent type=" + pEvent.getType());
          }
        }
    }

    
    //-------------------------------------
    boolean isProfileMember(RepositoryItem pProfile) {
      // A null profile is a non-member without touching the repository.
      if (pProfile == null) {
        return false;
      } 

      try {
        DynamicBeanInfo info = pProfile.getItemDescriptor();

        // The configured property (default "member") decides only when the item descriptor
        // declares it and its value is a Boolean: Boolean.TRUE gives true, while a null or
        // non-Boolean value falls through to the persistence check below.
        if (info != null && info.hasProperty(getMemberPropertyName())) {
          Object obj = pProfile.getPropertyValue(getMemberPropertyName());
          if (obj instanceof Boolean) {
            return ((Boolean)obj).booleanValue();
          }
        } 
      }
      catch(Throwable exc) {
        // Any Throwable from reading the descriptor or property is logged and not rethrown;
        // membership then falls back to whether the profile is non-transient.
        if (isLoggingError()) {
          logError(exc);
        }
      }
      
      // fall back to whether the profile is persistent
      return ! ((ProfileRepositoryItem)pProfile).isTransient();
    }


    //-------------------------------------
    /**
     * Process an incoming ContentEvent
     **/
    public void sendEvent (ContentEvent pEvent)
    {
        if (pEvent == null) {
            if (isLoggingDebug()) {
                logDebug("ContentEvent is null");
            }
            return;
        }

        // Membership is computed once, before the type switch, and stays false when the event has
        // no profile.
        boolean member = false;
        if (pEvent.getProfile() != null)
            member = isProfileMember(pEvent.getProfile());

        switch (pEvent.getType()) {
        case ContentEvent.TYPE_VIEW:
           if (isLoggingDebug()) {
              logDebug("eventType=ContentEvent.TYPE_VIEW");
           }

          // A view with no content item logs nothing and is not counted.
          if (pEvent.getContent() != null) {
            try {
              if (getContentViewedLogger() != null) {
                String contentId = pEvent.getContent().getRepositoryId();
                Long requestId = null;
                // The request id stays null when the event has no HTTP request or no request
                // logger is set; otherwise it is whatever the request logger stored for this
                // request, normally during the page view handled earlier.
                if (pEvent.getRequest() != null && getRequestLogger() != null)
                  requestId = getRequestLogger().getRequestId(pEvent.getRequest());
                getContentViewedLogger().logContentViewed(requestId,contentId,member);
              } else if (isLoggingDebug()) {
                logDebug("ContentViewedLogger is null");
              }
                    
              // That overload checks the content against its content groups and, for each group
              // containing it, calls the String overload with the group name, so each logged entry
              // pairs a profile group of the user with a content group name rather than a content
              // id.
              if (getProfileGroupContentGroupLogger() != null) {
                getProfileGroupContentGroupLogger().logProfileGroupMembership(pEvent.getProfile(), pEvent.getContent());
              } else if (isLoggingDebug()) {
                logDebug("ProfileGroupContentGroupLogger is null");
              }
                    
              // Counted only when neither logger threw a LoggingException.
              mContentViewedEventCount++;
            } catch (LoggingException exc) {
              if (isLoggingError())
                logError(exc.toString(), exc.getRootCause());
            }
          } 
          break;
        default:
            if (isLoggingDebug()) {
                logDebug("Cannot handle ContentEvent type=" + pEvent.getType());
            }
      }
    }

    
    //-------------------------------------
    /**
     * Process an incoming SessionEvent
     **/
    public void sendEvent (SessionEvent pEvent)
    {
        if (pEvent == null) {
            if (isLoggingDebug()) {
                logDebug("SessionEvent is null");
            }
            return;
        }

        // Unlike page and content events, a missing user event logger or a missing profile stops
        // the event entirely and nothing is counted.
        if (getUserEventLogger() == null) {
            if (isLoggingDebug()) {
                logDebug("UserEventLogger is null");
            }
            return;
        }

        if (pEvent.getProfile() == null) {
            if (isLoggingDebug()) {
                logDebug("Event.profile is null");
            }
            return;
        }


        // Defaults used when the event lacks the matching part.
        String profileId = null;
        boolean member = false;
        String sessionId = null;

        if (pEvent.getProfile() != null) {
            profileId = pEvent.getProfile().getRepositoryId();
            member = isProfileMember(pEvent.getProfile());
        }
        // A session event without a session is logged with a null session id.
        if (pEvent.getSession() != null)
            sessionId = pEvent.getSession().getId();

      // One try covers every case, so a LoggingException from any log call leaves its counter
      // unchanged.
      try {
        switch (pEvent.getType()) {
        // Each case passes the same three values to the matching UserEventLogging method and then
        // bumps its own counter; TYPE_EXPIRE_SESSION goes to logEndSession and
        // mExpiredSessionEventCount.
        case SessionEvent.TYPE_LOGIN:
          if (isLoggingDebug()) {
            logDebug("eventType=SessionEvent.TYPE_LOGIN");
          }
          getUserEventLogger().logLogin(sessionId, profileId, member);
          mLoginEventCount++;
          break;
        case SessionEvent.TYPE_LOGOUT:
          if (isLoggingDebug()) {
            logDebug("eventType=SessionEvent.TYPE_LOGOUT");
          }
          getUserEventLogger().logLogout(sessionId, profileId, member);
          mLogoutEventCount++;
          break;
        case SessionEvent.TYPE_REGISTER:
          if (isLoggingDebug()) {
            logDebug("eventType=SessionEvent.TYPE_REGISTER");
          }
          getUserEventLogger().logRegistration(sessionId, profileId, member);
          mRegisterEventCount++;
          break;
        case SessionEvent.TYPE_NEW_SESSION:
          if (isLoggingDebug()) {
            logDebug("eventType=SessionEvent.TYPE_NEW_SESSION");
          }
          getUserEventLogger().logNewSession(sessionId, profileId, member);
          mNewSessionEventCount++;
          break;
        case SessionEvent.TYPE_EXPIRE_SESSION:
          if (isLoggingDebug()) {
            logDebug("eventType=SessionEvent.TYPE_EXPIRE_SESSION");
          }
          getUserEventLogger().logEndSession(sessionId, profileId, member);
          mExpiredSessionEventCount++;
          break;
        // Unknown session event types are only reported at debug level and are not counted.
        default:
          if (isLoggingDebug()) {
            logDebug("Cannot handle SessionEvent type=" + pEvent.getType());
          }
        }
      } catch (LoggingException exc) {
        // As with page and content events, the error is logged with its root cause and the event
        // is dropped.
        if (isLoggingError())
          logError(exc.toString(), exc.getRootCause());
      }
    }
}
