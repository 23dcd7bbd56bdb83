package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * The abstract class that defines the interface for storing batches of
 * mailings for template email.
 *
 * @see TemplateEmailInfo
 * @see TemplateEmailRecipient
 * @see TemplateEmailRecipientProcessor
 * @see TemplateEmailGenerator
 * @see TemplateEmailPersister
 **/
public abstract class TemplateEmailBatchPersister 
  extends GenericService 
{
  /**
   * Abstract storage for batch records, the per-server slices of a large mailing, including their
   * ownership, status and counters.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailBatchPersister.java#3 $$Change: 1174377 $";

  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";

  static ResourceBundle sResourceBundle = 
                        LayeredResourceBundle.getBundle(MY_RESOURCE_NAME,
                                    LangLicense.getLicensedDefault());

  /**
   * A fixed marker string stored in place of a real server id; it can never be confused with a
   * genuine id value.
   */
  public static final String NULL_SERVER_ID = "*null-server-id*";

  //-------------------------------------
  // method: persistEmailBatchInfo
  //-------------------------------------
  /**
   * Persists the given email batch info.
   * @param pInfo the email batch info to be persisted. 
   **/
  public abstract boolean persistEmailBatchInfo (TemplateEmailBatchInfo pInfo)
    throws TemplateEmailException;

   //-------------------------------------
  // method: getStatus
  //-------------------------------------
  /**
   * Returns the status for the given mailing id
   * @param pBatchInfo the batch mailing object from the repository
   * @return the status of the batch mailing
   */
  public abstract String getStatus (TemplateEmailBatchInfo pBatchInfo)
    throws TemplateEmailException;

  //-------------------------------------
  // method: setStatus
  //-------------------------------------
  /**
   * Set the given  status for the given mailing id
   * @param pBatchInfo the mailing batch to be updated
   * @param pStatus the new status to be assigned. 
   * @exception TemplateEmailException if an error occurs while retrieving
   * the status.
   */
  public abstract void setStatus (TemplateEmailBatchInfo pBatchInfo,
                                  String pStatus)
    throws TemplateEmailException;


   //-------------------------------------
  // method: setUniqServerId
  //-------------------------------------
  /**
   * Sets the unique server id for the given email batch inter id
   * @param pBatchInfo the batch mailing object from the repository
   * @param pUniqServerId the unique server id to be assigned
   * 
   * @see atg.service.email.LocalMailServer#getLocalUniqServerId
   */
  public abstract void setUniqServerId (TemplateEmailBatchInfo pBatchInfo,
                                        String pUniqServerId)
    throws TemplateEmailException;

  //-------------------------------------
  // method: getNumToSend 
  //-------------------------------------
  /**
   * Returns the number of mailings for the mailing with the given mailing id
   * @param pId the mailing id of the item for which the number mailed is to
   * be retrieved.
   * @return the numebr of mmailings for the mailing with the given mailing id
   * @exception TemplateEmailException if an error occurs while retrieving
   * the value.
   */
  public abstract Integer getNumToSend (String pId)
    throws TemplateEmailException;
    
  //-------------------------------------
  // method: getNumSent
  //-------------------------------------
  /**
   * Returns the number of mailings sent for the mailing with the given mailing id
   * @param pId the mailing id of the item for which the number mailed is to
   * be retrieved.
   * @return the numebr of mmailings sent for the mailing with the given mailing id
   * @exception TemplateEmailException if an error occurs while retrieving
   * the value.
   */
  public abstract Integer getNumSent (String pId)
    throws TemplateEmailException;
    
  //-------------------------------------
  // method: getNumErrors
  //-------------------------------------
  /**
   * Returns the number of mailings for the mailing with the given mailing id
   * @param pId the mailing id of the item for which the number of errors is 
   *        to be retrieved.
   * @return the number of mailings for the mailing with the given mailing id
   * @exception TemplateEmailException if an error occurs while retrieving
   * the value.
   */
  public abstract Integer getNumErrors  (String pId)
    throws TemplateEmailException;
    
  //-------------------------------------
  // method: getNumBounces
  //-------------------------------------
  /**
   * Returns the number of bounces for the mailing with the given mailing id
   * @param pId the mailing id of the item for which the number of bounces is 
   *        to be retrieved.
   * @return the number of bounces for the mailing with the given mailing id
   * @exception TemplateEmailException if an error occurs while retrieving
   * the value.
   */
  public abstract Integer getNumBounces (String pId)
    throws TemplateEmailException;

  //-------------------------------------
  // method: getNumSkipped
  //-------------------------------------
  /**
   * Returns the number of mailings skipped during batched mailings.
   * @param pId the mailing id of the parent mailing to be retrieved
   * @return the number of mailings skipped during batched mailings.
   * @exception TemplateEmailException if an error occurs while retrieving the value.
   */
  public abstract Integer getNumSkipped (String pId)
    throws TemplateEmailException;

  //-------------------------------------
  // method: incrementNumSent
  //-------------------------------------
  /**
   * Increments the number of mailings sent for the given batch mailing info
   * @param pInfo batch mailing info for which the num sent is to be incremented
   * @return the number of mailings for the mailing with the given mailing id
   * @exception TemplateEmailException if an error occurs while retrieving
   * the value.
   */
  public abstract int incrementNumSent (TemplateEmailBatchInfo pInfo)
    throws TemplateEmailException;
    
  //-------------------------------------
  // method: incrementNumErrors
  //-------------------------------------
  /**
   * Increments the number of errors for the given batch mailing info
   * @param pInfo batch mailing info whose number of errors is to be incremented
   * @exception TemplateEmailException if an error occurs while retrieving the
   * value.
   */
  public abstract int incrementNumErrors (TemplateEmailBatchInfo pInfo)
    throws TemplateEmailException;

  //-------------------------------------
  // method: setStartTime
  //-------------------------------------
  /**
   * Sets the start time for the given mailing info.
   * @param pMailingInfo the information about the mailing for which the
   * start time is to be set
   */
  public abstract void setStartTime (TemplateEmailBatchInfo pMailingInfo)
    throws TemplateEmailException;

  //-------------------------------------
  // method: setEndTime
  //-------------------------------------
  /**
   * Sets the end time for the given mailing info.
   * @param pMailingInfo the information about the mailing for which the
   * end time is to be set
   */
  public abstract void setEndTime (TemplateEmailBatchInfo pMailingInfo)
    throws TemplateEmailException;

  //-------------------------------------
  // method: migrateBatchMailings
  //-------------------------------------
  /**
   * Migrate the given mailing up a level. This means that it is presumed
   * to be a batch mailing which is 1 level larger than the final
   * batch mailing and one wishes to break that larger batch down
   * into smaller batches using the results from the first run.
   * @param pMailingId the mailing id of the mailing's batch
   * records which are to be migrated.
   *
   * NOTE: This is actually break the given mailing into pieces
   * according to the batches identified in pMailingId and place
   * the smaller pieces back into pMailingId.
   */
  public abstract void migrateBatchMailings (String pMailingId)
    throws TemplateEmailException;

  //-------------------------------------
  // method: migrateBatchMailings
  //-------------------------------------
  /**
   * Migrate the given mailing up a level. This means that it is presumed
   * to be a batch mailing which is 1 level larger than the final
   * batch mailing and one wishes to break that larger batch down
   * into smaller batches using the results from the first run.
   * @param pMailingId the mailing id of the mailing's batch
   * records which are to be migrated.
   * @param pBatchMailingId the mailing id of the overall batch
   * while the statuses are happening.
   * @param pStatuses the statuses of the batches to be migrated.
   * @param pSummarize true if the code should try to summarize pMailingId
   * into individual batches.
   *
   * NOTE: This is actually break the given mailing into pieces
   * according to the batches identified in pMailingId and place
   * the smaller pieces back into pMailingId.
   */
  public abstract void migrateBatchMailings (String pMailingId,
                                             String pBatchMailingId,
                                             String []pStatuses,
                                             boolean pSummarize)
    throws TemplateEmailException;

  //-------------------------------------
  // method: createBatchesForMailing 
  //-------------------------------------
  /**
   * Creates the batches for the given mailing if a suitable batch of
   * mailings doesn't already exist.
   * @param pMailingInfo the mailing for which the batches are to be
   * created.
   * @param pBatchSize the target number of users to include in each batch.
   * @exception TemplateEmailException if an error occurs while creating the
   * mailing. 
   */
  public abstract void createBatchesForMailing (TemplateEmailInfo pMailingInfo,
                                                int pBatchSize)
    throws TemplateEmailException;

  //-------------------------------------
  // method: calculateBatchSizeForMailing
  //-------------------------------------
  /**
   * Calculates the batch size for the given mailing.
   * @param pMailingInfo the mailing for which to calculate the batch size
   * @param pBatchSize the desired batch size
   */
  public abstract void calculateBatchSizeForMailing (TemplateEmailInfo pMailingInfo,
                                                     int pBatchSize);
  //-------------------------------------
  // method: incrementNumSkipped
  //-------------------------------------
  /**
   * Increments the number of skipped mailings during batched mailing.
   * @param pInfo the email info to be incremented
   * @return the new number of skipped mailings
   * @exception TemplateEmailException if an error occurs while incrementing the
   * count.
   */
  public abstract int incrementNumSkipped (TemplateEmailBatchInfo pInfo)
    throws TemplateEmailException;

  //-------------------------------------
  // method: getRestartableBatchMailings
  //-------------------------------------
  /** 
   * Retrieve all batch infos which are in a restartable state.
   * 
   * @return the retrieved batch infos.
   */
  public abstract TemplateEmailBatchInfo [] getRestartableBatchMailings ()
    throws TemplateEmailException;

  /**
   * The same as the no-argument form, but returns at most pMaxCount records.
   */
  public abstract TemplateEmailBatchInfo [] getRestartableBatchMailings (int pMaxCount)
    throws TemplateEmailException;

  /**
   * Returns the index of the first recipient for the given mailing; the Integer may be null when
   * there is no value.
   */
  public abstract Integer getStartIdx (String pMailingId)
    throws TemplateEmailException;

  //-------------------------------------
  // method: getUnassignedBatchMailings
  //-------------------------------------
  /**
   * Retrieve all batch infos which have not been assigned to any servers yet.
   * 
   * @return the retrieved batch infos.
   */
  public abstract TemplateEmailBatchInfo [] getUnassignedBatchMailings (int pMaxCount,
                                                                        boolean pIncludeSummaries)
    throws TemplateEmailException;

  //-------------------------------------
  // method: summarize 
  //-------------------------------------
  /**
   * For any batches which have been completed already, summarize them so
   * that the number of sent, errors, and so forth are recorded in the
   * batch mailing info.
   * 
   * @param pInfo the batch mailing info to be summarized.
   */
  public abstract void summarize (TemplateEmailBatchInfo pInfo)
    throws TemplateEmailException;

  //-------------------------------------
  // method: getCountOfBatchMailingsByMailingIdAndStatus
  //-------------------------------------
  /**
   * Retrieve the number items stored in the repository for the given
   * mailing id 
   * @param pMailingId the id of the mailing whose items are to be counted
   * @param pStatuses the statuses of the threads
   * @param pUniqServerId the unique server id of the owning server and uses "not eqaul" if the ID starts
   *                      with an exclamation point (!)
   * @return the retrieved mailing infos
   */
  public abstract int getCountOfBatchMailingsByMailingIdAndStatus (String pMailingId,
                                                                   String []pStatuses,
                                                                   String pUniqServerId)
    throws TemplateEmailException;

  //-------------------------------------
  // method: getBatchMailingsByMailingIdAndStatus
  //-------------------------------------
  /**
   * Retrieve items stored in the repository for the given
   * mailing id 
   * @param pMailingId the id of the mailing whose items are to be counted
   * @param pStatuses the statuses of the threads
   * @param pUniqServerId the unique server id of the owning server and uses "not eqaul" if the ID starts
   *                      with an exclamation point (!)
   * @param pNumResults the maximum number of results to return
   * @return the retrieved mailing items
   */
  public abstract RepositoryItem []
    getBatchMailingsByMailingIdAndStatus (String pMailingId,
                                          String []pStatuses,
                                          String pUniqServerId,
                                          int pNumResults)
    throws TemplateEmailException;

  //-------------------------------------
  // method: getBatchMailingsByMailingId
  //-------------------------------------
  /**
   * Retrieve any items stored in the repository for the given
   * mailing id 
   * @param pMailingId the id of the mailing whose items are to be counted
   * @return the retrieved mailing infos
   */
  public abstract RepositoryItem []
    getBatchMailingsByMailingId (String pMailingId)
    throws TemplateEmailException;
 
  //-------------------------------------
  // method: setStatus
  //-------------------------------------
  /**
   * Set the given  status for the given mailing item id
   * 
   * @param pId the id of the mailing whose status is to be set
   * @param pStatus the new status to be assigned. 
   * @exception TemplateEmailException if an error occurs while assigning
   * the status.
   */
  public abstract void setStatus (String pId,
                                  String pStatus)
    throws TemplateEmailException;

  //-------------------------------------
  // method: removeById
  //-------------------------------------
  /**
   * Removes the mailing item with the given mailing item id
   * 
   * @param pId the id of the entity which is to be removed
   */
  public abstract void removeById (String pId) throws TemplateEmailException;

  //-------------------------------------
  // method: getCounts
  //-------------------------------------
  /**
   * Returns counts for the given batch mailing info.
   * @param pBatchInfo the batch for which counts are to be returned
   * @return counts for the given batch mailing info
   */
  public abstract TemplateEmailPersister.CountsInfo getCounts (TemplateEmailBatchInfo pBatchInfo)
    throws TemplateEmailException;

  //-------------------------------------
  // method: setPropertyFromCounts
  //-------------------------------------
  /**
   * Sets the given property from the corresponding count if it is larger.
   * @param pBatchInfo the mailing whose property is to be set
   * @param pCounts the counts holder with the counts in it.
   * @param pPropertyName the property to be set.
   */
  public abstract void setPropertyFromCounts (TemplateEmailBatchInfo pBatchInfo,
                                              TemplateEmailPersister.CountsInfo pCounts,
                                              String pPropertyName)
    throws TemplateEmailException;


  //-------------------------------------
  // method: getUniqServerId
  //-------------------------------------
  /**
   * Retrieves the unique server id of the given mailing 
   * @param pMailingId the id of the mailing for which to retrieve the unique server id
   * @return the unique server id of the given mailing
   * @exception TemplateEmailException if an error occurs while retrieving the
   * unique server id
   */
  public abstract String getUniqServerId (String pMailingId)
    throws TemplateEmailException;
  
  //-------------------------------------
  // method: setCounts
  //-------------------------------------
  /**
   * Sets the counts for the given mailing after retrieving the count
   * @param pMailing the mailing to be updated with the new count
   * @param pCounts the array of counts to be used to update pMailing
   * @param pOverride true to unconditionally override the current counts
   */
  public abstract void setCounts (TemplateEmailBatchInfo pMailing,
                                  TemplateEmailPersister.CountsInfo pCounts,
                                  boolean pOverride)
    throws TemplateEmailException;
}
