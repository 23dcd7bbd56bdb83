/*
 * Keeps the batch rows that split a template mailing into chunks of recipients; each row holds a
 * mailing id, a start index and count into the recipient list, an owning server id, a status,
 * start and end times, and sent, bounce, error and skipped counters. createBatchesForMailing
 * slices a mailing into pending rows sized by calculateBatchSizeForMailing. Servers then claim
 * unowned pending rows through getUnassignedBatchMailings, update status, times and counters while
 * sending, and summarize each row's counters into the mailing totals held by the email persister.
 * Batch reads and writes run inside REQUIRED transaction demarcations, and doStartService must run
 * before the query methods.
 */
package atg.userprofiling.email;

import atg.adapter.gsa.GSAView;
import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.dtm.TransactionManagerImpl;
import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.QueryOptions;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 *
 * This class provides access to the mailing module's batch tables.<p>
 * See TemplateEmailPersisterImpl for more on the meaning of the fields.
 *
 **/
//-------------------------------------

public class TemplateEmailBatchPersisterImpl
  extends TemplateEmailBatchPersister
{

  public static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailBatchPersisterImpl.java#3 $$Change: 1174377 $";
    
  //-------------------------------------
  // member variables
  //-------------------------------------
  protected TransactionManager mTransactionManager;
  /**
   * Repository holding the batch items; used to create, fetch, update and remove single batch rows
   * by id.
   */
  protected MutableRepository mRepository;
  /**
   * Name passed both to getView and as the item type argument of createItem, getItem and
   * getItemForUpdate; its setter only accepts the first non-null assignment, later calls are
   * ignored.
   */
  protected String mRepositoryViewName;
  /**
   * Filled lazily by getRepositoryView or eagerly by doStartService; the query methods read this
   * field directly, so the service must be started before any query runs.
   */
  protected RepositoryView mRepositoryView;

  //-------------------------------------
  // member variables
  //-------------------------------------
  InetAddress mLocalHost;
  String mMailingHostID;
  /**
   * Default number of recipients per batch, kept by calculateBatchSizeForMailing while the
   * recipient count stays within mMaxBatches times this value.
   */
  int mEmailsPerBatch = 100;
  /**
   * Upper bound on batches per mailing; with the defaults, above 100 x 1000 = 100000 recipients
   * calculateBatchSizeForMailing grows the batch size instead of the batch count.
   */
  int mMaxBatches = 1000;

  /**
   * Consulted by createBatchesForMailing only to warn when no batch servers are listed; batch rows
   * are created either way.
   */
  TemplateEmailBatchServerPersister mBatchServerPersister;

  //-------------------------------------
  // property: EmailPersister
  //-------------------------------------
  TemplateEmailPersister mEmailPersister;
  
  static final String ID_SEP = "|";

  /**
   * Lock name guarding the claim of unowned batches in getUnassignedBatchMailings: claimers take
   * it for writing, read-only callers for reading, so a claim never overlaps another claim or a
   * read.
   */
  static final String UNCLAIMED_LOCK = "atg.userprofiling.email.TemplateBatchPersister.UnclaimedLock";
  /**
   * Prefix of the per-mailing lock name built by getSummarizationLockNameForMailingId and held by
   * summarize while a batch's counters are added to its mailing.
   */
  static final String SUMMARIZATION_LOCK = "atg.userprofiling.email.TemplateBatchPersister.SummarizationLock";
  
  /**
   * Compared with the stored error count in setStatus; equals against a null count is false, so a
   * batch whose error count was never written is never deleted as complete.
   */
  static final Integer INT_ZERO = Integer.valueOf(0);

  /** Set property EmailsPerBatch **/
  public void setEmailsPerBatch(int pEmailsPerBatch) {
    mEmailsPerBatch = pEmailsPerBatch;
  }

  /** Get property EmailsPerBatch **/
  public int getEmailsPerBatch() {
    return mEmailsPerBatch;
  }

  /** Set property MaxBatches **/
  public void setMaxBatches(int pMaxBatches) {
    mMaxBatches = pMaxBatches;
  }

  /** Get property MaxBatches **/
  public int getMaxBatches() {
    return mMaxBatches;
  }

  //-------------------------------------
  // property: DeleteWhenComplete
  //-------------------------------------
  boolean mDeleteWhenComplete = false;
  /**
   * Also read by setStatus and setTime when the batch row is missing: with this flag on, a missing
   * row is taken as already deleted and silently skipped instead of logged as an error.
   */
  public boolean getDeleteWhenComplete() { return mDeleteWhenComplete; }
  /**
   * If true, a batch mailing that completes without errors is removed
   * from the repository instead of being marked as completed.
   */
  public void setDeleteWhenComplete(boolean pDeleteWhenComplete)
  {
    mDeleteWhenComplete = pDeleteWhenComplete;
  }
  
  //-------------------------------------
  // property: ClientLockManager
  //-------------------------------------
  String mClientLockManager = "/atg/dynamo/service/ClientLockManager";
  /**
   * Cached result of resolving mClientLockManager by path; filled on first use by
   * getClientLockManagerObject and reused after that.
   */
  ClientLockManager mClientLockManagerObject;

  /** Set property clientLockManager **/
  public void setClientLockManager(String pClientLockManager) { mClientLockManager = pClientLockManager; }

  /** Get property clientLockManager **/
  public String getClientLockManager() { return mClientLockManager; }

  /**
   * Resolves the lock manager on first call and caches it; synchronized so concurrent first calls
   * do not race on the field. With a null path it logs an error and returns null, and since
   * nothing is cached the resolution is attempted again on the next call.
   */
  synchronized ClientLockManager getClientLockManagerObject() {
    if (mClientLockManagerObject == null) {
      if (getClientLockManager() == null) {
        logError("clientLockManager == null");
      } else {
        // resolveName looks the component up by its path; the cast requires the resolved component
        // to be a ClientLockManager.
        mClientLockManagerObject = (ClientLockManager)resolveName(getClientLockManager());
      }
    }
    return mClientLockManagerObject;
  }


  //-------------------------------------
  // property: UniqServerIdPropertyName
  //-------------------------------------
  String mUniqServerIdPropertyName;
  /** Get property UniqServerIdPropertyName **/
  public String getUniqServerIdPropertyName() { return mUniqServerIdPropertyName; }
  /**
   * Names the item property holding the owning server id; the claim, migrate and per-server
   * queries filter on it, and a null value there marks a batch as unassigned.
   */
  public void setUniqServerIdPropertyName(String pUniqServerIdPropertyName) { 
    mUniqServerIdPropertyName = pUniqServerIdPropertyName; 
  }

  //-------------------------------------
  // property: MailingIdPropertyName
  //-------------------------------------
  String mMailingIdPropertyName;

  /** Set property MailingIdPropertyName **/
  public void setMailingIdPropertyName(String pMailingIdPropertyName) { mMailingIdPropertyName = pMailingIdPropertyName; }

  /** Get property MailingIdPropertyName **/
  public String getMailingIdPropertyName() { return mMailingIdPropertyName; }

  //-------------------------------------
  // property: StartIdxPropertyName
  //-------------------------------------
  String mStartIdxPropertyName;

  /** Get property StartIdxPropertyName **/
  public String getStartIdxPropertyName() { return mStartIdxPropertyName; }

  /** Set property StartIdxPropertyName **/
  public void setStartIdxPropertyName(String pStartIdxPropertyName) { mStartIdxPropertyName = pStartIdxPropertyName; }

  //-------------------------------------
  // property: NumToSendPropertyName
  //-------------------------------------
  String mNumToSendPropertyName;

  /** Set property NumToSendPropertyName **/
  public void setNumToSendPropertyName(String pNumToSendPropertyName) { mNumToSendPropertyName = pNumToSendPropertyName; }

  /** Get property NumToSendPropertyName **/
  public String getNumToSendPropertyName() { return mNumToSendPropertyName; }

  //-------------------------------------
  // property: StartTimePropertyName
  //-------------------------------------
  String mStartTimePropertyName;

  /** Get property StartTimePropertyName **/
  public String getStartTimePropertyName() { return mStartTimePropertyName; }

  /** Set property StartTimePropertyName **/
  public void setStartTimePropertyName(String pStartTimePropertyName) { mStartTimePropertyName = pStartTimePropertyName; }

  //-------------------------------------
  // property: EndTimePropertyName
  //-------------------------------------
  String mEndTimePropertyName;

  /** Get property EndTimePropertyName **/
  public String getEndTimePropertyName() { return mEndTimePropertyName; }

  /** Set property EndTimePropertyName **/
  public void setEndTimePropertyName(String pEndTimePropertyName) { mEndTimePropertyName = pEndTimePropertyName; }

  //-------------------------------------
  // property: StatusPropertyName
  //-------------------------------------
  String mStatusPropertyName;

  /** Get property StatusPropertyName **/
  public String getStatusPropertyName() { return mStatusPropertyName; }

  /** Set property StatusPropertyName **/
  public void setStatusPropertyName(String pStatusPropertyName) { mStatusPropertyName = pStatusPropertyName; }

  //-------------------------------------
  // property: NumSentPropertyName
  //-------------------------------------
  String mNumSentPropertyName;

  /** Set property NumSentPropertyName **/
  public void setNumSentPropertyName(String pNumSentPropertyName) { mNumSentPropertyName = pNumSentPropertyName; }

  /** Get property NumSentPropertyName **/
  public String getNumSentPropertyName() { return mNumSentPropertyName; }

  //-------------------------------------
  // property: NumBouncesPropertyName
  //-------------------------------------
  String mNumBouncesPropertyName;

  /** Get property NumBouncesPropertyName **/
  public String getNumBouncesPropertyName() { return mNumBouncesPropertyName; }

  /** Set property NumBouncesPropertyName **/
  public void setNumBouncesPropertyName(String pNumBouncesPropertyName) { mNumBouncesPropertyName = pNumBouncesPropertyName; }

  //-------------------------------------
  // property: NumErrorsPropertyName
  //-------------------------------------
  String mNumErrorsPropertyName;

  /** Get property NumErrorsPropertyName */
  public String getNumErrorsPropertyName() { return mNumErrorsPropertyName; }

  /** Set property NumErrorsPropertyName */
  public void setNumErrorsPropertyName(String pNumErrorsPropertyName) { mNumErrorsPropertyName = pNumErrorsPropertyName; }

  //-------------------------------------
  // property: NumSkippedPropertyName
  //-------------------------------------
  String mNumSkippedPropertyName;

  /** Get property NumSkippedPropertyName **/
  public String getNumSkippedPropertyName() { return mNumSkippedPropertyName; }

  /** Set property NumSkippedPropertyName **/
  public void setNumSkippedPropertyName(String pNumSkippedPropertyName) { mNumSkippedPropertyName = pNumSkippedPropertyName; }
  
  //-------------------------------------
  // property: SummarizedPropertyName
  //-------------------------------------
  String mSummarizedPropertyName;

  /** Set property SummarizedPropertyName **/
  public void setSummarizedPropertyName(String pSummarizedPropertyName) { mSummarizedPropertyName = pSummarizedPropertyName; }

  /** Get property SummarizedPropertyName **/
  public String getSummarizedPropertyName() { return mSummarizedPropertyName; }

  //-------------------------------------
  // property: SortBy
  //-------------------------------------
  SortDirectives mSortDirectives = new SortDirectives();
  /**
   * Kept only for the getter; the ordering actually applied to queries lives in mSortDirectives.
   */
  String mSortBy;

  /** Get property SortBy **/
  public String getSortBy() { return mSortBy; }

  /** Set property SortBy **/
  public void setSortBy(String pSortBy) {
    mSortBy = pSortBy;
    // Each call appends a new directive rather than replacing the earlier one, so setting SortBy
    // twice sorts by both properties in call order; the directive list is shared by every batch
    // query in this class.
    SortDirective sortDirective = new SortDirective(pSortBy, 1);
    mSortDirectives.addDirective(sortDirective);
    if (isLoggingDebug()) logDebug("sortDirective = " + sortDirective);
  }
  
  //-------------------------------------
  // property: UniqServerId
  //-------------------------------------
  String mUniqServerId;
  /**
   * Computed once and cached, with no setter to reset it. If the email persister is a
   * TemplateEmailPersisterImpl its id is reused, so batch rows and that persister name the server
   * alike; otherwise it is host name plus port, e.g. host mail1 and port 8860 give mail1:8860, and
   * with no port configured the suffix is :0.
   */
  public synchronized String getUniqServerId() {
    if (mUniqServerId == null) {
      if (mEmailPersister instanceof TemplateEmailPersisterImpl) {
        mUniqServerId = ((TemplateEmailPersisterImpl)mEmailPersister).getUniqServerId();
      } else {
        // An explicitly set or persister-supplied session address takes priority over the local
        // host address.
        InetAddress addr = getSessionIdAddress();
        if (addr == null) {
          addr = getLocalHost();
        }
        mUniqServerId = addr.getHostName() + ":" + getSessionIdPort();
      }
    }
    return mUniqServerId;
  }

  //-------------------------------------
  // property: SessionIdAddress
  //-------------------------------------
  InetAddress mSessionIdAddress;
  /**
   * On first call with no address set, copies it from the email persister when that is a
   * TemplateEmailPersisterImpl; the result may still be null, in which case getUniqServerId falls
   * back to the local host.
   */
  public synchronized InetAddress getSessionIdAddress() {
    if (mSessionIdAddress == null && mEmailPersister instanceof TemplateEmailPersisterImpl)
      mSessionIdAddress = ((TemplateEmailPersisterImpl)mEmailPersister).getSessionIdAddress();
    return mSessionIdAddress;
  }
  public synchronized void setSessionIdAddress(InetAddress pSessionIdAddress) { mSessionIdAddress = pSessionIdAddress; }

  //-------------------------------------
  // property: SessionIdPort
  //-------------------------------------
  int mSessionIdPort = 0;
  /**
   * A port of 0 counts as unset, so it is fetched again from a TemplateEmailPersisterImpl email
   * persister on each call until a non-zero value is obtained or set.
   */
  public synchronized int getSessionIdPort() {
    if (mSessionIdPort == 0 && mEmailPersister instanceof TemplateEmailPersisterImpl) {
      mSessionIdPort = ((TemplateEmailPersisterImpl)mEmailPersister).getSessionIdPort();
    }
    return mSessionIdPort;
  }
  public synchronized void setSessionIdPort(int pSessionIdPort) { mSessionIdPort = pSessionIdPort; }

  //-------------------------------------
  // Transaction Manager Property: TransactionManager
  //-------------------------------------

  /**
   * Set the Transaction Manager Property.
   * The Transaction Manager is used to group interactions into
   * discrete transactions.
   **/
  public void setTransactionManager(TransactionManager pTransactionManager)
  { mTransactionManager = pTransactionManager; }

  /**
   * Return the Transaction Manager Property
   * @see #setTransactionManager
   **/
  public TransactionManager getTransactionManager() 
  { return mTransactionManager; }

  //-------------------------------------
  // property: BatchServerPersister
  //-------------------------------------
  public void setBatchServerPersister(TemplateEmailBatchServerPersister pBatchServerPersister)
    { mBatchServerPersister = pBatchServerPersister; }

  public TemplateEmailBatchServerPersister getBatchServerPersister()
    { return mBatchServerPersister; }

  //-------------------------------------
  // property: TemplateEmailPersister
  //-------------------------------------
  public void setTemplateEmailPersister(TemplateEmailPersister pTemplateEmailPersister) 
    { mEmailPersister = pTemplateEmailPersister; }

  /**
   * The email persister also supplies this server's identity and, in summarize, receives each
   * batch's counters added to the mailing totals.
   */
  public TemplateEmailPersister getTemplateEmailPersister()
    { return mEmailPersister; }

  //-------------------------------------
  // property: Repository
  //-------------------------------------

  /**
   * Set the Repository Property.
   * The Repository contains the emailing batch mailings
   **/
  public void setRepository(MutableRepository pRepository)
  { mRepository = pRepository; }

  /**
   * Return the Repository Property
   * @see #setRepository
   **/
  public MutableRepository getRepository() 
  { return mRepository; }

  //-------------------------------------
  // property: RepositoryViewName
  //-------------------------------------

  public void setRepositoryViewName(String pRepositoryViewName)
  { if (mRepositoryViewName == null) mRepositoryViewName = pRepositoryViewName; }
  public String getRepositoryViewName()
  { return mRepositoryViewName; }

  /**
   * Lazily resolves the view by mRepositoryViewName; doStartService normally resolves it already,
   * so this mostly returns the cached field.
   */
  public RepositoryView getRepositoryView()
    throws RepositoryException
  {
    if(mRepositoryView == null)
      mRepositoryView = mRepository.getView(mRepositoryViewName);
    return mRepositoryView;
  }

  
  //-------------------------------------
  // property: MailingItemDescriptorName
  //-------------------------------------

  String mItemDescriptorName;
  /**
   * Item type name used when removing rows in removeById and removeAllByStatus and when looking up
   * the descriptor; doStartService refuses to start while it is null.
   */
  public void setMailingItemDescriptorName(String pName)
  { mItemDescriptorName = pName; }
  public String getMailingItemDescriptorName()
    { return mItemDescriptorName; }

  /**
   * Cached descriptor; getItemDescriptor fills it on demand and setItemDescriptor can replace it.
   */
  RepositoryItemDescriptor mItemDescriptor;
  /**
   * Looks the descriptor up by mItemDescriptorName on first use. A RepositoryException yields null
   * without caching anything, so the next call tries again; doStartService turns that null into a
   * ServiceException.
   */
  public RepositoryItemDescriptor getItemDescriptor()
  {
    if (mItemDescriptor == null) {
      try {
        mItemDescriptor = mRepository.getItemDescriptor(mItemDescriptorName);
      } catch (RepositoryException re) {
        return null;
      }
    }
    return mItemDescriptor;
  }
  public void setItemDescriptor(RepositoryItemDescriptor pItemDescriptor)
  {
    mItemDescriptor = pItemDescriptor;
  }
  
  
/* -------------------------------------
 *
 *       Batch Mailing interface methods
 *             (those declared in TemplateEmailBatchPersister)
 *
 *---------------------------------------- */

/**
 * Save this batch mailing to the repository (long-term) and
 * set the BatchMailingId on pEmailInfo
 */
@Override
public boolean persistEmailBatchInfo(TemplateEmailBatchInfo pBatchEmailInfo)
  throws TemplateEmailException
{
  TransactionDemarcation td = null;
  if (isLoggingDebug()) logDebug("Persisting Batch " + pBatchEmailInfo.getMailingId() + "*" + pBatchEmailInfo.getStartIdx());
  // A batch info that already carries a batch mailing id was stored before; returning false tells
  // the caller nothing was written and keeps a second row from being created for it.
  if (pBatchEmailInfo.getBatchMailingId() != null) {
    if (isLoggingDebug())
      logDebug("Batch id: " + pBatchEmailInfo.getBatchMailingId() + " is already saved");
    return false;
  }
  // REQUIRED joins a transaction already active on the thread, otherwise starts one that td.end
  // finishes in the finally block.
  td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    persistBatchMailing(pBatchEmailInfo);
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    // end runs even when persistence throws, so a transaction begun here is always finished before
    // the exception leaves.
    try { if (td != null) td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
  // True means a new row was created and its generated id written back into pBatchEmailInfo by
  // persistBatchMailing.
  return true;
}

/**
 * Creates one batch row in state pending with all four counters at zero, adds it, and writes the
 * generated repository id back into pEmailInfo. The zero counters matter: updateValue unboxes the
 * stored counter, so a null there would fail. Any RepositoryException is wrapped in
 * TemplateEmailException; the id in its message is still null when the failure came before
 * addItem.
 */
private MutableRepositoryItem persistBatchMailing(TemplateEmailBatchInfo pEmailInfo) throws TemplateEmailException{
  MutableRepositoryItem item = null;
  String theId = null;
  try{
    item = mRepository.createItem(mRepositoryViewName);
    // The written properties are named by configuration, so each of the *PropertyName settings
    // must be set before any batch is created.
    item.setPropertyValue(getMailingIdPropertyName(), pEmailInfo.getMailingId());
    item.setPropertyValue(getUniqServerIdPropertyName(), getUniqServerId());
    item.setPropertyValue(getStartIdxPropertyName(), pEmailInfo.getStartIdx());
    item.setPropertyValue(getNumToSendPropertyName(), pEmailInfo.getNumToSend());
    // The start time is first stamped at creation; setStartTime overwrites it when work on the
    // batch begins.
    item.setPropertyValue(getStartTimePropertyName(), new Timestamp(System.currentTimeMillis()));
    item.setPropertyValue(getUniqServerIdPropertyName(), pEmailInfo.getUniqServerId());
    // pending is the status that getRestartableBatchMailings and getUnassignedBatchMailings search
    // for.
    item.setPropertyValue(getStatusPropertyName(),"pending");
    item.setPropertyValue(getNumSentPropertyName(), Integer.valueOf(0));
    item.setPropertyValue(getNumBouncesPropertyName(), Integer.valueOf(0));
    item.setPropertyValue(getNumErrorsPropertyName(), Integer.valueOf(0));
    item.setPropertyValue(getNumSkippedPropertyName(), Integer.valueOf(0));
    item = (MutableRepositoryItem)mRepository.addItem(item);
    theId = item.getRepositoryId();
    pEmailInfo.setBatchMailingId(theId);
    if(isLoggingDebug()) logDebug("Batch Mailing (id: "+theId+") " + " has been saved");

  }catch(RepositoryException re){
    Object[] args = { theId };
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantPersistMailing", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
  }

  return item;

}



/**
 * Remove a mailing from the repository
 */
@Override
public void removeById(String pRepositoryId)
  throws TemplateEmailException
{
  // Deletes one batch row by id under the mailing item type name; setStatus calls this when a
  // completed, error-free batch is to be deleted rather than updated.
  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    mRepository.removeItem(pRepositoryId, getMailingItemDescriptorName());
  } catch (RepositoryException re) {
    Object[] args = { pRepositoryId };
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantRemoveMailing", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}

/**
 * Remove from the repository all mailings having a given status.
 */
public int removeAllByStatus(String pStatus, boolean pThisServer) throws TemplateEmailException
{
  // A limit of 0 fetches all matches; with pThisServer the query also requires this server's id,
  // otherwise only the status filter applies.
  RepositoryItem[] completedMailings = getBatchMailingsByStatus( pStatus, pThisServer, 0 );
  int numMailings = (completedMailings == null ? 0 : completedMailings.length);
  // Each row is removed in its own demarcation. On success the returned count is the number of
  // rows found, all removed; a failure on one row throws at once, and rows removed in earlier
  // iterations are not restored by this loop.
  for(int i = 0; i < numMailings; i++) {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
      if (isLoggingDebug()) logDebug("Removing mailing " + completedMailings[i].getRepositoryId() );
      mRepository.removeItem(completedMailings[i].getRepositoryId(), getMailingItemDescriptorName());
    } catch (RepositoryException re) {
      Object[] args = { completedMailings[i].getRepositoryId() };
      throw new TemplateEmailException( ResourceUtils.getMsgResource( "emailCantRemoveMailing", "atg.userprofiling.ProfileResources", sResourceBundle, args ), re );
    } catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException( ResourceUtils.getMsgResource( "emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle ), tde );
    } 
    finally {
      try { 
        td.end(); 
      }
      catch (TransactionDemarcationException tde) {
        throw new TemplateEmailException( ResourceUtils.getMsgResource( "emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle ), tde );
      }
    }
  }
  return numMailings;
}

//-------------------------------------
@Override
public void doStartService()
  throws ServiceException
{
  if (isLoggingDebug()) logDebug("Starting TemplateEmailBatchPersister");
  // Resolves the view eagerly because the query methods read mRepositoryView directly; a failure
  // here stops the service from starting.
  try {
    if (mRepositoryView == null)
      mRepositoryView = mRepository.getView(mRepositoryViewName);
  } catch (RepositoryException re) {
    Object[] args = { mRepositoryViewName };
    throw new ServiceException(ResourceUtils.getMsgResource("emailCantGetView", "atg.userprofiling.ProfileResources", sResourceBundle, args));
  }

  // Both the descriptor name and the descriptor itself must resolve, or start-up fails with a
  // ServiceException naming what is missing.
  if (getMailingItemDescriptorName() == null) {
    throw new ServiceException(ResourceUtils.getMsgResource("emailNoMailingDescriptorName", "atg.userprofiling.ProfileResources", sResourceBundle));
  }

  if (getItemDescriptor() == null) {
    Object[] args = { getMailingItemDescriptorName() };
    throw new ServiceException(ResourceUtils.getMsgResource("emailNoMailingDescriptor", "atg.userprofiling.ProfileResources", sResourceBundle, args));
  }
}

//-------------------------------------
@Override
public void doStopService()
  throws ServiceException
{
  if (isLoggingDebug()) logDebug("Stopping TemplateEmailBatchPersister");
}


//-------------------------------------
/**
 * Get the status of this batch mailing from the database.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public String getStatus(TemplateEmailBatchInfo pBatchEmailInfo) throws TemplateEmailException{
  TemplateEmailBatchInfo batchInfo = pBatchEmailInfo;
  TransactionDemarcation td = new TransactionDemarcation();
  String theStatus = null;
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem item = null;
    try{
      // Reads the row without taking it for update; the result is the stored status string, such
      // as pending.
      item = (MutableRepositoryItem) mRepository.getItem(batchInfo.getBatchMailingId(),mRepositoryViewName);
      theStatus = (String) item.getPropertyValue(getStatusPropertyName());
      if(isLoggingDebug()) logDebug("Getting status for batchmailing "+batchInfo.getBatchMailingId()+" Status = "+theStatus);

    }catch(RepositoryException re){
      Object[] args = { batchInfo.getBatchMailingId() };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantGetStatus", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
  return theStatus;
}

//-------------------------------------
/**
 * Set the status of this batch mailing in the database.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public void setStatus(TemplateEmailBatchInfo pEmailInfo , String pStatus) throws TemplateEmailException{
  // Both overloads route to the id-based form, so the delete-on-complete rule applies whichever is
  // called.
  setStatus(pEmailInfo.getBatchMailingId(), pStatus);
}

//-------------------------------------
/**
 * Set the status of this batch mailing in the database.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public void setStatus(String pBatchMailingId, String pStatus) throws TemplateEmailException{
  // A completed batch is deleted instead of updated only when deleteWhenComplete is on and its
  // stored error count is exactly zero; that count is read in a separate demarcation before this
  // one begins. pStatus must be non-null, because equals is called on it.
  if (pStatus.equals("completed") && getDeleteWhenComplete() && INT_ZERO.equals(getNumErrors(pBatchMailingId))) {
    removeById(pBatchMailingId);
    return;
  }
  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem item = null;
    try{
      item = mRepository.getItemForUpdate(pBatchMailingId,mRepositoryViewName);
      // A missing row is expected when the status being set is completed or deleteWhenComplete may
      // already have deleted it; only the other cases are logged as errors, and nothing is thrown.
      if (item == null) {
        if (pStatus.equals("completed") || getDeleteWhenComplete()) {
          // already removed, ignore
        } else logError("Cannot set status " + pStatus + " for batch " + pBatchMailingId + " because it no longer exists.");
      } else {
	boolean bSetStatus = true;
	// Cancelling applies only to batches still pending or inprogress, and also clears the owning
	// server id so no server keeps its claim. A batch in any other state, e.g. completed, keeps
	// its status and no update is written.
	if ( "canceled".equals ( pStatus ) ) {
	  String strStatus = ( String ) item.getPropertyValue ( getStatusPropertyName() );
	  if (   "pending".equals ( strStatus) 
	      || "inprogress".equals ( strStatus ) ) {
	    item.setPropertyValue ( getUniqServerIdPropertyName (), null );
	  } else bSetStatus = false;
	} 
	if (bSetStatus) {
          item.setPropertyValue(getStatusPropertyName(),pStatus);
          mRepository.updateItem( (MutableRepositoryItem)item );
	}
        // Logs the status as stored, which after an ignored cancel is the unchanged old value.
        if(isLoggingDebug()) logDebug("Status for batch mailing "+pBatchMailingId+" set to "+item.getPropertyValue(getStatusPropertyName()));
      }
    }catch(RepositoryException re){
      Object[] args = { pBatchMailingId };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSetStatus", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}

//-------------------------------------
/**
 * Set the uniqServerId for this batch mailing in the database.
 * Used to 'check out' a job to a server.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public void setUniqServerId(TemplateEmailBatchInfo pBatchMailing, String pUniqServerId) throws TemplateEmailException{
  setUniqServerId(pBatchMailing.getBatchMailingId(), pUniqServerId);
}

//-------------------------------------
/**
 * Set the uniqServerId for this batch mailing in the database.
 * Used to 'check out' a job to a server.
 * Uses the batchmailingId.
 */
//-------------------------------------
public void setUniqServerId(String pBatchMailingId, String pUniqServerId) throws TemplateEmailException{
   // Assigns an owner to one batch, or clears it when pUniqServerId is null. Unlike setStatus
   // there is no branch for a missing row, so the batch must exist.
   TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem item = null;
    try{
      item = mRepository.getItemForUpdate(pBatchMailingId,mRepositoryViewName);
      item.setPropertyValue(getUniqServerIdPropertyName(),pUniqServerId);
      mRepository.updateItem( (MutableRepositoryItem)item );
      if (isLoggingDebug()) logDebug("Unique server id for batch mailing "+pBatchMailingId+" set to "+item.getPropertyValue(getUniqServerIdPropertyName()));

    }catch(RepositoryException re){
      Object[] args = { getUniqServerIdPropertyName(), pBatchMailingId };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSetProperty", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}


//-------------------------------------
/**
 * Get the number of emails to send.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public Integer getNumToSend(String pBatchMailingId) throws TemplateEmailException{
  // The counter and index getters all go through getIntegerValue, which reads the property in its
  // own demarcation and casts it to Integer; a property that was never written comes back as null,
  // not 0.
  Integer retVal = getIntegerValue(pBatchMailingId, getNumToSendPropertyName());
  return retVal;
}

//-------------------------------------
/**
 * Get the current number of emails sent.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public Integer getNumSent(String pBatchMailingId) throws TemplateEmailException{
  Integer retVal = getIntegerValue(pBatchMailingId, getNumSentPropertyName());
  return retVal;
}

//-------------------------------------
/**
 * Get the current number of emails that threw exceptions.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public Integer getNumErrors(String pBatchMailingId) throws TemplateEmailException{
  // setStatus compares this value with INT_ZERO to decide whether a completed batch is deleted.
  Integer retVal = getIntegerValue(pBatchMailingId, getNumErrorsPropertyName());
  return retVal;
}

//-------------------------------------
/**
 * Get the current number of emails that bounced.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public Integer getNumBounces(String pBatchMailingId) throws TemplateEmailException{
  Integer retVal = getIntegerValue(pBatchMailingId, getNumBouncesPropertyName());
  return retVal;
}

//-------------------------------------
/**
 * Get the current number of emails skipped.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public Integer getNumSkipped(String pBatchMailingId) throws TemplateEmailException{
  Integer retVal = getIntegerValue(pBatchMailingId, getNumSkippedPropertyName());
  return retVal;
}

//-------------------------------------
/**
 * Get the starting index of this batch relative to all
 * permanent users that will be sent the mailing.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public Integer getStartIdx(String pBatchMailingId) throws TemplateEmailException{
  // The start index is the 0-based offset set by createBatchesForMailing, e.g. 0, 100 and 200 for
  // batches of 100.
  Integer retVal = getIntegerValue(pBatchMailingId, getStartIdxPropertyName());
  return retVal;
}


//-------------------------------------
private int getIntValue(RepositoryItem pItem, String pName) {
  // Null counters read as 0, so getCountsFromItem yields zeros for rows whose counters were never
  // written.
  Integer intValue = (Integer) pItem.getPropertyValue(pName);
  if (intValue == null) return 0;
  return intValue;
}

//-------------------------------------
//The backend method to retrieve values from the repository
private Integer getIntegerValue(String pBatchMailingId, String pColumnName) throws TemplateEmailException {
  // Unchecked cast: the named property must hold an Integer or be null.
  return (Integer)getValue(pBatchMailingId, pColumnName);
}

/**
 * Fetch the unique server ID of the server which is mailing
 * this batch mailing.
 * @return the unique server ID.
 * @throws TemplateEmailException if something goes wrong
 */
@Override
public String getUniqServerId( String pBatchMailingId )
  throws TemplateEmailException
{
  // getUnassignedBatchMailings calls this to re-read the stored owner after a claim; a null result
  // means the batch is unassigned.
  return( (String)getValue( pBatchMailingId, getUniqServerIdPropertyName() ) );
}

//The backend method to retrieve values from the repository
private Object getValue(String pBatchMailingId, String pColumnName) throws TemplateEmailException {
  // Shared reader for single properties: fetches the row without taking it for update and returns
  // the raw value, null for an unset property. The batch must exist.
  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    RepositoryItem item = null;
    try{
      item = mRepository.getItem(pBatchMailingId, mRepositoryViewName);
      Object val = item.getPropertyValue(pColumnName);
      return val;
    }catch(RepositoryException re){
      Object[] args = { pColumnName, pBatchMailingId };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantGetProperty", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}

//-------------------------------------
/**
 * Increment the num errors column by one.
 * Uses the batchmailingId.
 * Returns the new value.
 */
//-------------------------------------
@Override
public int incrementNumErrors(TemplateEmailBatchInfo pBatchEmailInfo) throws TemplateEmailException{
  return incrementValue(pBatchEmailInfo,getNumErrorsPropertyName());
}

//-------------------------------------
/**
 * Increment the num sent column by one.
 * Uses the batchmailingId.
 * Returns the new value.
 */
//-------------------------------------
@Override
public int incrementNumSent(TemplateEmailBatchInfo pEmailInfo) throws TemplateEmailException{
  return incrementValue(pEmailInfo, getNumSentPropertyName());
}

//-------------------------------------
/**
 * Increment the num skipped column by one.
 * Uses the batchmailingId.
 * Returns the new value.
 */
//-------------------------------------
@Override
public int incrementNumSkipped(TemplateEmailBatchInfo pEmailInfo) throws TemplateEmailException{
  return incrementValue(pEmailInfo, getNumSkippedPropertyName());
}

//-------------------------------------
private int incrementValue(TemplateEmailBatchInfo pEmailInfo, String pColumnName) throws TemplateEmailException{
  // Only increments are routed through here; each call is one read-modify-write of the batch row.
  return updateValue(pEmailInfo, pColumnName, true);
}

//-------------------------------------
private int updateValue(TemplateEmailBatchInfo pEmailInfo,String pColumnName, boolean pIncrement) throws TemplateEmailException{
  // Reads the counter, adds one (or subtracts one when pIncrement is false), writes it back in the
  // same demarcation and returns the new value; e.g. a stored numSent of 4 becomes 5 and 5 is
  // returned. The stored counter must be non-null since it is unboxed; persistBatchMailing
  // initialises all four counters to zero.
  TemplateEmailBatchInfo emailInfo = pEmailInfo;
  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem item = null;
    try{
      item = mRepository.getItemForUpdate(emailInfo.getBatchMailingId(),mRepositoryViewName);
      Integer numSent = (Integer) item.getPropertyValue(pColumnName);
      Integer newVal;
      if(pIncrement){
        newVal = numSent.intValue()+1;
      }else{
        newVal = numSent.intValue()-1;
      }
      item.setPropertyValue(pColumnName, newVal);
      mRepository.updateItem( (MutableRepositoryItem)item );
      if(isLoggingDebug()) logDebug(pColumnName+" for batch mailing "+emailInfo.getBatchMailingId()+" set to "+item.getPropertyValue(pColumnName));
      return newVal.intValue();
    }catch(RepositoryException re){
      Object[] args = { pColumnName, emailInfo.getBatchMailingId() };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSetProperty", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}


//-------------------------------------
/**
 * Set the value of the startTime column to the current time.
 * Invoked when a mailing job is begun.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public void setStartTime(TemplateEmailBatchInfo pEmailInfo) throws TemplateEmailException{
  setTime(pEmailInfo, getStartTimePropertyName());
}

//-------------------------------------
/**
 * Set the value of the endTime column to the current time.
 * Invoked when a mailing job is completed.
 * Uses the batchmailingId.
 */
//-------------------------------------
@Override
public void setEndTime(TemplateEmailBatchInfo pEmailInfo) throws TemplateEmailException{
  setTime(pEmailInfo, getEndTimePropertyName());
}

//-------------------------------------
private void setTime(TemplateEmailBatchInfo pEmailInfo, String pPropName) throws TemplateEmailException{
  // Stamps the named time property with the current clock time. A missing row is skipped quietly
  // when deleteWhenComplete is on, because a completed batch may already be deleted; otherwise it
  // is logged, and nothing is thrown either way.
  TemplateEmailBatchInfo emailInfo = pEmailInfo;
  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem item = null;
    try{

      item = mRepository.getItemForUpdate(emailInfo.getBatchMailingId(),mRepositoryViewName);
      if (item == null) {
        if (getDeleteWhenComplete()) {
          // already removed, ignore
        } else logError("Cannot set time for batch " + emailInfo.getBatchMailingId() + " because it no longer exists.");
      } else {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        item.setPropertyValue(pPropName, ts);
        mRepository.updateItem( item );
        if(isLoggingDebug()) logDebug(pPropName+" for batch mailing "+emailInfo.getBatchMailingId()+" set to "+item.getPropertyValue(pPropName));
      }
    }catch(RepositoryException re){
      Object[] args = { pPropName, emailInfo.getBatchMailingId() };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSetProperty", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}


/* -------------------------------
 *
 * Methods for getting and manipulating batch mailings.
 *
 *----------------------------------*/

/**
 *
 * Return the number of batch mailings for a status
 */
public int getNumBatchMailingsByStatus(String pStatus) throws TemplateEmailException {
  // Counts rows with the status that belong to this server by fetching them all without a limit
  // and taking the array length; a null result counts as 0.
  RepositoryItem[] mailings = getBatchMailingsByStatus(pStatus, 0);
  return (mailings == null ? 0 : mailings.length);
}

/**
 *
 * Return batch mailings with a particular status
 * @param pStatus The status of the mailing, e.g. "pending"
 */
RepositoryItem[] getBatchMailingsByStatus(String pStatus, int pFirstN) throws TemplateEmailException {
  // This form always restricts the search to this server's id.
  RepositoryItem[] mailings = getBatchMailingsByStatus( pStatus, true, pFirstN);
  return mailings;
}

/**
 *
 * Return batch mailings with a particular status
 * @param pStatus The status of the mailing, e.g. "pending"
 */
RepositoryItem[] getBatchMailingsByStatus( String pStatus, boolean pThisServer, int pFirstN) throws TemplateEmailException
{
  // With pThisServer false the server filter is null and only the status filter applies.
  return(getBatchMailings(pThisServer?getUniqServerId():null, getStatusPropertyName(), pStatus, pFirstN));
}


/**
 * Migrate batch mailings with a unique server ID to a
 * new unique server ID.
 * @param pFromUniqId the previous unique server ID
 * @throws TemplateEmailException if something goes wrong
 */
@Override
public void migrateBatchMailings(String pFromUniqId)
  throws TemplateEmailException
{
  // Moves every batch owned by pFromUniqId, whatever its status, to this server's id, without a
  // warning when there are none.
  migrateBatchMailings(pFromUniqId, getUniqServerId(), null, false);
}


/**
 * Migrate batch mailings with a unique server ID to a
 * new unique server ID.
 * @param pFromUniqId the previous unique server ID
 * @param pToUniqId the new unique server ID
 * @param pStatuses the list of statuses of the server mailings to migrate, or null to migrate all mailings
 * @param bWarnIfNoMailings whether to log a warning if there are no mailings to migrate
 * @throws TemplateEmailException if something goes wrong
 */
@Override
public void migrateBatchMailings(String pFromUniqId, String pToUniqId, String[] pStatuses, boolean bWarnIfNoMailings)
  throws TemplateEmailException
{
  // Reads uncached with no limit and no mailing filter. If pFromUniqId and pStatuses are both null
  // the query is unconstrained and every batch row is reassigned; passing *null-server-id* as
  // pFromUniqId selects unowned rows instead.
  RepositoryItem[] mailings = (RepositoryItem[])getBatchMailingsByMailingIdAndStatus(null, pStatuses, pFromUniqId, -1, false, true);
  if (null == mailings) {
    if (bWarnIfNoMailings && isLoggingWarning()) {
      logWarning("There are no mailings to be migrated from " + pFromUniqId);
    }
  } else {
    // Each row is updated through setValue in its own demarcation, so an exception partway through
    // leaves rows handled earlier with their new owner; this loop does not move them back.
    for (int i=0; i < mailings.length; i++) {
      setValue(mailings[i], getUniqServerIdPropertyName(), pToUniqId);
    }
  }
}

/**
 * Finds all rows owned by one server regardless of status, with no limit.
 */
RepositoryItem[] getBatchMailings(String pUniqServerId) throws TemplateEmailException {
  return getBatchMailings(pUniqServerId, null, null, 0);
}

/**
 *
 * Return batch mailings for the passed-in server id and property value
 * @param pFirstN the maximum number of mailings to return
 */
//-------------------------------------
RepositoryItem[] getBatchMailings(String pUniqServerId, String pName, String pValue, int pFirstN) throws TemplateEmailException
{
  // Runs the same query through the cached path.
  return getBatchMailings(pUniqServerId, pName, pValue, pFirstN, false);
}
//-------------------------------------
RepositoryItem[] getBatchMailings(String pUniqServerId, String pName, String pValue, int pFirstN, boolean pAttemptUncached)
  throws TemplateEmailException
{
  // With neither a server nor a property filter there is nothing to constrain, and null is
  // returned instead of querying every row.
  if (pUniqServerId == null && pName == null) return null;
  Query statusQuery = null;
  RepositoryItem[] sQueryResults = null;
  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    // Uses the view field directly, so doStartService must already have resolved it.
    QueryBuilder qBuilder = mRepositoryView.getQueryBuilder();
    if(qBuilder == null) {
      Object[] args = { mRepositoryView.getViewName() };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailNoQueryBuilder", "atg.userprofiling.ProfileResources", sResourceBundle, args));
    }

    try{
      // The property filter compares pName with the constant pValue using comparison code 4, the
      // same code used for the server, mailing and status filters throughout this class.
      if (pName != null) {
        QueryExpression expr1 = qBuilder.createPropertyQueryExpression(pName);
        QueryExpression expr2 = qBuilder.createConstantQueryExpression(pValue);
        statusQuery = qBuilder.createComparisonQuery(expr1, expr2, 4);
      }
      Query[] pieces = null;
      if (pUniqServerId != null) {
        QueryExpression originalHost = qBuilder.createPropertyQueryExpression( getUniqServerIdPropertyName() );
        // The marker string *null-server-id* switches the server filter to an is-null test,
        // selecting rows with no owner; any other value is compared as a constant.
        QueryExpression thisHost = "*null-server-id*".equals(pUniqServerId) ? null :
                                   qBuilder.createConstantQueryExpression( pUniqServerId );
        Query isHostEqual = "*null-server-id*".equals(pUniqServerId) ?
                            qBuilder.createIsNullQuery( originalHost ) :
                            qBuilder.createComparisonQuery( originalHost, thisHost, 4 );
        // The pieces are ANDed: status and server together, server alone, or status alone; the
        // early return guarantees statusQuery is set when the last branch is taken.
        if (statusQuery != null) {
          Query[] p = { statusQuery, isHostEqual };
          pieces = p;
        } else {
          Query[] p = { isHostEqual };
          pieces = p;
        }
      } else {
        Query[] p = { statusQuery };
        pieces = p;
      }
      Query andQuery = qBuilder.createAndQuery(pieces);

      // pFirstN is passed as the end index with start 0, so e.g. 5 returns at most the first 5
      // rows in sort order; zero and negative values are all turned into -1 and mean no limit.
      if(pFirstN <= 0) pFirstN = -1;
      // Uncached reads set doNotCacheQuery and, on a GSAView, go through executeUncachedQuery so
      // the result is not served from the query cache; other views get the same options through
      // executeQuery.
      if (pAttemptUncached) {
        QueryOptions qoptions = new QueryOptions(0, pFirstN, mSortDirectives, null);
        qoptions.setDoNotCacheQuery(true);
        if (mRepositoryView instanceof GSAView) {
          sQueryResults = ((GSAView)mRepositoryView).executeUncachedQuery(andQuery, qoptions);
        } else {
          sQueryResults = mRepositoryView.executeQuery(andQuery, qoptions);
        }
      } else {
        // Cached path, taken when pAttemptUncached is false, e.g. for getBatchMailingsByStatus.
        sQueryResults = mRepositoryView.executeQuery(andQuery, 0, pFirstN, mSortDirectives);
      }
    }catch(RepositoryException re){
      Object[] args = { pValue };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantFindMailings", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
  
  // Can be null when nothing matched; callers such as getNumBatchMailingsByStatus and
  // getRestartableBatchMailings check for null.
  return sQueryResults;
}


/**
 *
 * Return batch mailings for an email mailing id.
 * @param pMailingId The mailingid of this mailing.
 */
//-------------------------------------
@Override
public RepositoryItem[] getBatchMailingsByMailingId(String pMailingId)
  throws TemplateEmailException
{
  // All batches of one mailing, any status and any server, with no limit and read uncached.
  return getBatchMailingsByMailingIdAndStatus(pMailingId, null, null, -1);
}


/**
 * Get the count of the batches for a particular server ID and statuses.
 * @param pMailingId The mailing id
 * @param pStatuses the list of statuses to match.  May only pass null to select any status.
 * @param pUniqServerId the unique server id to match.   May only pass null to select any server ID.
 * @throws TemplateEmailException if an error occurs
 */
//-------------------------------------
@Override
public int getCountOfBatchMailingsByMailingIdAndStatus(String pMailingId, String[] pStatuses, String pUniqServerId)
  throws TemplateEmailException
{
  // Count-only form: runs executeCountQuery on the same filters and maps a null result to 0.
  Integer intResult = (Integer)getBatchMailingsByMailingIdAndStatus(pMailingId, pStatuses, pUniqServerId, 0, true, true);
  return( intResult == null ? 0 : intResult.intValue() );
}


/**
 * Get the batches for a particular server ID and statuses.
 * @param pMailingId The mailing id
 * @param pStatuses the list of statuses to match.  May only pass null to select any status.
 * @param pUniqServerId the unique server id to match.   May only pass null to select any server ID.
 * @return an array of batch mailing items.
 * @throws TemplateEmailException if an error occurs
 */
//-------------------------------------
@Override
public RepositoryItem[] getBatchMailingsByMailingIdAndStatus(String pMailingId, String[] pStatuses, String pUniqServerId, int pFirstN)
  throws TemplateEmailException
{
  return (RepositoryItem[])getBatchMailingsByMailingIdAndStatus( pMailingId, pStatuses, pUniqServerId, pFirstN, false, true );
}



//-------------------------------------
public Object getBatchMailingsByMailingIdAndStatus(String pMailingId, String[] pStatuses, String pUniqServerId, int pFirstN, boolean pCount, boolean pAttemptUncached)
  throws TemplateEmailException
{
  // Each non-null argument adds one ANDed filter: the mailing id, an OR over the statuses, and the
  // server id, where *null-server-id* means no owner. E.g. mailing m1 with statuses pending and
  // inprogress and no server gives AND(mailing id vs m1, OR(status vs pending, status vs
  // inprogress)). With pCount the result is an Integer, otherwise a RepositoryItem array, so
  // callers cast according to the flag they passed.
  RepositoryItem[] queryResults = null;
  Query queryTop = null;
  TransactionDemarcation td = new TransactionDemarcation();
  Integer integer = null;
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    QueryBuilder qBuilder = mRepositoryView.getQueryBuilder();
    if(qBuilder == null) {
      Object[] args = { mRepositoryView.getViewName() };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailNoQueryBuilder", "atg.userprofiling.ProfileResources", sResourceBundle, args));
    }

    try {
      
      ArrayList listPieces = new ArrayList();
      if (pMailingId != null) {
        QueryExpression expr1 = qBuilder.createPropertyQueryExpression(getMailingIdPropertyName());
        QueryExpression expr2 = qBuilder.createConstantQueryExpression(pMailingId);
        Query mailingQuery =  qBuilder.createComparisonQuery(expr1, expr2, 4);
        listPieces.add( mailingQuery );
      }
      
      // An empty status array is treated like null and adds no status filter.
      if (pStatuses != null && pStatuses.length != 0) {
        Query[] querySubQueries = new Query[pStatuses.length];
        QueryExpression exprStatusPropName = qBuilder.createPropertyQueryExpression( getStatusPropertyName() );
        for (int i=0; i < pStatuses.length; i++) {
          QueryExpression expr2 = qBuilder.createConstantQueryExpression( pStatuses[i] );
          querySubQueries[i] = qBuilder.createComparisonQuery( exprStatusPropName, expr2, 4 );
        }
        // Statuses are ORed, so a row matching any one listed status passes this piece.
        Query queryStatuses = qBuilder.createOrQuery( querySubQueries );
        listPieces.add( queryStatuses );
      }
      
      if (pUniqServerId != null) {
        QueryExpression originalHost = qBuilder.createPropertyQueryExpression( getUniqServerIdPropertyName() );
        QueryExpression thisHost = "*null-server-id*".equals(pUniqServerId) ? null :
                                   qBuilder.createConstantQueryExpression( pUniqServerId );
        Query isHostEqual = "*null-server-id*".equals(pUniqServerId) ?
                            qBuilder.createIsNullQuery( originalHost ) :
                            qBuilder.createComparisonQuery( originalHost, thisHost, 4 );
        listPieces.add( isHostEqual );
      }
      
      // With no filters at all every batch row is selected, unlike getBatchMailings, which returns
      // null in that case.
      if (listPieces.size() == 0) {
        queryTop = qBuilder.createUnconstrainedQuery();
      } else {
        Query[] queryPeices = new Query[ listPieces.size() ];
        listPieces.toArray( queryPeices );
        queryTop = qBuilder.createAndQuery(queryPeices);
      }
      
      // The limit is normalised as in getBatchMailings; it has no effect on the count query.
      if ( pFirstN <= 0 ) {
        pFirstN = -1;
      }

      if ( pCount ) {
        integer = mRepositoryView.executeCountQuery(queryTop);
      } else {
        if (pAttemptUncached) {
          QueryOptions qoptions = new QueryOptions(0, pFirstN, mSortDirectives, null);
          qoptions.setDoNotCacheQuery(true);
          if (mRepositoryView instanceof GSAView) {
            queryResults = ((GSAView)mRepositoryView).executeUncachedQuery(queryTop, qoptions);
          } else {
            queryResults = mRepositoryView.executeQuery(queryTop, qoptions);
          }
        } else {
          queryResults = mRepositoryView.executeQuery(queryTop, 0, pFirstN, mSortDirectives);
        }
      }
    } catch(RepositoryException re){
      Object[] args = { pMailingId };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantFindMailings", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
  
  if ( pCount )
    return integer;

  return queryResults;
}

/**
 *
 * Return an array of TemplateEmailBatchInfo objects, one for each "pending" mailing.
 */
//-------------------------------------
@Override
public TemplateEmailBatchInfo[] getRestartableBatchMailings()
  throws TemplateEmailException
{
  // A limit of 0 means all matching batches.
  return getRestartableBatchMailings(0);
}

/**
 *
 * Return an array of first_n TemplateEmailBatchInfo objects, one for each "pending" mailing.
 * @param pFirstN the maximum number of mailings to return
 */
//-------------------------------------
@Override
public TemplateEmailBatchInfo[] getRestartableBatchMailings(int pFirstN)
  throws TemplateEmailException
{
  // Only pending rows owned by this server are returned, because this overload filters on
  // getUniqServerId(); a null query result is returned as null.
  RepositoryItem[] restartableMailings = getBatchMailingsByStatus("pending", pFirstN);
  TemplateEmailBatchInfo[] templateEmailBatchInfo = null;
  if (restartableMailings == null) return null;
  TransactionDemarcation td = new TransactionDemarcation();
  try {
    // The rows are turned into batch infos inside one demarcation, so all property reads share it.
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    templateEmailBatchInfo = new  TemplateEmailBatchInfo[ restartableMailings.length ];
    if(isLoggingDebug())  logDebug("TemplateEmailBatchPersisterImpl: there are " + restartableMailings.length + " restartable mailings.");
    for (int i = 0; i < restartableMailings.length; i++) {
      TemplateEmailBatchInfo newInfo = createBatchMailingFromRepositoryItem( restartableMailings[i] );
      templateEmailBatchInfo[i] = newInfo;
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
  return templateEmailBatchInfo;
}

/**
 * Read-only form: finds unowned pending batches without claiming them, under the shared read lock.
 */
public TemplateEmailBatchInfo[] getUnassignedBatchMailings(int pFirstN)
  throws TemplateEmailException
{
  return getUnassignedBatchMailings( pFirstN, false );
}

/**
 * Return pending batch mailings that have no server assigned, optionally
 * claiming them for this server. Retries if another server claimed a batch
 * in the meantime.
 */
@Override
public TemplateEmailBatchInfo[] getUnassignedBatchMailings(int pFirstN, boolean pClaim)
  throws TemplateEmailException
{
  TemplateEmailBatchInfo[] templateEmailBatchInfo = null;
  TransactionDemarcation td = new TransactionDemarcation();
  ClientLockManager lockManager = getClientLockManagerObject();
  Thread threadCur = Thread.currentThread();
  boolean bRepeat = false;
  // In GSA locked cache mode the query runs cached and candidates are not evicted before claiming;
  // otherwise queries run uncached and each candidate is evicted from the item cache before its
  // owner is checked.
  boolean bUsingLockedMode = TemplateEmailAdminServlet.isUsingGSALockedCacheMode(getItemDescriptor());
  
  try {
    // A transaction already bound to the thread is only logged, with a dump of all transactions
    // when the manager is a TransactionManagerImpl; the method carries on and its REQUIRED
    // demarcations join that transaction.
    if (null != mTransactionManager.getTransaction()) {
      logError("Error, transaction already in place: "  + mTransactionManager.getTransaction() );
      if (mTransactionManager instanceof TransactionManagerImpl) {
        ((TransactionManagerImpl)mTransactionManager).dumpAllTransactionsWithStackTraces();
      }
    }
  } catch (SystemException e) {
    logError(e);
  }
  

  // Each pass takes the unclaimed lock, queries, optionally claims, then ends the transaction and
  // releases the lock in finally; a pass is repeated when a candidate turned out to be owned
  // already or the claim did not hold.
  do {
    bRepeat = false;

    try {
      // Claimers take the write lock, so only one thread claims at a time and no reader runs
      // meanwhile; read-only callers share the read lock. A deadlock surfaces as
      // TemplateEmailException before any transaction begins.
      if (pClaim) {
        lockManager.acquireWriteLock ( UNCLAIMED_LOCK, threadCur );
      } else {
        lockManager.acquireReadLock ( UNCLAIMED_LOCK, threadCur );
      }
    } catch (DeadlockException e) {
      throw new TemplateEmailException(e);
    }

    try {
      td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
      
      // Pending rows with no owner, at most pFirstN when it is positive. Returning null here still
      // runs the finally block, so the transaction ends and the lock is released.
      RepositoryItem[] restartableMailings = getBatchMailings("*null-server-id*", getStatusPropertyName(), "pending", pFirstN, !bUsingLockedMode);
      if (restartableMailings == null || restartableMailings.length == 0) return null;
      templateEmailBatchInfo = new  TemplateEmailBatchInfo[ restartableMailings.length ];
      if(isLoggingDebug())  logDebug("TemplateEmailBatchPersisterImpl: there are " + restartableMailings.length + " restartable mailings.");
      for (int i = 0; i < restartableMailings.length; i++) {

        if (pClaim) {

          // Evicts the candidate from the item cache before its owner is read; eviction failures
          // are ignored.
          if (!bUsingLockedMode && getItemDescriptor() instanceof ItemDescriptorImpl) {
            try { ((ItemDescriptorImpl)getItemDescriptor()).removeItemFromCache(restartableMailings[i].getRepositoryId()); } catch (RepositoryException e) {}
          }
          // If any batch in the result is already owned, the whole result is dropped and the loop
          // runs again. Batches claimed earlier in this pass are released, and later items are left
          // unclaimed.
          if (null != restartableMailings[i].getPropertyValue( getUniqServerIdPropertyName())) {
            logWarning("Batch already claimed by another server... trying again.");
            for (int j = 0; j < i; j++) {
              // Releases claims made earlier in this pass by clearing their owner; setValue's
              // REQUIRED demarcation joins the transaction of this pass.
              setValue (restartableMailings[j], getUniqServerIdPropertyName(), null);
            }
            templateEmailBatchInfo = null;
            bRepeat = true;
            break;
          } else {
            // Claims the row by writing this server's id into the loaded item, so the batch info
            // built just below carries this server as owner.
            setValue (restartableMailings[i], getUniqServerIdPropertyName(), getUniqServerId());
          }
        }
        TemplateEmailBatchInfo newInfo = createBatchMailingFromRepositoryItem( restartableMailings[i] );
        if (templateEmailBatchInfo != null) {
          templateEmailBatchInfo[i] = newInfo;
        }
      }
    } catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    } finally {
      // Failures from ending the transaction and from releasing the lock are collected so the lock
      // is released even when ending the transaction fails; if both fail, the transaction error is
      // thrown and the lock error only logged.
      TemplateEmailException eThrow = null;
      try { td.end(); }
	catch (TransactionDemarcationException tde) {
	  eThrow = new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
	}
      try { 
	if (pClaim) {
	  lockManager.releaseWriteLock ( UNCLAIMED_LOCK, threadCur );
	} else {
	  lockManager.releaseReadLock ( UNCLAIMED_LOCK, threadCur );
	}
      } catch (LockManagerException e) {
	if (eThrow != null) {
	  logError(e);
	} else {
	  eThrow = new TemplateEmailException(e);
	}
      }
      // Thrown only after both cleanup steps have run.
      if (eThrow != null) throw eThrow;
    }

    // After the transaction ends, the first batch's owner is re-read from storage; if a different
    // id is stored there, the whole pass runs again. Only element 0 is checked.
    if (pClaim && templateEmailBatchInfo != null && !getUniqServerId().equals(getUniqServerId(templateEmailBatchInfo[0].getBatchMailingId()))) {
      logWarning("Warning: uniq server id changed... for " + templateEmailBatchInfo);
      bRepeat = true;
    }
  } while (bRepeat);
  
  // Null when no unowned pending batch was found; with pClaim, every returned batch carries this
  // server as owner, since the final pass finished without finding an owned row.
  return templateEmailBatchInfo;
}

//-------------------------------------
private TemplateEmailBatchInfo createBatchMailingFromRepositoryItem (RepositoryItem pItem) {
  // Builds an in-memory batch info from a stored row. Start index and count are unboxed, so they
  // must be non-null, which persistBatchMailing ensures; a null summarized flag leaves the info's
  // default in place.
  TemplateEmailBatchInfo newInfo = new TemplateEmailBatchInfo();
  newInfo.setBatchMailingId( pItem.getRepositoryId() );
  newInfo.setMailingId( (String)pItem.getPropertyValue( getMailingIdPropertyName() ) );
  newInfo.setStartIdx( ((Integer)pItem.getPropertyValue( getStartIdxPropertyName()) ).intValue() );
  newInfo.setNumToSend( ((Integer)pItem.getPropertyValue( getNumToSendPropertyName())) .intValue());
  newInfo.setUniqServerId( (String)pItem.getPropertyValue( getUniqServerIdPropertyName() ) );
  Boolean boolSummarized = (Boolean)pItem.getPropertyValue( getSummarizedPropertyName() );
  if (boolSummarized != null) newInfo.setSummarized( boolSummarized.booleanValue() );
  return newInfo;
}


/* -------------------------------------
 *
 *      Batch Mailer methods
 *
 *----------------------------------------*/

/**
 * Calculate how big each batch should be for a mailing.
 * @param pEmailInfo the email that we want to calculate the batch size for.
 * @param pNumPermanentProfiles the number of permanent profiles we have to mail to.
 */

@Override
public void calculateBatchSizeForMailing(TemplateEmailInfo pEmailInfo, int pNumPermanentProfiles){
  // Keeps the default size unless that would need more than mMaxBatches batches. E.g. 250000
  // profiles with the defaults: 250000 > 100000, size = 250 + 1 = 251, giving 997 batches (996 of
  // 251 and one of 4). At exactly 100000 the default 100 stays, giving 1000 batches.
  int emailsPerBatch = mEmailsPerBatch;
  if(pNumPermanentProfiles > (mMaxBatches * emailsPerBatch)){
    emailsPerBatch = (pNumPermanentProfiles/mMaxBatches)+1; // make number per batch up so that there won't be more than max batches.
  }
  pEmailInfo.setBatchSize(emailsPerBatch);
}

/**
 * Create all the batch mailings for a mailing.
 * @param pEmailInfo The mailing to create batches for.
 * @param pNumPermanentProfiles The number of profiles we want to send the mailing to
 * @exception TemplateEmailException if an error occurs
 *
 */
@Override
public void createBatchesForMailing(TemplateEmailInfo pEmailInfo, int pNumPermanentProfiles)
throws TemplateEmailException{
  // The server list is fetched only for the warning; an empty list does not stop batch creation.
  TemplateEmailBatchServerInfo[] serversInfos = getBatchServerPersister().getAllBatchServers(true);
  if ((serversInfos == null || serversInfos.length == 0) && isLoggingWarning())
    logWarning("No mail servers available, batch/distributed mailing will be queued");
    
  // Non-batched mailings are rejected after the server check, so the warning can be logged even
  // when the call then fails.
  if(!pEmailInfo.isBatched())
    throw new TemplateEmailException("email not batched");

  // these batch mailings are unassigned -- they are just chunks of mailing work

  if(pEmailInfo.getBatchSize()==0) throw new IllegalArgumentException("emailInfo has batchSize of zero");
  // The batch size must already be set, normally by calculateBatchSizeForMailing; zero is rejected
  // with IllegalArgumentException, not TemplateEmailException.
  int emailsPerBatch = pEmailInfo.getBatchSize();


  int index = 0;
  int remaining = pNumPermanentProfiles;

  // Slices the recipient range into consecutive pending rows: e.g. 250 profiles with size 100 give
  // start 0 count 100, start 100 count 100, start 200 count 50. Zero or negative
  // pNumPermanentProfiles creates no rows. persistBatchMailing is called without the demarcation
  // that persistEmailBatchInfo adds, and each batch info is discarded after its row is stored.
  while(remaining > 0){
    int numToSend = Math.min(remaining,emailsPerBatch);
    TemplateEmailBatchInfo batchInfo = new TemplateEmailBatchInfo();
    batchInfo.setMailingId(pEmailInfo.getMailingId());
    batchInfo.setStartIdx(index);
    batchInfo.setNumToSend(numToSend);
    persistBatchMailing(batchInfo);

    index += numToSend;
    remaining -= numToSend;
  } // end while

}

/**
 * String-typed shortcut over setObjectValue, used here to set or clear batch owners.
 */
public void setValue(RepositoryItem pMailing, String pPropName, String pPropValue) throws TemplateEmailException {
  setObjectValue( pMailing, pPropName, pPropValue );
}


//The backend method to set values in the repository
public void setObjectValue(RepositoryItem pMailing, String pPropName, Object pPropValue) throws TemplateEmailException {
  // Writes one property of an already loaded item and stores it. The cast requires pMailing to be
  // a MutableRepositoryItem; the update runs in a REQUIRED demarcation and so joins any active
  // transaction, such as a claim pass.
  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem item = null;
    try{
      item = (MutableRepositoryItem) pMailing;
      item.setPropertyValue(pPropName, pPropValue);
      mRepository.updateItem( item );
      if (isLoggingDebug()) {
        logDebug(pPropName+" for batch mailing "+(item.getRepositoryId())+" set to "+item.getPropertyValue(pPropName));
      }
    }catch(RepositoryException re){
      Object[] args = { pPropName, item.getRepositoryId() };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSetProperty", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}

  
  
//----------------------------------------
  // property: LocalHost
  //----------------------------------------

  public InetAddress getLocalHost(){
    // Looks the local address up once and caches it; after an UnknownHostException it stays null
    // and the lookup is tried again on the next call.
    synchronized(this) {
      if(mLocalHost == null) {
	try{
	  mLocalHost = InetAddress.getLocalHost();
	} catch(UnknownHostException exc) {
	  if(isLoggingError())
	    logError("**** error - unable to retrieve localhost");
	  if(isLoggingDebug())
	    logDebug("Caught UnknownHostException as follows : ", exc);
	}
      }
    }
	
    return(mLocalHost);
  }


  /**
   * Adds one batch's counters into its mailing's totals once, using a summarized flag on the row.
   * The write lock is named per mailing id, so summaries for batches of the same mailing run one
   * at a time while different mailings do not contend. The info's own flag returns early without
   * locking; the stored flag is re-checked under the lock after evicting the cached row, so a
   * batch summarized elsewhere only updates the info. Missing counters count as zero.
   */
  @Override
  public void summarize(TemplateEmailBatchInfo pBatchInfo) throws TemplateEmailException {

    if (pBatchInfo.isSummarized()) return;
    Thread threadCur = Thread.currentThread();
    ClientLockManager lockManager = getClientLockManagerObject();
    String strLockName = getSummarizationLockNameForMailingId(pBatchInfo.getMailingId());
    try {
      lockManager.acquireWriteLock(strLockName, threadCur);
    } catch (DeadlockException e) {
      throw new TemplateEmailException(e);
    }


    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
      MutableRepositoryItem item = null;
      try {

	if (getItemDescriptor() instanceof ItemDescriptorImpl) {
	  try { ((ItemDescriptorImpl)getItemDescriptor()).removeItemFromCache(pBatchInfo.getBatchMailingId()); } catch (RepositoryException e) {}
	}

	item = mRepository.getItemForUpdate(pBatchInfo.getBatchMailingId(),mRepositoryViewName);
	Boolean boolSummarized = (Boolean)item.getPropertyValue(getSummarizedPropertyName());
	// Returning here still ends the transaction and releases the lock in finally.
	if (boolSummarized != null && boolSummarized.booleanValue()) {
	  pBatchInfo.setSummarized(true);
	  return;
	}

	TemplateEmailPersister.CountsInfo counts = getCountsFromItem( item);

	// Setting the flag, incrementing the mailing totals and updating the row all happen inside one
	// demarcation, with the lock still held.
	item.setPropertyValue(getSummarizedPropertyName(), Boolean.TRUE);
	mEmailPersister.incrementCounts( pBatchInfo.getMailingId(), counts);
	mRepository.updateItem( (MutableRepositoryItem)item );
	if (isLoggingDebug()) logDebug("Summarized batch mailing " + pBatchInfo.getBatchMailingId());

      }catch(RepositoryException re){
	Object[] args = {  pBatchInfo.getBatchMailingId() };
	throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSummarize", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
      }
    } catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    } finally {
      TemplateEmailException eThrow = null;
      try { td.end(); }
      catch (TransactionDemarcationException tde) {
	eThrow = new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
      }
      try { 
	lockManager.releaseWriteLock(strLockName, threadCur);
      } catch (LockManagerException e) {
	eThrow = new TemplateEmailException(e);
      }
      if (eThrow != null) throw eThrow;
    }
  }

  
  /**
   * Reads the four counters of one batch without taking it for update; unset counters come back as
   * 0. Failures reuse the summarize error message.
   */
  @Override
  public TemplateEmailPersister.CountsInfo getCounts(TemplateEmailBatchInfo pBatchInfo) throws TemplateEmailException
  {

    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
      RepositoryItem item = null;
      try {
	item = mRepository.getItem(pBatchInfo.getBatchMailingId(),mRepositoryViewName);
	TemplateEmailPersister.CountsInfo counts = getCountsFromItem( item);
	if (isLoggingDebug()) logDebug("Got counts for item " + pBatchInfo.getBatchMailingId());
	return counts;
      }catch(RepositoryException re){
	Object[] args = { pBatchInfo.getBatchMailingId() };
	throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSummarize", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
      }
    } catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    } finally {
      try { td.end(); }
      catch (TransactionDemarcationException tde) {
	throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
      }
    }
  }

  /**
   * Copies one counter from pCounts into the row. pPropertyName is a logical name, one of numSent,
   * numBounces, numSkipped or numErrors, mapped to the configured property name; any other name
   * throws TemplateEmailException, which passes the RepositoryException handler untouched and
   * still ends the transaction.
   */
  @Override
  public void setPropertyFromCounts(TemplateEmailBatchInfo pBatchInfo, TemplateEmailPersister.CountsInfo pCounts, String pPropertyName) throws TemplateEmailException
  {

  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem item = null;
    String strPropName = null;
    try{
      item = mRepository.getItemForUpdate(pBatchInfo.getBatchMailingId(),mRepositoryViewName);
      if (pPropertyName.equals("numSent")) {
	item.setPropertyValue( getNumSentPropertyName(), pCounts.getNumSent());
      } else if (pPropertyName.equals("numBounces")) {
	item.setPropertyValue( getNumBouncesPropertyName(), pCounts.getNumBounces());
      } else if (pPropertyName.equals("numSkipped")) {
	item.setPropertyValue( getNumSkippedPropertyName(), pCounts.getNumSkipped());
      } else if (pPropertyName.equals("numErrors")) {
	item.setPropertyValue( getNumErrorsPropertyName(), pCounts.getNumErrors());
      } else {
        throw new TemplateEmailException("Unknown property: " + pPropertyName);
      }
      mRepository.updateItem( (MutableRepositoryItem)item );
      if (isLoggingDebug()) logDebug("Set property " + '"' + pPropertyName + '"' + " from " + pCounts + " for item " + pBatchInfo.getBatchMailingId());

    }catch(RepositoryException re){
      Object[] args = { pBatchInfo.getBatchMailingId(), strPropName };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSetProperty", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}

/**
 * Overwrites the sent, skipped and error counters with pCounts, and the bounce count only when
 * pSetBounces is true. strPropName records the last property assigned, so a failure message names
 * it.
 */
@Override
public void setCounts(TemplateEmailBatchInfo pBatchInfo, TemplateEmailPersister.CountsInfo pCounts, boolean pSetBounces) throws TemplateEmailException
{

  TransactionDemarcation td = new TransactionDemarcation();
  try {
    td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem item = null;
    String strPropName = null;
    try{
      item = mRepository.getItemForUpdate(pBatchInfo.getBatchMailingId(),mRepositoryViewName);
      item.setPropertyValue( strPropName = getNumSentPropertyName(), pCounts.getNumSent());
      if(pSetBounces) item.setPropertyValue( strPropName = getNumBouncesPropertyName(), pCounts.getNumBounces());
      item.setPropertyValue( strPropName = getNumSkippedPropertyName(), pCounts.getNumSkipped());
      item.setPropertyValue( strPropName = getNumErrorsPropertyName(), pCounts.getNumErrors());
      mRepository.updateItem( (MutableRepositoryItem)item );
      if (isLoggingDebug()) logDebug("Set counts to " + pCounts + " for item " + pBatchInfo.getBatchMailingId());

    }catch(RepositoryException re){
      Object[] args = { pBatchInfo.getBatchMailingId(), strPropName };
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailCantSetProperty", "atg.userprofiling.ProfileResources", sResourceBundle, args), re);
    }
  } catch (TransactionDemarcationException tde) {
    throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
  } finally {
    try { td.end(); }
    catch (TransactionDemarcationException tde) {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed", "atg.userprofiling.ProfileResources", sResourceBundle), tde);
    }
  }
}

  /**
   * Snapshot of the four counters through getIntValue, so null counters become 0.
   */
  private TemplateEmailPersister.CountsInfo getCountsFromItem(RepositoryItem pItem) {
    TemplateEmailPersister.CountsInfo counts = new TemplateEmailPersister.CountsInfo();
    counts.setNumSent( getIntValue( pItem, getNumSentPropertyName()) );
    counts.setNumBounces( getIntValue( pItem, getNumBouncesPropertyName()) );
    counts.setNumErrors( getIntValue( pItem, getNumErrorsPropertyName()) );
    counts.setNumSkipped( getIntValue( pItem, getNumSkippedPropertyName()) );
    return counts;
  }

  /**
   * One lock name per mailing, e.g. mailing id m42 gives the SUMMARIZATION_LOCK prefix followed by
   * -m42; a null id yields the suffix -null, so every null-id call shares one lock.
   */
  static final String getSummarizationLockNameForMailingId(String pMailingId) {
    return SUMMARIZATION_LOCK + "-" + pMailingId;
  }

}
