/*
 * Adapts a repository item to the AdminMailingItem view by reading each value on demand. The
 * property names come from the persister, so one wrapper works with whatever names it is
 * configured with. Only the status is cached. setItem lets the same wrapper be pointed at another
 * item, and it clears that cache. The wrapper is always ungrouped and counts as one mailing.
 */
package atg.userprofiling.email;

import atg.repository.RepositoryItem;

import java.sql.Timestamp;

/**
 * This is a wrapper for a Repository item mailing.
 * It takes out the level of inconvenience in getting values out of a RepositoryItem.
 **/

public class AdminRepositoryMailing
  implements AdminMailingItem
{
  //-------------------------------------
  /**
   * class version string
   **/

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/AdminRepositoryMailing.java#3 $$Change: 1174377 $";
  //-------------------------------------

  RepositoryItem mItem;
  TemplateEmailPersisterImpl mPersister;

  String mStatus;

  public AdminRepositoryMailing (RepositoryItem pItem, TemplateEmailPersisterImpl pPersister) {
    mItem = pItem;
    mPersister = pPersister;
  }

  /**
   * Reads the status property on first use and keeps it. If the property is null, nothing is
   * cached and the next call reads it again. The three permission checks below all go through this
   * method, so they share the cached value.
   */
  @Override
  public String getStatus () {
    if (mStatus == null)
      mStatus = (String) mItem.getPropertyValue (mPersister.getStatusPropertyName ());
    return mStatus;
  }

  @Override
  public boolean canCancel() {
    return TemplateEmailAdminUtil.canCancelStatus (getStatus ());
  }
  
  @Override
  public boolean canDelete() {
    return TemplateEmailAdminUtil.canDeleteStatus (getStatus ());
  }

  @Override
  public boolean canResume() {
    return TemplateEmailAdminUtil.canResumeStatus (getStatus ());
  }
  @Override
  public boolean isGroup () {
    return false;
  }

  @Override
  public int getNumMailings () {
    return 1;
  }
  /**
   * Clearing the cached status is needed here; without it the status of the previous item would
   * still be returned.
   */
  public void setItem (RepositoryItem pItem) {
    mItem = pItem;
    mStatus = null;
  }

  @Override
  public String getMailingName() {
    return (String) mItem.getPropertyValue (mPersister.getNamePropertyName ());
  }

  /**
   * The id is the repository id of the item, not a configured property.
   */
  @Override
  public String getMailingId() {
    return mItem.getRepositoryId ();
  }
  
  @Override
  public boolean isBatched() {
    // A missing value counts as not batched.
    Boolean boolFound = (Boolean) mItem.getPropertyValue (mPersister.getBatchedPropertyName ());
    if (boolFound == null) return false;
    return boolFound.booleanValue ();
  }

  @Override
  public Timestamp getStartTime () {
    return (Timestamp) mItem.getPropertyValue (mPersister.getStartTimePropertyName ());
}

  @Override
  public Timestamp getEndTime () {
    return (Timestamp) mItem.getPropertyValue (mPersister.getEndTimePropertyName ());
  }  

  /**
   * Counts are read fresh on each call, so they follow the item's current values. A null value
   * becomes 0. The cast requires the property to hold an Integer; any other type throws
   * ClassCastException.
   */
  int getIntValue (String pPropertyName) {
    Integer intValue = (Integer) mItem.getPropertyValue (pPropertyName);
    if (intValue == null) return 0;
    return intValue.intValue ();
  }

  @Override
  public int getNumToSend() {
    return getIntValue (mPersister.getNumToSendPropertyName ());
  }
  
  @Override
  public int getNumSent() {
    return getIntValue (mPersister.getNumSentPropertyName ());
  }
  
  @Override
  public int getNumErrors() {
    return getIntValue (mPersister.getNumErrorsPropertyName ());
  }
  
  @Override
  public int getNumSkipped() {
    return getIntValue (mPersister.getNumSkippedPropertyName ());
  }
  
  @Override
  public int getNumBounces() {
    return getIntValue (mPersister.getNumBouncesPropertyName ());
  }

  @Override
  public int getNumSoftBounces() {
    return getIntValue (mPersister.getNumSoftBouncesPropertyName ());
  }

  @Override
  public String getBatchExecutionId() {
    return (String) mItem.getPropertyValue (mPersister.getBatchExecutionIdPropertyName ());
}
  @Override
  public String getUniqServerId() {
    return (String) mItem.getPropertyValue (mPersister.getUniqServerIdPropertyName ());
  }
  @Override
  public String toString () {
    return TemplateEmailAdminUtil.mailingItemToString (this);
  }
}
