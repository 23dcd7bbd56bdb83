package atg.userprofiling;

import atg.repository.RepositoryItem;
import atg.service.event.GenericEvent;
import atg.servlet.DynamoHttpServletRequest;

import javax.servlet.http.HttpSession;

/**
 *
 * This event is sent to indicate session-oriented activity by the deployment server.  The kinds of session-oriented events that can be sent include:
 *
 * <ul>
 * <li> <code>TYPE_NEW_SESSION</code>:  a new session is being created.  The session itself may not exist in this event
 * but its ID should be valid
 * <li> <code>TYPE_LOGIN</code>:  a currently-logged-in user has logged in.  In addition to the session, the user's
 * profile should be present
 * <li> <code>TYPE_REGISTER</code>: a profile has been newly created, but not yet logged in.
 * <li> <code>TYPE_EXPIRE_SESSION</code>:  a session is being expired.  In addition to the existing session, the
 * session's profile object may be present.
 * <li> <code>TYPE_LOGOUT</code>:  a user has logged out.  In addition to the session, the user's
 * profile should be present
 ** </ul>
 * <p>
 * The following Condition "cabinets" represent these values presented as name/value pairs 
 * suitable for use in rule-driven events:<br><br>
 * <ul>
 * <li> <b>Event/class/atg.userprofiling.SessionEvent/subclass/New Session/type/i/value/1</b><br>
 * <li> <b>Event/class/atg.userprofiling.SessionEvent/subclass/Session Expiration/type/i/value/2</b><br>
 * <li> <b>Event/class/atg.userprofiling.SessionEvent/subclass/Profile Login/type/i/value/3</b><br>
 * <li> <b>Event/class/atg.userprofiling.SessionEvent/subclass/Profile Logout/type/i/value/4</b><br>
 * <li> <b>Event/class/atg.userprofiling.SessionEvent/subclass/Profile Registration/type/i/value/5</b><br>
 * </ul>
 *
 *
 ***/
public class SessionEvent
  extends GenericEvent
   implements RepositoryUpdateEvent
{
  /**
   * Fixed so serialized events stay compatible while the class keeps this shape.
   */
  static final long serialVersionUID = -1998025957976882219L;    

  // ---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/SessionEvent.java#3 $$Change: 1174377 $";


  /**
   * This type indicates that a new short session is being created (the session itself may not exist in this event but it's id should be valid).
   */
  public static final int TYPE_NEW_SESSION = 1;
  
  /**
   * This type indicates that a session has been expired (the session may still exist within this event as well as the profile associated with the session).
   */
  public static final int TYPE_EXPIRE_SESSION = 2;
  
  /**
   * This type indicates that a profile has logged in (both session and profile should exist).
   */
  public static final int TYPE_LOGIN = 3;

  /**
   * This type indicates that a profile has logged out (both session and profile should exist).
   */
  public static final int TYPE_LOGOUT = 4;

  /**
   * This type indicates that a new profile has been registered (both session and profile should exist).
   */
  public static final int TYPE_REGISTER = 5;
  

  /**
   * Public and not final, so callers can modify this shared array.
   */
  public static int [] ALL_TYPES =
  {
    TYPE_NEW_SESSION,
    TYPE_EXPIRE_SESSION,
    TYPE_LOGIN,
    TYPE_LOGOUT,
    TYPE_REGISTER
  };


 /**
   * Event Channel prefix.
   */
   public static final String SESSION_PREFIX = "/session/";


  //-------------------------------------
  // 	Member Variables 
  //-------------------------------------


  /**
   * the current request
   */
  protected DynamoHttpServletRequest mRequest;

  /**
   * the current session
   */
  HttpSession mSession;

  /**
   * the current profile for this session
   */
  RepositoryItem mProfile;

  /**
   * The item that is returned by getUpdatedItem (if not null) instead of the profile
   */
  RepositoryItem mUpdatedItem;

  //-------------------------------------
  // 	Constructors 
  //-------------------------------------


  /**
   * This constructor will initialize a default type of new session.
   */
  public SessionEvent (Object pObject)
  {
    // The type is left to the superclass default.
    super (pObject);
  }

  /**
   * This constructor will initialize a given type of new session.
   */
  public SessionEvent(Object pSource, int pType)
  {
    super(pSource, pType);
  }

  
  //-------------------------------------
  // 	The Mall 
  //-------------------------------------

  public void setRequest(DynamoHttpServletRequest pValue) {
    mRequest = pValue;
  }
  
  public DynamoHttpServletRequest getRequest() {
    return mRequest;
  }



  public void setSession(HttpSession pValue) {
    mSession = pValue;
  }

  public HttpSession getSession() {
    return mSession;
  }


  public void setProfile(RepositoryItem pValue) {
    mProfile = pValue;
  }

  public RepositoryItem getProfile() {
    return mProfile;
  }

  /**
   * Sets the profile/repository item that was added/updated which can be picked
   * up by any process that is listening to this event either from the logical event channel or any PLD target.
   *
   * @param pValue profile/repository item that was added/updated
   */
  public void setUpdatedItem(RepositoryItem pValue) {
    mUpdatedItem = pValue;
  }

  /**
   * Returns the profile/repository item that was updated that can be used by
   * receivers of this event.  This will return the profile item if no updated
   * item is specified.
   *
   * @return profile/repository item that was updated or profile
   */
  public RepositoryItem getUpdatedItem() {
    // Falls back to the session's profile when no separate updated item was set, so listeners
    // receive the profile for ordinary session events.
    return mUpdatedItem == null ? getProfile() : mUpdatedItem;
  }

  /**
   * Builds up the Session Event Channel
   */
  public static String buildEventChannel() { return SESSION_PREFIX; }

}
