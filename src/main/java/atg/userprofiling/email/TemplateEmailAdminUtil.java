package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.service.dynamo.LangLicense;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.transaction.TransactionManager;

/**
 * Utilities for individual emails that are part of a batch that has been
 * divided into batches for high performance mass mailings.
 **/
public class TemplateEmailAdminUtil {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailAdminUtil.java#3 $$Change: 1174377 $";

  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";

  static ResourceBundle sResourceBundle = 
    LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault() );

  //-------------------------------------
  // method: canCancelStatus
  //-------------------------------------
  /**
   * Check to see whether a mailing can be canceled with the given status
   * @param pStatus the status to be checked
   * @return true if the mailing can be canceled with the given status
   */
  static boolean canCancelStatus (String pStatus)
  {
    // Status strings are compared exactly and case-sensitively, and a null status throws
    // NullPointerException.
    return (pStatus.equals ("inprogress") || 
            pStatus.equals ("pending"));
  }

  //-------------------------------------
  // method: canDeleteStatus
  //-------------------------------------
  /**
   * Check to see whether a mailing can be deleted with the given status
   * @param pStatus the status to be checked
   * @return true if the mailing can be deleted with the given status
   */
  static boolean canDeleteStatus (String pStatus)
  {
    // Only finished mailings, canceled or completed, can be deleted.
    return (pStatus.equals ("canceled") || 
            pStatus.equals ("completed"));
  }

  //-------------------------------------
  // method: canResumeStatus
  //-------------------------------------
  /**
   * Check to see whether a mailing can be resumed with the given status
   * @param pStatus the status to be checked
   * @return true if the mailing can be resumed with the given status
   */
  static boolean canResumeStatus (String pStatus)
  {
    // Only canceled mailings can be resumed; a completed mailing cannot.
    return pStatus.equals ("canceled");
  }

  //-------------------
  /**
   * Comparator for sorting admin mailing items by the start time.
   * - null times are always smaller, if both equal null are equal
   * - items with equal times are equal
   * - mailing having a later start time (i.e. further in the future) 
   *   are larger
   * - mailing having an earlier start time (i.e. in the past) are smaller
   */
  static class AdminMailingItemStartTimeComparator
    implements Comparator
  {

    //-------------------
    // method: compare
    //-------------------
    public int compare (Object pObject1,
                        Object pObject2)
    {
      // Both arguments must be AdminMailingGroup, or the cast throws ClassCastException.
      AdminMailingGroup mi1 = (AdminMailingGroup)pObject1;
      AdminMailingGroup mi2 = (AdminMailingGroup)pObject2;

      Timestamp ts1 = mi1.getStartTime();
      Timestamp ts2 = mi2.getStartTime();

      // A reference check: true when both are null or both are the same Timestamp object; equal
      // values held in different objects fall through to the millisecond comparison below.
      if (ts1 == ts2) {
        // equal
        return 0;
      }

      // A null start time sorts before any real time.
      if (ts1 == null) {
        // item 1 is 'smaller'
        return -1;
      }

      if (ts2 == null) {
        // item 2 is 'smaller'
        return 1;
      }

      // ok, both are non-null, do normal
      long diff = ts1.getTime() - ts2.getTime();
      // The sign of the difference is used instead of casting it to int, since a long difference
      // cast to int could overflow and give the wrong sign.
      if (diff == 0) {
        return 0;
      }
      else if (diff > 0) {
        return 1;
      }
      else {
        return - 1;
      }
    }
  }

  /**
   * Built lazily once and shared; the property names come from whichever persister makes the first
   * call and are never rebuilt for later persisters.
   */
  static SortDirectives sBatchExecIdSortDirectives;

  //-------------------------------------
  // method: getBatchExecIdSortDirectives
  //-------------------------------------
  /**
   * Add SortDirectives for batch execution id and start time.
   * @return a SortDirectives instance appropriate for sorting the
   * set of live and scheduled mailings.
   */
  static synchronized SortDirectives getBatchExecIdSortDirectives (TemplateEmailPersisterImpl pPersister)
  {
    // The method is synchronized so that two threads cannot both see null and build competing
    // instances.
    if (sBatchExecIdSortDirectives == null) {
      sBatchExecIdSortDirectives = new SortDirectives();

      // first by batch exec id
      SortDirective sortDirective = new SortDirective (pPersister.getBatchExecutionIdPropertyName(), 
                                                       1);
      sBatchExecIdSortDirectives.addDirective (sortDirective);

      // second by start time
      sortDirective = new SortDirective (pPersister.getStartTimePropertyName(),
                                         1);
      sBatchExecIdSortDirectives.addDirective (sortDirective);
    }

    return sBatchExecIdSortDirectives;
  }

  //-------------------------------------
  // method: groupMailings
  //-------------------------------------
  /**
   * Group the given mailings according to batch execution id
   * @return the mailing groups for the given mailings
   */
  static AdminMailingGroup[] groupMailings (TemplateEmailInfoImpl []pMailings)
  {
    // Relies on the input already being sorted by batch execution id, so each group arrives as one
    // contiguous run. Example: ids A, A, B, A give three groups, not two.
    String strBatchExecIdLast = null;

    ArrayList listMailings = new ArrayList ();

    ArrayList listGroups = new ArrayList ();

    for (int i = 0; i < pMailings.length; i++) {

      String strBatchExecId = pMailings [i].getBatchExecutionId ();

      // A new group starts when the id changes or is null, and only after at least one mailing has
      // been collected. So every null-id mailing becomes a group of its own; for example ids null,
      // null give two groups.
      if ( ((strBatchExecId == null) ||
            (!strBatchExecId.equals (strBatchExecIdLast)))
           &&
           
           (listMailings.size() != 0))  {
        TemplateEmailInfoImpl []emailsInGroup = 
                              new TemplateEmailInfoImpl [listMailings.size()];
        listMailings.toArray (emailsInGroup);

        AdminMailingItem []itemsInGroup = new AdminMailingItem [emailsInGroup.length];
        for (int j = 0; j < emailsInGroup.length; j++) {
          itemsInGroup [j] = new AdminMailingItemImpl (emailsInGroup [j]);
        }

        // reset list
        listMailings.clear();

        listGroups.add (new AdminMailingGroup (itemsInGroup));
      }

      listMailings.add (pMailings [i]);

      // Recorded after the comparison, so the next mailing is compared with this one's id.
      strBatchExecIdLast = strBatchExecId;
    }

    // don't forget the last one
    if (listMailings.size() != 0)  {
      TemplateEmailInfoImpl []emailsInGroup =
                            new TemplateEmailInfoImpl [listMailings.size()];
      listMailings.toArray (emailsInGroup);

      AdminMailingItem []itemsInGroup = new AdminMailingItem [emailsInGroup.length];
      for (int j = 0; j < emailsInGroup.length; j++) {
        itemsInGroup [j] = new AdminMailingItemImpl (emailsInGroup [j]);
      }
      // reset list
      listMailings.clear();

      listGroups.add (new AdminMailingGroup (itemsInGroup));
    }

    AdminMailingGroup []groups = new AdminMailingGroup [listGroups.size()];
    listGroups.toArray (groups);

    return groups;
  }

  //-------------------------------------
  // method: getSortedMailingGroups
  //-------------------------------------
  /**
   * Returns the active and scheduled mailings, grouped by batch execution id
   * and sorted by start time [of the first item in each group]
   * @param pPersister persister from which the items in question are to
   * be retrieved
   * @return the active and scheduled mailings, grouped by batch execution id
   * and sorted by start time [of the first item in each group]
   * @exception TemplateEmailException if an error occurs while retrieving the
   * mailing items
   */
  public static AdminMailingGroup[] getSortedMailingGroups 
    (TemplateEmailPersisterImpl pPersister)
    throws TemplateEmailException
  {
    // Fetched already sorted by batch id and then start time, which groupMailings requires. A null
    // status list is passed to fetch all statuses.
    TemplateEmailInfoImpl []infos =
           (TemplateEmailInfoImpl [])
            pPersister.getMailingInfosByStatus (null,  // statuses
                                                false, 
                                                null, 
                                                getBatchExecIdSortDirectives (pPersister));

    AdminMailingGroup []groups = groupMailings (infos);

    // Groups are reordered by start time after grouping, so the batch-id order from the query does
    // not survive into the result.
    Arrays.sort (groups, new AdminMailingItemStartTimeComparator());

    return groups;
  }

  //-------------------
  /**
   * Abstract class that one can use to register a transactional action.
   */
  public static abstract class TemplateEmailTransactionAction {

    //-------------------------------------
    // method: doWithTransaction
    //-------------------------------------
    /**
     * Executes the doInTransaction method set inside of a transaction.
     * @param pTM the transaction manager to be used
     * @return the object returned by doInTransaction, if any
     * @exception TemplateEmailException if an exception is thrown while
     * starting or ending the transaction
     */
    public Object doWithTransaction (TransactionManager pTM)
      throws TemplateEmailException
    {
      boolean bCompleted = false;
      TransactionDemarcation td = new TransactionDemarcation();
      Object objResult = null;
      try {
        // start a transaction
        td.begin (pTM, 3);

        objResult = doInTransaction();
    
        // Marks that the action finished, so an error from end() is reported only when nothing
        // else has already failed.
        bCompleted = true;
      }
      catch (TransactionDemarcationException tde) {
        throw new TemplateEmailException (ResourceUtils.getMsgResource ("emailTransactionBeginFailed",
                                                                        MY_RESOURCE_NAME,
                                                                        sResourceBundle),
                                          tde);
      }
      finally {
        try {
          // end() always runs. When the begin or the action failed, an error from end() is
          // swallowed so it cannot hide the first exception.
          td.end();
        }
        catch (TransactionDemarcationException tde) {
          if (bCompleted) {
            throw new TemplateEmailException (ResourceUtils.getMsgResource ("emailTransactionEndFailed",
                                                                            MY_RESOURCE_NAME,
                                                                            sResourceBundle),
                                              tde);
          }
        }
      }

      // Only reached after a successful end(); any failure has already thrown by this point.
      return objResult;
    }

    //-------------------------------------
    // method: doInTransaction
    //-------------------------------------
    /**
     * The object doInTransaction
     * @return the result of performing doInTransaction, if any
     * @exception TemplateEmailException if an expection occurs while
     * performing doInTransaction
     */
    protected abstract Object doInTransaction ()
      throws TemplateEmailException;
  }

  /**
   * Return the given mailing item as a human-readable string
   * @param pItem the mailing item to be processed
   * @return a human-readable string representing the mailing item
   */
  public static String mailingItemToString (AdminMailingItem pItem)
  {
    // Uses the concrete class name of the item, so different implementations can be told apart in
    // logs.
    StringBuffer strbuf = new StringBuffer (pItem.getClass().getName());
    strbuf.append ("(");
    strbuf.append ("mailingId=").append (pItem.getMailingId());
    strbuf.append (",mailingName=").append (pItem.getMailingName());
    strbuf.append (",batched=").append (pItem.isBatched());
    strbuf.append (",startTime=").append (pItem.getStartTime());
    strbuf.append (",endTime=").append (pItem.getEndTime());
    strbuf.append (",numToSend=").append (pItem.getNumToSend());
    strbuf.append (",numSent=").append (pItem.getNumSent());
    strbuf.append (",numErrors=").append (pItem.getNumErrors());
    strbuf.append (",numBounces=").append (pItem.getNumBounces());
    strbuf.append (",numBatchExecutionId=").append (pItem.getBatchExecutionId());
    strbuf.append (",uniqServerId=").append (pItem.getUniqServerId());
    strbuf.append (",group=").append (pItem.isGroup());
    strbuf.append (",numMailings=").append (pItem.getNumMailings());
    strbuf.append (",status=").append (pItem.getStatus());

    strbuf.append (")");
    return strbuf.toString();
  }
}
