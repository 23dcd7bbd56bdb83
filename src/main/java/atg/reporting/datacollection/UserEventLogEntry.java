package atg.reporting.datacollection;

/**
 * User state changes like new session, login, logout, registeration, etc.. 
 */
public class UserEventLogEntry
extends SessionScopedLogEntry
{
  //-------------------------------------
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/UserEventLogEntry.java#3 $$Change: 1174377 $";

  //-------------------------------------
  Integer mEventType;

  /**
   * This property tracks the type of user event taking place.
   */
  public void setEventType(Integer pEventType) {
    mEventType = pEventType;
  }

  public Integer getEventType() {
    return mEventType;
  }

  //-------------------------------------
  String mProfileId;

  /**
   * This property tracks the user profile bound to the session.
   */
  public void setProfileId(String pProfileId) {
    mProfileId = pProfileId;
  }

  public String getProfileId() {
    return mProfileId;
  }

  //-------------------------------------
  /** 
   * Constructor taking all attributes.
   */
  public UserEventLogEntry(Long    pId,
                           long    pTimestamp,
                           String  pSessionId,
                           boolean pMember,
                           Integer pEventType,
                           String  pProfileId)
  {
    super(pId, pTimestamp, pSessionId, pMember);
    mEventType = pEventType;
    mProfileId = pProfileId;
  }

  /** 
   * Constructor with default timestamp (current time).
   */
  public UserEventLogEntry(Long    pId,
                           String  pSessionId,
                           boolean pMember,
                           Integer pEventType,
                           String  pProfileId)
  {
    // The timestamp is set by the shorter parent constructor.
    super(pId, pSessionId, pMember);
    mEventType = pEventType;
    mProfileId = pProfileId;
  }

  //-------------------------------------
  @Override
  public String toString()
  {
    // Leaves out the member flag, which appears only through SessionScopedLogEntry.
    StringBuffer sb = new StringBuffer("UserEventLogEntry");
    sb.append("[");
    sb.append("id=" + this.getId());
    sb.append("; timestamp=" + this.getTimestampAsDate());
    sb.append("; sessionId=" + this.getSessionId());
    sb.append("; eventType=" + this.getEventType());
    sb.append("; profileId=" + this.getProfileId());
    sb.append("]");
    return sb.toString();
  }
}
