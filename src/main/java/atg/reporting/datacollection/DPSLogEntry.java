package atg.reporting.datacollection;

import atg.userprofiling.dms.DPSMessage;

/**
 * DPSLogEntry is an object to hold the information from a DPS message, along with the
 * segment list of the profile, for reporting.
 * 
 * See the DPSMessageLogEntryGenerator component for more
 * information on how these log entries are generated.
 * 
 */
public class DPSLogEntry
  extends LogEntry
{
  // -------------------------------------
  // Class version string
  
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/DPSLogEntry.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Property: DPSMessage
  //-------------------------------------
    
  /** the original DPS Message that forms the basis for all the other log stats */
  DPSMessage mDPSMessage;
  
  /**
   * Set the original DPS Message
   * @param pDPSMessage - the DPS message object on the queue
   */
  public void setDPSMessage(DPSMessage pDPSMessage) {
    mDPSMessage = pDPSMessage;
  }
  /**
   * Get the original DPS Message
   * @return the DPS message object on the queue
   */
  public DPSMessage getDPSMessage() {
    return mDPSMessage;
  }
    
  //-------------------------------------
  // Property: SegmentList
  //-------------------------------------
    
  /** the segment list that applied to this user when this event occurred */
  String mSegmentList;
  
  /**
   * 
   * @param pSegmentList a string listing the segments that a user belongs to at the time
   * of this event.
   *
   */
  public void setSegmentList(String pSegmentList) {
    mSegmentList = pSegmentList;
  }
  public String getSegmentList() {
    return mSegmentList;
  }
    
  // -------------------------------------
    
  /**
   * Partial constructor, the id is not set, as it should be 
   * set by the logging service.
   * 
   */
  public DPSLogEntry() {
    // The id is left null here for the logging service to assign.
    super( null );
  }
    
  /**
   * Constructor with a log entry id.
   * 
   * @param pId log entry id, not typically used as this id is usually generated.
   */
  public DPSLogEntry(Long pId) {
    super(pId);
  }
    

  public String getProfileId() {
    // These getters require a DPS message to be set, or they throw NullPointerException.
    return getDPSMessage().getProfileId();
  }

  public String getSessionId() {
    return getDPSMessage().getSessionId();
  }

  public String getParentSessionId() {
    return getDPSMessage().getParentSessionId();
  }

  public String getSiteId() {
    return getDPSMessage().getSiteId();
  }
}
