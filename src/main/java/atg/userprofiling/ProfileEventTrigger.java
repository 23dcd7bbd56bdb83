package atg.userprofiling;

import atg.core.i18n.LayeredResourceBundle;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.service.event.EventDistributor;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userprofiling.dms.DPSMessageSource;

import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

//--------------------------------------------------
/**
 * This class is responsible for sending out the various
 * system login, logout and register events.
 **/
public class ProfileEventTrigger 
{
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileEventTrigger.java#3 $$Change: 1174377 $";
  
  //---------------------------------------
  // CONSTANTS

  static ResourceBundle sResources;

  static{ 
    sResources = LayeredResourceBundle.getBundle
      ("atg.userprofiling.ProfileResources",
       LangLicense.getLicensedDefault ());
  }

  //---------------------------------------
  // PROPERTIES

  //--------------------
  // distributor

  /** Event Service this component should use. **/
  EventDistributor mDistributor;
  
  /** Set Distributor **/
  public void setDistributor(EventDistributor pValue){ 
    mDistributor = pValue;
  }
  
  /** Get Distributor **/
  public EventDistributor getDistributor(){ return mDistributor; }
  
  //--------------------
  // numLoginEvents

  long mNumLoginEvents = 0;
  
  /** 
   * Get "NumLoginEvents"
   *
   * This is the number of login events that have been 
   * fired by this component
   **/
  public long getNumLoginEvents(){ 
    return mNumLoginEvents; 
  }
  
  //--------------------
  // numLogoutEvents

  long mNumLogoutEvents = 0;
  
  /** 
   * Get "NumLogoutEvents"
   *
   * This is the number of logout events that have been 
   * fired by this component
   **/
  public long getNumLogoutEvents(){ 
    return mNumLogoutEvents; 
  }
  
  //--------------------
  // numRegisterEvents

  long mNumRegisterEvents = 0;
  
  /** 
   * Get "NumRegisterEvents"
   *
   * This is the number of register events that have been 
   * fired by this component
   **/
  public long getNumRegisterEvents(){ 
    return mNumRegisterEvents; 
  }

  //--------------------
  // broadcastLoginEvents

  boolean mBroadcastLoginEvents = true;
  
  /** 
   * Set "BroadcastLoginEvents"
   *
   * This is true if this component should send out login events.
   **/
  public void setBroadcastLoginEvents(boolean pBroadcastLoginEvents){ 
    mBroadcastLoginEvents = pBroadcastLoginEvents;
  }
  
  /** 
   * Get "BroadcastLoginEvents"
   *
   * This is true if this component should send out login events.
   **/
  public boolean isBroadcastLoginEvents(){ 
    return mBroadcastLoginEvents; 
  }

  //--------------------
  // broadcastLogoutEvents

  boolean mBroadcastLogoutEvents = true;
  
  /** 
   * Set "BroadcastLogoutEvents"
   *
   * This is true if this component should send out logout events.
   **/
  public void setBroadcastLogoutEvents(boolean pBroadcastLogoutEvents){ 
    mBroadcastLogoutEvents = pBroadcastLogoutEvents;
  }
  
  /** 
   * Get "BroadcastLogoutEvents"
   *
   * This is true if this component should send out logout events.
   **/
  public boolean isBroadcastLogoutEvents(){ 
    return mBroadcastLogoutEvents; 
  }

  //--------------------
  // broadcastRegisterEvents

  boolean mBroadcastRegisterEvents = true;
  
  /** 
   * Set "BroadcastRegisterEvents"
   *
   * This is true if this component should send out register events.
   **/
  public void setBroadcastRegisterEvents(boolean pBroadcastRegisterEvents){ 
    mBroadcastRegisterEvents = pBroadcastRegisterEvents;
  }
  
  /** 
   * Get "BroadcastRegisterEvents"
   *
   * This is true if this component should send out register events.
   **/
  public boolean isBroadcastRegisterEvents(){ 
    return mBroadcastRegisterEvents; 
  }


  //--------------------
  // broadcastAdminRegisterEvents

  boolean mBroadcastAdminRegisterEvents = true;
  
  /** 
   * Set "BroadcastAdminRegisterEvents"
   *
   * This is true if this component should send out admin register events.
   **/
  public void setBroadcastAdminRegisterEvents(boolean pBroadcastAdminRegisterEvents){ 
    mBroadcastAdminRegisterEvents = pBroadcastAdminRegisterEvents;
  }
  
  /** 
   * Get "BroadcastAdminRegisterEvents"
   *
   * This is true if this component should send out admin register events.
   **/
  public boolean isBroadcastAdminRegisterEvents(){ 
    return mBroadcastAdminRegisterEvents; 
  }

  //--------------------
  // messageSource

  DPSMessageSource mMessageSource;

  /** 
   * Set "MessageSource"
   *
   * This is the message source to use.
   **/
  public void setMessageSource(DPSMessageSource pMessageSource){ 
    mMessageSource = pMessageSource;
  }
  
  /** 
   * Get "MessageSource"
   *
   * This is the message source to use.
   **/
  public DPSMessageSource getMessageSource(){ 
    return mMessageSource; 
  }

  //---------------------------------------
  // METHODS

  //---------------------------------------
  public void sendLoginEvent(RepositoryItem pProfile,
                             DynamoHttpServletRequest pRequest){

    // handle login event
    if(isBroadcastLoginEvents() && (pRequest.getEventFlags()&4)!=0){
      
      // The SessionEvent path runs only when the Nucleus asks for these events, and counters rise
      // only when listeners exist, so the counts can be lower than the number of messages fired.
      if(pRequest.getNucleus().getSendD4StyleEvents()){
        String channel = SessionEvent.buildEventChannel ();
        
        // Skips building the event when nobody listens on the channel.
        if (mDistributor.areListenersPresent(channel)){     
          SessionEvent ev = 
            new SessionEvent(this, 3);
          ev.setProfile (pProfile);
          // getSession(false) never creates a session, so the event may carry a null session.
          ev.setSession (pRequest.getSession (false));
          ev.setRequest (pRequest);
          
          mDistributor.sendEvent(ev, channel);
          mNumLoginEvents++;
        }
      }
      
      // Without a session the message goes out with null session and parent ids.
      HttpSession session = pRequest.getSession(false);
      if (session == null)
        mMessageSource.fireLoginMessage(pProfile, null, null);
      else {
        String sessionId = session.getId();
        String parentSessionId=
          ServletUtil.getParentSessionId(pRequest);
        // mMessageSource must be set, or this throws NullPointerException even when no event
        // listeners exist.
        mMessageSource.fireLoginMessage(pProfile, sessionId, parentSessionId);
      }
    }
  }

  //---------------------------------------
  public void sendLogoutEvent(RepositoryItem pProfile,
                              DynamoHttpServletRequest pRequest){
    // handle logout event
    if(isBroadcastLogoutEvents() && (pRequest.getEventFlags()&4)!=0){
                  
      if(pRequest.getNucleus().getSendD4StyleEvents()){
        String channel = SessionEvent.buildEventChannel ();
        
        if (mDistributor.areListenersPresent(channel)){     
          SessionEvent ev = 
            new SessionEvent(this, 4);
          ev.setProfile (pProfile);
          ev.setSession (pRequest.getSession (false));
          ev.setRequest (pRequest);
          
          mDistributor.sendEvent(ev, channel);
          mNumLogoutEvents++;
        }
      }

      HttpSession session = pRequest.getSession(false);
      if (session == null)
        mMessageSource.fireLogoutMessage(pProfile, null, null);
      else {
        String sessionId = session.getId();
        String parentSessionId=
          ServletUtil.getParentSessionId(pRequest);
        mMessageSource.fireLogoutMessage(pProfile, sessionId, parentSessionId);
      }
    }
  }

  //---------------------------------------
  public void sendLogoutEvent(String pProfileId,
                              DynamoHttpServletRequest pRequest) {

    // handle logout event
    if(isBroadcastLogoutEvents() && (pRequest.getEventFlags()&4)!=0){
      
      HttpSession session = pRequest.getSession(false);
      // Without a session the one-argument form is used rather than passing nulls.
      if (session == null)
        mMessageSource.fireLogoutMessage(pProfileId);
      else {
        String sessionId = session.getId();
        String parentSessionId=
          ServletUtil.getParentSessionId(pRequest);
        mMessageSource.fireLogoutMessage(pProfileId, sessionId,
                                         parentSessionId);
      }
    }
  }

  //---------------------------------------
  public void sendRegisterEvent(RepositoryItem pProfile, 
                                DynamoHttpServletRequest pRequest){
    // handle user registration
    if(isBroadcastRegisterEvents() && (pRequest.getEventFlags()&4)!=0){

      if(pRequest.getNucleus().getSendD4StyleEvents()){
        String channel = SessionEvent.buildEventChannel ();
        
        if (mDistributor.areListenersPresent(channel)){     
          SessionEvent ev = 
            new SessionEvent(this, 5);
          ev.setProfile (pProfile);
          ev.setSession (pRequest.getSession (false));
          ev.setRequest (pRequest);
          
          mDistributor.sendEvent(ev, channel);
          mNumRegisterEvents++;
        }
      }
      
      HttpSession session = pRequest.getSession(false);
      if (session == null)
        mMessageSource.fireRegisterMessage(pProfile, null, null);
      else {
        String sessionId = session.getId();
        String parentSessionId=
          ServletUtil.getParentSessionId(pRequest);
        mMessageSource.fireRegisterMessage(pProfile, sessionId, parentSessionId);
      }
    }
  }

  //---------------------------------------
  public void sendAdminRegisterEvent(RepositoryItem pAdminProfile,
                                     RepositoryItem pProfile, 
                                     DynamoHttpServletRequest pRequest){
    // Send remote registration messages
    if(isBroadcastAdminRegisterEvents() && (pRequest.getEventFlags()&4)!=0){
      
      mMessageSource.fireAdminRegisterMessage(pAdminProfile.getRepositoryId(),
                                              pProfile);
    }
  }

} // of class
