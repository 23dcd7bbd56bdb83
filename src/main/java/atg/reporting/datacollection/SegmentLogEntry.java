package atg.reporting.datacollection;

/**
 * Log record for one segment change, built by SegmentLogEntryGenerator; the change type is held as
 * text (INSERT, UPDATE or DELETE).
 */
public class SegmentLogEntry
extends LogEntry
{

  //-------------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/SegmentLogEntry.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * The id of the logged item.
   * @beaninfo description: The id of the logged item.
   */
  String mItemId = null;
  public String getItemId(){
    return mItemId;
  }
  public void setItemId(String pItemId){
    mItemId = pItemId;
  }

  //-------------------------------------
  /**
   * The name of the segment
   * @beaninfo description: The name of the segment
   */
  String mSegmentName = null;
  public String getSegmentName(){
    return mSegmentName;
  }
  public void setSegmentName(String pSegmentName){
    mSegmentName =  pSegmentName;
  }

  //-------------------------------------
  /**
   * The description of the segment, taken from the serviceInfo property
   * of the DynamicProfileGroup.
   * @beaninfo description: The description of the segment.
   */
  String mSegmentDescription = null;
  public String getSegmentDescription(){
    return mSegmentDescription;
  }
  public void setSegmentDescription(String pSegmentDescription){
    mSegmentDescription =  pSegmentDescription;
  }

  //-------------------------------------
  /**
   * The type of the logged item.
   * @beaninfo description: The type of the logged item
   */
  String mItemType = null;
  public String getItemType(){
    return mItemType;
  }
  public void setItemType(String pItemType){
    mItemType =  pItemType;
  }

  //-------------------------------------
  /**
   * The name of the UserProfile repository targeted by this 
   * segment.
   * @beaninfo description: The name of the UserProfile repository targeted by this
   * segment.
   */
  String mRepositoryName = null;
  public String getRepositoryName(){
    return mRepositoryName;
  }
  public void setRepositoryName(String pRepositoryName){
    mRepositoryName =  pRepositoryName;
  }


  //-------------------------------------
  /**
   * The type of change to the segment.
   * Update is used when the properties of the segment are updated.
   * Delete is used when the segment is removed. Insert is used when
   * the segment is added. 
   * @beaninfo description: The type of change for the segment.
   */
  String mChangeType = null;
  public String getChangeType(){
    return mChangeType;
  }
  public void setChangeType(String pChangeType){
    mChangeType =  pChangeType;
  }



  //-------------------------------------
  /**
   * Constructor taking id and timestamp.
   */
  public SegmentLogEntry(java.lang.Long pId, long  pTimestamp ) {
    super(pId,pTimestamp);
  }

  //-------------------------------------
  /**
   * Constructor which takes only Id. Additional setters must be used.
   */
  public SegmentLogEntry(java.lang.Long pId) {
    // Leaves the timestamp to the LogEntry constructor; SegmentLogEntryGenerator uses this with a
    // null id.
    super(pId);
  }
}
