package atg.userprofiling.email;

import java.sql.Timestamp;

/**
 * This class groups several AdminMailingItems into one logical mailing
 * @see atg.userprofiling.email.AdminMailingItem
 **/
public class AdminMailingGroup
  extends TemplateEmailPersister.CountsInfo
  implements AdminMailingItem
{
  //-------------------------------------
  /**
   * class version string
   **/

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/AdminMailingGroup.java#3 $$Change: 1174377 $";
  //-------------------------------------

  int mNumToSend;

  /**
   * The AdminMailingItems that represent the actual or virtual mailings
   *
   **/
  AdminMailingItem [] mMailings;

  //-------------------------------------
  
  AdminMailingGroup (AdminMailingItem [] pMailings) {
    // The array is kept, not copied, so later changes to its entries show through getMailings and
    // the per-item queries, while the counts summed below stay fixed at construction.
    mMailings = pMailings;
    
    // A null array throws here, so the null checks in the time and status methods can never fire
    // for an instance built by this constructor.
    for (int i = 0; i < pMailings.length; i++) {
      addFromCounts (pMailings [i]);
      // The sums add plain ints with no overflow check; for example, parts of 100 and 250 give
      // 350.
      mNumToSend += pMailings [i].getNumToSend ();
    }
  }
  
  //-------------------------------------

  /**
   * Returns the number of actual mailings this represents.
   * 
   * @see atg.userprofiling.email.AdminMailingItem#getNumMailings()
   **/
  @Override
  public int getNumMailings ()
  {
    return mMailings.length;
  }

  /**
   * Return true if this AdminMailingItem is a group of more than one actual or virtual mailing
   *
   * @see atg.userprofiling.email.AdminMailingItem#isGroup()
   **/
  @Override
  public boolean isGroup ()
  {
    // An empty or single-item group reports false, matching an ungrouped item.
    if (mMailings.length <= 1)
      return false;
    else return true;

  }
  
  /**
   * This is a method which determines if the mailing can be canceled.
   * @return true if the mailing can be canceled. false otherwise.
   * Note that if the mailing has more than one response set, the result will be true if only ONE
   * such mailing can be cancelled, regardless of whether the rest can or not.
   * @see atg.userprofiling.email.AdminMailingItem#canCancel()
   *
   **/
  @Override
  public boolean canCancel() {
    // Any one cancellable part makes the whole group cancellable; an empty group returns false.
    for (int i = 0; i < mMailings.length; i++)
      if (TemplateEmailAdminUtil.canCancelStatus(mMailings[i].getStatus()))
        return true;
    return false;
  }

  /**
   * This is a method which determines if the mailing can be deleted.
   * @return true if the mailing can be deleted.  false otherwise.
   * Note that if the mailing has more than one response set,
   * the result will be true only if EACH such mailing can be deleted.
   * @see atg.userprofiling.email.AdminMailingItem#canDelete()
   **/
  @Override
  public boolean canDelete() {
    // Every part must be deletable; an empty group returns true.
    for (int i = 0; i < mMailings.length; i++)
      if (!TemplateEmailAdminUtil.canDeleteStatus(mMailings[i].getStatus()))
        return false;
    return true;
  }

  /**
   * This is a method which determines if the mailing can be resumed (cancelled or stopped)
   * @return true if the mailing can be resumed.  false otherwise.
   * Note that if the mailing has more than one response set, the result will be true if only ONE
   * such mailing can be resumed, regardless of whether the rest can or not.
   * @see atg.userprofiling.email.AdminMailingItem#canResume()
   **/
  @Override
  public boolean canResume() {
    for (int i = 0; i < mMailings.length; i++)
      if (TemplateEmailAdminUtil.canResumeStatus(mMailings[i].getStatus()))
        return true;
    return false;
  }
  
  /**
   * Gets the name associated with the mailing [if grouped, it is the name of the first mailing in the group]
   *
   * @see atg.userprofiling.email.AdminMailingItem#getMailingName()
   **/
  @Override
  public String  getMailingName () {
    // The name, server id, batched flag, mailing id and batch execution id all come from the first
    // part only, and throw if the group is empty.
    return getFirstMailing ().getMailingName ();
  }

  /**
   * Returns the server name that this mailing was sent from
   * if more than one, then it is the server name of the first mailing
   *
   * @see atg.userprofiling.email.AdminMailingItem#getUniqServerId()
   **/
  @Override
  public String  getUniqServerId ()
  {
    return getFirstMailing ().getUniqServerId ();
  }

  /**
   * Returns true if the first mailing of this group is batched.
   * @see atg.userprofiling.email.AdminMailingItem#isBatched()
   **/
  @Override
  public boolean isBatched () {
    return getFirstMailing ().isBatched ();
  }

  /**
   * Returns the mailing id [if grouped, it is the id of the first mailing]
   *
   * @see atg.userprofiling.email.AdminMailingItem#getMailingId()
   **/
  @Override
  public String  getMailingId ()
  {
    return getFirstMailing ().getMailingId ();
  }

  /**
   * Gets the number of profiles that this mailing should be sent to
   *
   **/
  @Override
  public int getNumToSend () {
    return mNumToSend;
  }

  /**
   * Returns the batchexecutionId of the first mailing
   **/
  @Override
  public String  getBatchExecutionId () {
    return getFirstMailing ().getBatchExecutionId ();
  }

  /** Gets the first mailing in this logical mailings ([even if only one])
   * Will be null only if the group is somehow initialized empty
   **/
  AdminMailingItem getFirstMailing () {
    // This null result is not checked by the callers above.
    if (mMailings == null || mMailings.length == 0) return null;
    return mMailings [0];
  }

  AdminMailingItem [] getMailings () {
    return mMailings;
  }

  /** 
   * Returns the earliest of the mailing's send start times
   **/
  @Override
  public Timestamp getStartTime () {
    if (mMailings == null) return null;

    Timestamp tmFound = null;
    // A null start time on the first part stays null until a later non-null time replaces it; null
    // times after that are skipped. With times 10:05, null and 10:01, the result is 10:01.
    for (int i = 0; i < mMailings.length; i++) {
      Timestamp tm = mMailings [i].getStartTime ();
      if (tmFound == null) tmFound = tm;
      else if (tm != null && tmFound.getTime () > tm.getTime ())
        tmFound = tm;
    }

    return tmFound;
  }

  /** 
   * Returns the latest of the mailing's send end times
   **/
  @Override
  public Timestamp getEndTime () {
    if (mMailings == null) return null;

    Timestamp tmFound = null;
    // This mirrors getStartTime but keeps the latest time.
    for (int i = 0; i < mMailings.length; i++) {
      Timestamp tm = mMailings [i].getEndTime ();
      if (tmFound == null) tmFound = tm;
      else if (tm != null && tmFound.getTime () < tm.getTime ())
        tmFound = tm;
    }

    return tmFound;
  }

  /**
   * Gets the combined status of the mailings
   **/
  @Override
  public String getStatus () {
    if (mMailings == null) return null;

    String strStatus = null;
    // Status precedence: "inprogress" always wins, "pending" wins unless "inprogress" is already
    // held, and "completed" never replaces an earlier status. Any other status replaces whatever
    // came before, even "inprogress", so the order of the parts matters for those values. For
    // example, parts with "completed" and then "pending" give "pending", while "inprogress"
    // followed by an unknown status gives that unknown status.
    for (int i = 0; i < mMailings.length; i++) {
      String strStatusCur = mMailings [i].getStatus ();
      if (strStatus == null)
          strStatus = strStatusCur;
      else if ("inprogress".equals (strStatusCur))
          strStatus = strStatusCur;
      else if ("pending".equals (strStatusCur)
               && !"inprogress".equals (strStatus))
          strStatus = strStatusCur;
      else if (!"completed".equals (strStatusCur)
               && !"pending".equals (strStatusCur))
        strStatus = strStatusCur;
    }

    return strStatus;
  }

  /**
   * Returns a text-based description of this item including the status if appropriate
   **/
  @Override
  public String toString () {
    return TemplateEmailAdminUtil.mailingItemToString (this);
  }

}
