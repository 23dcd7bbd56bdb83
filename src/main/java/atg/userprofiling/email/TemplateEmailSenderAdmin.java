package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;

import java.util.Arrays;
import java.util.ResourceBundle;

import javax.transaction.TransactionManager;

/**
 * Administrative operations on template email mailings.
 * 
 * 
 */



public class TemplateEmailSenderAdmin 
	implements TemplateEmailSenderAdminMBean
{
  
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailSenderAdmin.java#3 $$Change: 1174377 $";

  //-------------------------------------
  TemplateEmailPersisterImpl mPersister;
  //-------------------------------------
  TemplateEmailBatchPersisterImpl mBatchPersister;
  //-------------------------------------
  TemplateEmailSender mTemplateEmailSender;
  //-------------------------------------
  BatchEmailPeriodicService mBatchEmailPeriodicService;

  //---------------------------------------
  /** 
   * Resource bundle name 
   **/
  static final String MY_RESOURCE_NAME="atg.userprofiling.ProfileResources";

  static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, 
                                                                            LangLicense.getLicensedDefault());

  /**
   * Return the TM we're using.
   */
  public TransactionManager getTransactionManager() {
	  // Delegates to the persister, so the persister must be set before any transactional admin
	  // call runs.
	  return mPersister.getTransactionManager();
  }
 
  /**
   * Set the persister we use for getting our repository items.
   */
  public void setPersister(TemplateEmailPersisterImpl pPersister) {
    mPersister=pPersister;
  }

  /**
   * Return the persister we use for getting our repository items.
   */
  public TemplateEmailPersisterImpl getPersister() {
    return mPersister;
  }

  /**
   * @param pBatchPersister the batchPersister to set
   */
  public void setBatchPersister(TemplateEmailBatchPersisterImpl pBatchPersister) {
    this.mBatchPersister = pBatchPersister;
  }

  /**
   * @return the batchPersister
   */
  public TemplateEmailBatchPersisterImpl getBatchPersister() {
    return mBatchPersister;
  }

  /**
   * @param pBatchEmailPeriodicService the batchEmailPeriodicService to set
   */
  public void setBatchEmailPeriodicService(BatchEmailPeriodicService pBatchEmailPeriodicService)
  {
    this.mBatchEmailPeriodicService = pBatchEmailPeriodicService;
  }

  /**
   * @return the batchEmailPeriodicService
   */
  public BatchEmailPeriodicService getBatchEmailPeriodicService()
  {
    return mBatchEmailPeriodicService;
  }

  /**
   * Count how many mailings exist for a given group ID.
   */
  public int countMailingsByGroup(String pBatchExecId)
	throws TemplateEmailException
  {
	// Runs outside a transaction, unlike getMailingsByGroup below; a null result from the
	// persister would throw here.
	RepositoryItem[] items = 
		mPersister.getMailingsByGroup(pBatchExecId,null);
	return items.length;
  }
  
  /**
   * Get mailings for a given group ID.
   */
  public AdminMailingItem[] getMailingsByGroup(final String pBatchExecId)
	throws TemplateEmailException
  {
	  TemplateEmailAdminUtil.TemplateEmailTransactionAction action = 
		  new TemplateEmailAdminUtil.TemplateEmailTransactionAction() {
		    // Repository items are read and wrapped inside one transaction so the item views stay
		    // consistent while they are built.
		    protected Object doInTransaction() throws TemplateEmailException {
				RepositoryItem[] items = 
					mPersister.getMailingsByGroup(pBatchExecId,null);
				// A null item array is passed through as null rather than turned into an empty
				// array.
				if (items == null) return null;
				AdminMailingItem adminItems[] = 
					new AdminMailingItem[items.length];
				for (int i = 0; i < items.length; i++) {
					AdminRepositoryMailing armi = 
						new AdminRepositoryMailing(items[i],mPersister);
					adminItems[i] = new AdminMailingItemImpl(armi);
				}
				return adminItems;
		    };
		};
  	return (AdminMailingItem[]) action.doWithTransaction(getTransactionManager());
  }

  /**
   * Get the mailings w/ a given status (all mailings if null) grouped by group ID.
   */
  public AdminMailingGroup[] getGroupedMailingsByStatus(String pStatus)
	throws TemplateEmailException
  {
	// Sorted by batch exec id first so groupMailings sees each group's mailings together; the
	// groups are then re-sorted by start time.
	TemplateEmailInfoImpl[] infos = (TemplateEmailInfoImpl[])
		mPersister.getMailingInfosByStatus(pStatus,/*any*/false,null,
			TemplateEmailAdminUtil.getBatchExecIdSortDirectives(mPersister));
	AdminMailingGroup[] groups = TemplateEmailAdminUtil.groupMailings(infos);
	Arrays.sort(groups,new TemplateEmailAdminUtil.AdminMailingItemStartTimeComparator());
	return groups;
  }

  /**
   * Get mailings w/ a given status
   */
  public AdminMailingItem[] getMailingsByStatus(final String pStatus,final Boolean pBatched)
	throws TemplateEmailException
  {
	TemplateEmailAdminUtil.TemplateEmailTransactionAction action = 
		new TemplateEmailAdminUtil.TemplateEmailTransactionAction() {
		  protected Object doInTransaction() throws TemplateEmailException {
			// A null pBatched asks for both batched and unbatched mailings.
			RepositoryItem[] items = mPersister.getMailingsByStatus(pStatus, pBatched, null);
			if (items == null) return null;
			AdminMailingItem adminItems[] = 
					new AdminMailingItem[items.length];
			for (int i = 0; i < items.length; i++) {
					AdminRepositoryMailing armi = 
						new AdminRepositoryMailing(items[i],mPersister);
					adminItems[i] = new AdminMailingItemImpl(armi);
			}
			return adminItems;
		  };
		};
  	return (AdminMailingItem[]) action.doWithTransaction(getTransactionManager());
  }

  /**
   * @param pStatus The desired status, e.g. "suspended"
   * @param pBatched Whether to count batched mailings. A null value returns
   * both categories.
   * @return A count of all mailings in the desired category.
   * @throws TemplateEmailException
   */
  public int getNumMailingsByStatus(String pStatus, Boolean pBatched)
	throws TemplateEmailException
  {
	  return mPersister.getNumMailingsByStatus(pStatus, pBatched);
  }

  /**
   * Set the status property for a given mailing to CANCELED
   */
  public void cancelMailing(String pMailingId)
  	throws TemplateEmailException
  {
	// The lookup and the status change are separate calls with no shared transaction, so a
	// concurrent change between them is not excluded.
	mPersister.setStatus(mPersister.getInfoFromMailingId(pMailingId,false),
		"canceled");
  }

  /**
   * Set the status property for a given mailing to PENDING
   */
  public void resumeMailing(String pMailingId)
  	throws TemplateEmailException
  {
	mPersister.setStatus(mPersister.getInfoFromMailingId(pMailingId,false),
		"pending");
  }
  
  /**
   * Sets status to CANCELED for all mailings in a given group.
   */
  public void cancelMailingsByGroup(String pBatchExecId)
	throws TemplateEmailException
  {
	TemplateEmailInfo[] mailingInfos =
		mPersister.getMailingInfosByGroup(pBatchExecId,null);
	// Each mailing's status is set separately; if one setStatus throws, the earlier mailings in
	// the group stay changed.
	for (int i = 0; i < mailingInfos.length; i++) {
		mPersister.setStatus(mailingInfos[i],"canceled");
	}
  }

  /**
   * Sets status to PENDING for all mailings in a given group.
   */
  public void resumeMailingsByGroup(String pBatchExecId)
	throws TemplateEmailException
  {
	TemplateEmailInfo[] mailingInfos =
		mPersister.getMailingInfosByGroup(pBatchExecId,null);
	for (int i = 0; i < mailingInfos.length; i++) {
		mPersister.setStatus(mailingInfos[i],"pending");
	}
  }

  /**
   * Get mailing groups by a given property name and value.
   */
  public AdminMailingGroup[] getGroupedMailingsByProperty(final String pPropertyName,
	  final String pValue)
	throws TemplateEmailException
  {
	TemplateEmailAdminUtil.TemplateEmailTransactionAction action = 
		new TemplateEmailAdminUtil.TemplateEmailTransactionAction() {
		  protected Object doInTransaction() throws TemplateEmailException {
			// Each repository item is converted to a TemplateEmailInfoImpl so groupMailings can
			// group by batch exec id inside the same transaction.
			RepositoryItem[] mailings = mPersister.getMailings(null,pPropertyName,pValue, null, null);
			TemplateEmailInfoImpl[] templateEmailInfos = new TemplateEmailInfoImpl[mailings.length];
			for (int i = 0; i < mailings.length; i++) {
				templateEmailInfos[i] = mPersister.createEmailInfoFromRepositoryItem(mailings[i],true);
			}
			AdminMailingGroup[] groups = TemplateEmailAdminUtil.groupMailings(templateEmailInfos);
			Arrays.sort(groups,new TemplateEmailAdminUtil.AdminMailingItemStartTimeComparator());
			return groups;
		  };
		};
  	return (AdminMailingGroup[]) action.doWithTransaction(getTransactionManager());
  }

  /**
   * Get mailing groups by a given property name and value and mailing name.
   */
  public AdminMailingItem[] getMailingsByPropertyAndName(final String pPropertyname,
	  final String pValue, final String pMailingName)
	throws TemplateEmailException
  {
	TemplateEmailAdminUtil.TemplateEmailTransactionAction action = 
		new TemplateEmailAdminUtil.TemplateEmailTransactionAction() {
		  protected Object doInTransaction() throws TemplateEmailException {
			RepositoryItem[] mailings = mPersister.getMailings(null,pPropertyname,pValue,
				mPersister.getNamePropertyName(),pMailingName, null, null);
			TemplateEmailInfoImpl[] templateEmailInfos = new TemplateEmailInfoImpl[mailings.length];
			for (int i = 0; i < mailings.length; i++) {
				templateEmailInfos[i] = 
					mPersister.createEmailInfoFromRepositoryItem(mailings[i],true);
			}
			AdminMailingGroup[] groups = TemplateEmailAdminUtil.groupMailings(templateEmailInfos);
			Arrays.sort(groups,new TemplateEmailAdminUtil.AdminMailingItemStartTimeComparator());
			return groups;
		  };
		};
  	// The transaction action returns AdminMailingGroup[], so this cast to AdminMailingItem[]
  	// succeeds only if AdminMailingGroup is an AdminMailingItem subtype.
  	return (AdminMailingGroup[]) action.doWithTransaction(getTransactionManager());
  }

  /**
   * Tells BatchEmailPeriodicService's running threads to start or continue
   * checking for possible cancellations.
   */
  public void setThreadsCheckForCancellation()
  {
    // These calls go straight to the periodic service, which must be set or they throw
    // NullPointerException.
    mBatchEmailPeriodicService.setThreadsCheckForCancellation();
  }

  /**
   * Whether this server is set to accept batch loads as a BatchEmailServer.
   * {@inheritDoc}
   */
  public boolean getEnabledAsBatchEmailServer()
  {
    return mBatchEmailPeriodicService.isEnabled();
  }

  /**
   * The number of threads we'd use on the BatchEmailPeriodic service.
   */
  public int getNumBatchThreads()
  {
    return mBatchEmailPeriodicService.getNumBatchThreads();
  }

  /**
   * The current number of threads running in BatchEmailPeriodic service.
   */
  public int getCurrentNumBatchThreads()
  {
    return mBatchEmailPeriodicService.getCurrentNumBatchThreads();
  }



}
