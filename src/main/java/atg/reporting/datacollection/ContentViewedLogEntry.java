package atg.reporting.datacollection;

/**
 * ContentViewedLogEntry is an object to hold the information about a content view for
 * tracking: the content id, the request id, the time and whether the viewer was a member.
 *
 * See the ContentViewedLoggingService component for more information on how these log entries
 * are generated.
 *
 */
public class ContentViewedLogEntry
  extends LogEntry
{
  // -------------------------------------
  // Class version string
  
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/ContentViewedLogEntry.java#3 $$Change: 1174377 $";

 // -------------------------------------
 // Property : RequestId
 // -------------------------------------

  /* RequestId, passed in during the creation of this content view tracking */
  Long mRequestId;

  public void setRequestId(Long pRequestId) {
    mRequestId = pRequestId;
  }

  public Long getRequestId() {
    return mRequestId;
  }


 // -------------------------------------
 // Property : ContentId
 // -------------------------------------

  /* Name of the content to be tracked for view */
  String mContentId;

  public void setContentId(String pContentId) {
    mContentId = pContentId;
  }

  public String getContentId() {
    return mContentId;
  }



 // -------------------------------------
 // Property : Member
 // -------------------------------------

  /* Member flag that indicates whether the viewer of the content was from a known profile or
     anonymous */
  boolean mMember;

  public void setMember(boolean pMember) {
    mMember = pMember;
  }
  public boolean isMember() {
    return mMember;
  }

  /**
   * Maps the member flag to 1 for true and 0 for false, for storing as an integer.
   */
  public int getMemberAsDBValue() {
    if (isMember())
      return 1;
    return 0;
  }

  /**
   * Full constructor
   *
   * @param pId the unique ID for this content view log entry
   * @param pTimestamp a timestamp in value number of milliseconds
   * @param pRequestId the request ID of the session where the content was viewed
   * @param pContentId the name of the content being tracked
   * @param pMember flag to indicate the viewer was a known member or anonymous
   */
  public ContentViewedLogEntry(Long pId,
                               long pTimestamp,
                               Long pRequestId,
                               String pContentId,
                               boolean pMember) {

    // This constructor uses the caller's timestamp; the four-argument one leaves the timestamp to
    // LogEntry.
    super(pId, pTimestamp);
    mRequestId = pRequestId;
    mContentId = pContentId;
    mMember = pMember;
  }


  /**
   * Partial constructor, the timestamp is set by LogEntry
   *
   * @param pId the unique ID for this content view log entry
   * @param pRequestId the request ID of the session where the content was viewed
   * @param pContentId name of the content being tracked
   * @param pMember flag to indicate the viewer was a known member or anonymous
   */
  public ContentViewedLogEntry(Long pId,
                               Long pRequestId,
                               String pContentId,
                               boolean pMember) {
    super(pId);
    mRequestId = pRequestId;
    mContentId = pContentId;
    mMember = pMember;
  }

  public String toString() {
    // The output has the form ContentViewedLogEntry[id=..; timestamp=..; requestId=..;
    // contentId=..; member=..], with the timestamp shown as a date.
    StringBuffer sb = new StringBuffer("ContentViewedLogEntry");
    sb.append("[");
    sb.append("id=" + getId());
    sb.append("; timestamp=" + getTimestampAsDate());
    sb.append("; requestId=" + getRequestId());
    sb.append("; contentId=" + getContentId());
    sb.append("; member=" + isMember());
    sb.append("]");
    return sb.toString();
  }
}
