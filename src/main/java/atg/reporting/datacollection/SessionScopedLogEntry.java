package atg.reporting.datacollection;

/**
 * A log entry belonging to a session.
 */
public class SessionScopedLogEntry
extends LogEntry
{
  //-------------------------------------
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/SessionScopedLogEntry.java#3 $$Change: 1174377 $";

  //-------------------------------------
  String mSessionId;

  /**
   * @beaninfo description: This property tracks the session under which this 
   *      page request takes place.
   */
  public void setSessionId(String pSessionId) {
    mSessionId = pSessionId;
  }

  public String getSessionId() {
    return mSessionId;
  }

  //-------------------------------------
  boolean mMember;

  /**
   * @beaninfo description: Whether the user is a registered member.
   */
  public void setMember(boolean pMember) {
    mMember = pMember;
  }

  public boolean isMember() {
    return mMember;
  }

  /**
   * Member flag as a number for storage: 1 for a member, 0 otherwise.
   */
  public int getMemberAsDBValue() {
    if (this.isMember()) 
      return 1;

    return 0;
  }

  //-------------------------------------
  /** 
   * Constructor taking all attributes.
   */
  public SessionScopedLogEntry(Long    pId,
                               long    pTimestamp,
                               String  pSessionId,
                               boolean pMember)
  {
    super(pId, pTimestamp);
    mSessionId = pSessionId;
    mMember    = pMember;
  }

  /** 
   * Contstructor taking id and default timestamp to current time.
   */
  public SessionScopedLogEntry(Long    pId,
                               String  pSessionId,
                               boolean pMember)
  {
    // The timestamp is set by the single-argument LogEntry constructor.
    super(pId);
    mSessionId = pSessionId;
    mMember    = pMember;
  }
}
