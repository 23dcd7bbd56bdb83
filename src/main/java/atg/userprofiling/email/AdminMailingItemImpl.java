/*
 * Holds a fixed snapshot of a mailing's administration view in plain fields, so the result can be
 * serialized and read without the source object. One constructor copies every value from any
 * AdminMailingItem, such as an AdminMailingGroup, through its own getters. The other builds a
 * single, ungrouped item from a TemplateEmailInfoImpl, taking most values from its transitory
 * info. After construction the getters only return the stored fields.
 */
package atg.userprofiling.email;

import java.io.Serializable;
import java.sql.Timestamp;

public class AdminMailingItemImpl
  implements AdminMailingItem, Serializable
{
  // class version string
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/AdminMailingItemImpl.java#3 $$Change: 1174377 $";

  String mMailingId;
  String mMailingName;
  boolean mBatched;
  Timestamp mStartTime;
  Timestamp mEndTime;
  int mNumToSend;
  int mNumSent;
  int mNumErrors;
  int mNumSkipped;
  int mNumBounces;
  int mNumSoftBounces;
  String mBatchExecutionId;
  String mUniqServerId;
  /**
   * With the mailing count, tells callers whether this snapshot stands for one mailing or a
   * combined group.
   */
  boolean mGroup;
  int mNumMailings;
  String mStatus;
  /**
   * The three permission flags are fixed at construction, so they keep the rules of the source
   * item: for a group, cancel and resume are true if any member allows them, and delete only if
   * every member does.
   */
  boolean mCanCancel;

  boolean mCanDelete;

  boolean mCanResume;

  /**
   * Reads each getter of pItem exactly once, so later changes to pItem do not show here. For a
   * group, the combined values (summed counts, earliest start, latest end, merged status) are the
   * ones computed at this moment.
   */
  public AdminMailingItemImpl (AdminMailingItem pItem) {
    mMailingId = pItem.getMailingId ();
    mMailingName = pItem.getMailingName ();
    mBatched = pItem.isBatched ();
    mStartTime = pItem.getStartTime ();
    mEndTime = pItem.getEndTime ();
    mNumToSend = pItem.getNumToSend ();
    mNumSent = pItem.getNumSent ();
    mNumErrors = pItem.getNumErrors ();
    mNumSkipped = pItem.getNumSkipped ();
    mNumBounces = pItem.getNumBounces ();
    mBatchExecutionId = pItem.getBatchExecutionId ();
    mUniqServerId = pItem.getUniqServerId ();
    mGroup = pItem.isGroup ();
    mNumMailings = pItem.getNumMailings ();
    mCanCancel = pItem.canCancel ();
    mCanDelete = pItem.canDelete ();
    mCanResume = pItem.canResume ();
    mStatus = pItem.getStatus ();
  }

  /**
   * Only id, name, batched flag and batch execution id come from pInfo itself; the times, counts,
   * server id and status come from its transitory info.
   */
  public AdminMailingItemImpl (TemplateEmailInfoImpl pInfo) {
    mMailingId = pInfo.getMailingId ();
    mMailingName = pInfo.getMailingName ();
    mBatched =  pInfo.isBatched ();
    mStartTime = pInfo.getTransitoryInfo ().getStartTime ();
    mEndTime = pInfo.getTransitoryInfo ().getEndTime ();
    mNumToSend = pInfo.getTransitoryInfo ().getNumToSend ();
    mNumSent = pInfo.getTransitoryInfo ().getNumSent ();
    mNumErrors = pInfo.getTransitoryInfo ().getNumErrors ();
    mNumSkipped = pInfo.getTransitoryInfo ().getNumSkipped ();
    mNumBounces = pInfo.getTransitoryInfo ().getNumBounces ();
    mBatchExecutionId = pInfo.getBatchExecutionId ();
    mUniqServerId = pInfo.getTransitoryInfo ().getUniqServerId ();
    // A single info object always becomes an ungrouped item counting as one mailing.
    mGroup = false;
    mNumMailings = 1;
    mStatus = pInfo.getTransitoryInfo ().getStatus ();
    // These three flags are derived from mStatus, so the status must be assigned first; otherwise
    // each check would get null.
    mCanCancel = TemplateEmailAdminUtil.canCancelStatus (mStatus);
    mCanDelete = TemplateEmailAdminUtil.canDeleteStatus (mStatus);
    mCanResume = TemplateEmailAdminUtil.canResumeStatus (mStatus);
  }

  @Override
  public String getMailingId() {
    return mMailingId;
  }
  
  @Override
  public String getMailingName() {
    return mMailingName;
  }
  
  @Override
  public boolean isBatched() {
    return mBatched;
  }

  @Override
  public Timestamp getStartTime () {
    return mStartTime;
  }
  @Override
  public Timestamp getEndTime () {
    return mEndTime;
  }
    
  @Override
  public int getNumToSend() {
    return mNumToSend;
  }

  @Override
  public int getNumSent() {
    return mNumSent;
  }
  
  @Override
  public int getNumErrors() {
    return mNumErrors;
  }
  
  @Override
  public int getNumSkipped() {
    return mNumSkipped;
  }
  
  @Override
  public int getNumBounces() {
    return mNumBounces;
  }
  
  @Override
  public int getNumSoftBounces() {
    return mNumSoftBounces;
  }

  @Override
  public String getBatchExecutionId() {
    return mBatchExecutionId;
  }
  
  @Override
  public String getUniqServerId() {
    return mUniqServerId;
  }

  @Override
  public boolean isGroup () {
    return mGroup;
  }
  @Override
  public int getNumMailings () {
    return mNumMailings;
  }
  @Override
  public boolean canCancel() {
    return mCanCancel;
  }

  @Override
  public boolean canDelete() {
    return mCanDelete;
  }

  @Override
  public boolean canResume() {
    return mCanResume;
  }

  @Override
  public String getStatus () {
    return mStatus;
  }

  /**
   * The text form is built by the shared utility, so it matches that of the other mailing item
   * types.
   */
  @Override
  public String toString () {
    return TemplateEmailAdminUtil.mailingItemToString (this);
  }
}
