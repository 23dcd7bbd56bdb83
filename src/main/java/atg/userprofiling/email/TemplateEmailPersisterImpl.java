package atg.userprofiling.email;

import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RemovedItemException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.transaction.TransactionManager;

/**
 * Data access class for reading and writing TemplateEmailInfo objects to a
 * repository.
 * <p>
 * 
 */
public class TemplateEmailPersisterImpl extends TemplateEmailPersister {

	public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailPersisterImpl.java#4 $$Change: 1179550 $";

	/**
	 * This is the reserved key under which parameter processors are stored inside the serialized
	 * template parameters.
	 */
	static String CONTEXT_PROCESSORS_PARAM_NAME = "atg.userprofiling.email.ContextProcessors";
	/**
	 * Transaction manager for controlling transactions.
	 */
	protected TransactionManager mTransactionManager;
	/**
	 * The associated repository.
	 */
	protected MutableRepository mRepository;
	/**
	 * The name of the repository view to be used.
	 */
	protected String mRepositoryViewName;
	/**
	 * The repository view object.
	 */
	protected RepositoryView mRepositoryView;
	/**
	 * localhost
	 */
	InetAddress mLocalHost;
	/**
	 * This server's name + port
	 */
	String mMailingHostID;
	/**
	 * Property for BatchPersister we use to persist batches of mailings.
	 */
	TemplateEmailBatchPersister mBatchPersister;
	/**
	 * Cache of mailing IDs to their recipients lists, used by getRecipients.
	 */
	Hashtable mMailingIdToRecipients = new Hashtable();
	/**
	 * Keep the mapping of the mailing ID to its lock. It is used in
	 * getRecipients to prevent multiple threads from fetching the same
	 * recipients list from the database at the same time.
	 */
	Hashtable mFetchingMailingIdToLocks = new Hashtable();
	/**
	 * If true, then getRecipients() will cache the recipients lists in the
	 * mMailingIdToRecipients map so that multiple mailpieces can be sent to the
	 * same mailing.
	 */
	boolean mCacheRecipients = true;
	/**
	 * This is a shared zero used to initialize counts and to test for zero errors with equals.
	 */
	static final Integer INT_ZERO = Integer.valueOf(0);
	/**
	 * should we just remove the mailing when it is complete?
	 */
	boolean mDeleteWhenComplete = false;
	/**
	 * Number of recipient fetches between prunes of the recipients cache.
	 */
	int mPruneRecipientsEveryNFetches = 20;
	/**
	 * count of the recipients fetches
	 */
	int mRecipientFetchCount = 0;
	/**
	 * The repository item-descriptor property name for the mailing name.
	 */
	String mNamePropertyName;
	/**
	 * The repository item-descriptor property name for the mailing subject.
	 */
	String mSubjectPropertyName;
	/**
	 * The repository item-descriptor property name for the mailing host ID.
	 */
	String mUniqServerIdPropertyName;
	/**
	 * The repository item-descriptor property name for the mailing From address.
	 */
	String mFromPropertyName;
	/**
	 * The repository item-descriptor property name for the mailing ReplyTo
	 * address.
	 */
	String mReplytoPropertyName;
	/**
	 * The repository item-descriptor property name for the mailing template.
	 */
	String mTemplatePropertyName;

	public void setCacheRecipients(boolean pCacheRecipients) {
		mCacheRecipients = pCacheRecipients;

		// Turning caching off empties the cache at once, so stale lists are not served if caching
		// is turned on again later.
		if (!pCacheRecipients) {
			mMailingIdToRecipients.clear();
		}
	}

	public boolean getCacheRecipients() {
		return mCacheRecipients;
	}

	public String getNamePropertyName() {
		return mNamePropertyName;
	}

	public void setNamePropertyName(String pNamePropertyName) {
		mNamePropertyName = pNamePropertyName;
	}

	public String getSubjectPropertyName() {
		return mSubjectPropertyName;
	}

	public void setSubjectPropertyName(String pSubjectPropertyName) {
		mSubjectPropertyName = pSubjectPropertyName;
	}

	public String getUniqServerIdPropertyName() {
		return mUniqServerIdPropertyName;
	}

	public void setUniqServerIdPropertyName(String pUniqServerIdPropertyName) {
		mUniqServerIdPropertyName = pUniqServerIdPropertyName;
	}

	public String getFromPropertyName() {
		return mFromPropertyName;
	}

	public void setFromPropertyName(String pFromPropertyName) {
		mFromPropertyName = pFromPropertyName;
	}

	public String getReplytoPropertyName() {
		return mReplytoPropertyName;
	}

	public void setReplytoPropertyName(String pReplytoPropertyName) {
		mReplytoPropertyName = pReplytoPropertyName;
	}

	public String getTemplatePropertyName() {
		return mTemplatePropertyName;
	}

	public void setTemplatePropertyName(String pTemplatePropertyName) {
		mTemplatePropertyName = pTemplatePropertyName;
	}

	/**
	 * The repository item-descriptor property name for the mailing alt template
	 * to use in resolving the template URL for the alternate format.
	 */
	String mAltTemplatePropertyName = "altTemplate";

	public String getAltTemplatePropertyName() {
		return mAltTemplatePropertyName;
	}

	public void setAltTemplatePropertyName(String pAltTemplatePropertyName) {
		mAltTemplatePropertyName = pAltTemplatePropertyName;
	}

	/**
	 * The repository item-descriptor property name for the mailing user
	 * execution ID.
	 */
	String mBatchExecutionIdPropertyName = "batchExecId";
	/**
	 * Names of additional email info properties.
	 */
	String[] mAdditionalEmailInfoProperties;

	public void setBatchExecutionIdPropertyName(
			String pBatchExecutionIdPropertyName) {
		mBatchExecutionIdPropertyName = pBatchExecutionIdPropertyName;
	}

	/**
	 * Returns the repository item-descriptor property name for the mailing user
	 * execution ID.
	 */
	public String getBatchExecutionIdPropertyName() {
		return mBatchExecutionIdPropertyName;
	}

	/**
	 * Set the list of additional email info property names.
	 */
	public void setAdditionalEmailInfoProperties(String[] pAdditionalEmailInfoProperties) {
		mAdditionalEmailInfoProperties = pAdditionalEmailInfoProperties;
	}

	/**
	 * Returns the list of additional email info property names.
	 */
	public String[] getAdditionalEmailInfoProperties() {
		return mAdditionalEmailInfoProperties;
	}

	/**
	 * The repository item-descriptor property name for a map of tracking data.
	 */
	String mTrackingDataPropertyName = "trackingData";
	/**
	 * The repository item-descriptor property name for the boolean that
	 * determines whether variables should be filled out beforehand.
	 */
	String mFillFromTemplatePropertyName;
	/**
	 * Property for whether a mailing should be batched for large numbers of
	 * recipients.
	 */
	String mBatchedPropertyName;
	/**
	 * Property for the batch size of the mailing.
	 */
	String mBatchSizePropertyName;
	/**
	 * Property for whether contact fatigue should be ignored for this mailing.
	 */
	String mIgnoreContactFatiguePropertyName;
	/**
	 * Property for whether email should be sent as HTML.
	 */
	String mSendAsHtmlPropertyName;
	/**
	 * Property for whether email should be sent as plain text.
	 */
	String mSendAsTextPropertyName;
	/**
	 * The repository item-descriptor property name for the mailing start time.
	 */
	String mStartTimePropertyName;
	/**
	 * The repository item-descriptor property name for the mailing end time.
	 */
	String mEndTimePropertyName;
	/**
	 * The repository item-descriptor property name for the mailing status.
	 */
	String mStatusPropertyName;
	/**
	 * The repository item-descriptor property name for the number of profiles
	 * in the mailing.
	 */
	String mNumToSendPropertyName;
	/**
	 * The repository item-descriptor property name for the number of profiles
	 * that have been sent.
	 */
	String mNumSentPropertyName;
	/**
	 * The repository item-descriptor property name for the number of hard
	 * bounces.
	 */
	String mNumBouncesPropertyName;
	/**
	 * The repository item-descriptor property name for the number of soft
	 * bounces.
	 */
	String mNumSoftBouncesPropertyName;
	/**
	 * The repository item-descriptor property name for the number of errors
	 * encountered sending email.
	 */
	String mNumErrorsPropertyName;
	/**
	 * The repository item-descriptor property name for the number of profiles
	 * that have been skipped.
	 */
	String mNumSkippedPropertyName;
	/**
	 * The repository item-descriptor property name for the set of parameters
	 * for the mailing.
	 */
	String mParamsPropertyName;
	/**
	 * The repository item-descriptor property name for the list of profiles to
	 * send the mailing to.
	 */
	String mRecipientsPropertyName;
	/**
	 * The repository item-descriptor property name for the email addresses to
	 * send the mailing to.
	 */
	String mEmailAddressesPropertyName;
	/**
	 * The repository item-descriptor property name for the CC: address.
	 */
	String mCcPropertyName;
	/**
	 * The repository item-descriptor property name for the BCC: address.
	 */
	String mBccPropertyName;

	/**
	 * The repository item-descriptor property name for the mailing siteId
	 */
	String mSiteIdPropertyName;

	public void setTrackingDataPropertyName(String pTrackingDataPropertyName) {
		mTrackingDataPropertyName = pTrackingDataPropertyName;
	}

	public String getTrackingDataPropertyName() {
		return mTrackingDataPropertyName;
	}

	public String getFillFromTemplatePropertyName() {
		return mFillFromTemplatePropertyName;
	}

	public void setFillFromTemplatePropertyName(
			String pFillFromTemplatePropertyName) {
		mFillFromTemplatePropertyName = pFillFromTemplatePropertyName;
	}

	public String getBatchedPropertyName() {
		return mBatchedPropertyName;
	}

	public void setBatchedPropertyName(String pBatchedPropertyName) {
		mBatchedPropertyName = pBatchedPropertyName;
	}

	public void setBatchSizePropertyName(String pBatchSizePropertyName) {
		mBatchSizePropertyName = pBatchSizePropertyName;
	}

	public String getBatchSizePropertyName() {
		return mBatchSizePropertyName;
	}

	public String getIgnoreContactFatiguePropertyName() {
		return mIgnoreContactFatiguePropertyName;
	}

	public void setIgnoreContactFatiguePropertyName(
			String pIgnoreContactFatiguePropertyName) {
		mIgnoreContactFatiguePropertyName = pIgnoreContactFatiguePropertyName;
	}

	public String getSendAsHtmlPropertyName() {
		return mSendAsHtmlPropertyName;
	}

	public void setSendAsHtmlPropertyName(String pSendAsHtmlPropertyName) {
		mSendAsHtmlPropertyName = pSendAsHtmlPropertyName;
	}

	public String getSendAsTextPropertyName() {
		return mSendAsTextPropertyName;
	}

	public void setSendAsTextPropertyName(String pSendAsTextPropertyName) {
		mSendAsTextPropertyName = pSendAsTextPropertyName;
	}

	public String getStartTimePropertyName() {
		return mStartTimePropertyName;
	}

	public void setStartTimePropertyName(String pStartTimePropertyName) {
		mStartTimePropertyName = pStartTimePropertyName;
	}

	public String getEndTimePropertyName() {
		return mEndTimePropertyName;
	}

	public void setEndTimePropertyName(String pEndTimePropertyName) {
		mEndTimePropertyName = pEndTimePropertyName;
	}

	public String getStatusPropertyName() {
		return mStatusPropertyName;
	}

	public void setStatusPropertyName(String pStatusPropertyName) {
		mStatusPropertyName = pStatusPropertyName;
	}

	public String getNumToSendPropertyName() {
		return mNumToSendPropertyName;
	}

	public void setNumToSendPropertyName(String pNumToSendPropertyName) {
		mNumToSendPropertyName = pNumToSendPropertyName;
	}

	public String getNumSentPropertyName() {
		return mNumSentPropertyName;
	}

	public void setNumSentPropertyName(String pNumSentPropertyName) {
		mNumSentPropertyName = pNumSentPropertyName;
	}

	public String getNumBouncesPropertyName() {
		return mNumBouncesPropertyName;
	}

	public void setNumBouncesPropertyName(String pNumBouncesPropertyName) {
		mNumBouncesPropertyName = pNumBouncesPropertyName;
	}

	public String getNumSoftBouncesPropertyName() {
		return mNumSoftBouncesPropertyName;
	}

	public void setNumSoftBouncesPropertyName(
			String pNumSoftBouncesPropertyName) {
		mNumSoftBouncesPropertyName = pNumSoftBouncesPropertyName;
	}

	public String getNumErrorsPropertyName() {
		return mNumErrorsPropertyName;
	}

	public void setNumErrorsPropertyName(String pNumErrorsPropertyName) {
		mNumErrorsPropertyName = pNumErrorsPropertyName;
	}

	public String getNumSkippedPropertyName() {
		return mNumSkippedPropertyName;
	}

	public void setNumSkippedPropertyName(String pNumSkippedPropertyName) {
		mNumSkippedPropertyName = pNumSkippedPropertyName;
	}

	public String getParamsPropertyName() {
		return mParamsPropertyName;
	}

	public void setParamsPropertyName(String pParamsPropertyName) {
		mParamsPropertyName = pParamsPropertyName;
	}

	public String getRecipientsPropertyName() {
		return mRecipientsPropertyName;
	}

	public void setRecipientsPropertyName(String pRecipientsPropertyName) {
		mRecipientsPropertyName = pRecipientsPropertyName;
	}

	public String getEmailAddressesPropertyName() {
		return mEmailAddressesPropertyName;
	}

	public void setEmailAddressesPropertyName(
			String pEmailAddressesPropertyName) {
		mEmailAddressesPropertyName = pEmailAddressesPropertyName;
	}

	public String getCcPropertyName() {
		return mCcPropertyName;
	}

	public void setCcPropertyName(String pCcPropertyName) {
		mCcPropertyName = pCcPropertyName;
	}

	public String getBccPropertyName() {
		return mBccPropertyName;
	}

	public void setBccPropertyName(String pBccPropertyName) {
		mBccPropertyName = pBccPropertyName;
	}

	/**
	 * Get the property name used to store siteId.
	 */
	public String getSiteIdPropertyName() {
		return mSiteIdPropertyName;
	}

	public void setSiteIdPropertyName(String pSiteIdPropertyName) {
		mSiteIdPropertyName = pSiteIdPropertyName;
	}

	/**
	 * The default sort directives.
	 */
	SortDirectives mSortDirectives = new SortDirectives();
	/*
	 * The property to sort by.
	 */
	String mSortBy;

	public String getSortBy() {
		return mSortBy;
	}

	/**
	 * Each call appends another ascending directive and never replaces the earlier ones. Setting
	 * sortBy twice sorts by both properties, in the order they were set.
	 */
	public void setSortBy(String pSortBy) {
		mSortBy = pSortBy;
		// 1 = ascending
		SortDirective sortDirective = new SortDirective(pSortBy, 1);

		mSortDirectives.addDirective(sortDirective);
		if (isLoggingDebug()) {
			logDebug("sortDirective = " + sortDirective);
		}
	}

	public boolean getDeleteWhenComplete() {
		return mDeleteWhenComplete;
	}

	public void setDeleteWhenComplete(boolean pDeleteWhenComplete) {
		mDeleteWhenComplete = pDeleteWhenComplete;
	}

	/**
	 * A unique id for this server (host name + session ID port).
	 */
	String mUniqServerId;

	/**
	 * The id is built on first use and then cached: the session id address's host name, or the
	 * local host if none is set, followed by a colon and the port. For example, host "mail1" with
	 * port 8850 gives "mail1:8850". Later changes to the address or port do not change it.
	 */
	public String getUniqServerId() {
		if (mUniqServerId == null) {
			InetAddress addr = getSessionIdAddress();

			if (addr == null) {
				addr = getLocalHost();
			}

			mUniqServerId = addr.getHostName() + ':' + getSessionIdPort();
		}

		return mUniqServerId;
	}

	/**
	 * The InetAddress of the session ID.
	 */
	InetAddress mSessionIdAddress;

	public InetAddress getSessionIdAddress() {
		return mSessionIdAddress;
	}

	public void setSessionIdAddress(InetAddress pSessionIdAddress) {
		mSessionIdAddress = pSessionIdAddress;
	}

	/**
	 * The port of the server (application session instance ID).
	 */
	int mSessionIdPort;

	public int getSessionIdPort() {
		return mSessionIdPort;
	}

	public void setSessionIdPort(int pSessionIdPort) {
		mSessionIdPort = pSessionIdPort;
	}

	/**
	 * Set the transaction manager.
	 */
	public void setTransactionManager(TransactionManager pTransactionManager) {
		mTransactionManager = pTransactionManager;
	}

	/**
	 * Get the transaction manager.
	 */
	public TransactionManager getTransactionManager() {
		return mTransactionManager;
	}

	/**
	 * Sets the repository.
	 */
	public void setRepository(MutableRepository pRepository) {
		mRepository = pRepository;
	}

	/**
	 * Gets the repository.
	 */
	public MutableRepository getRepository() {
		return mRepository;
	}

	/**
	 * Sets the repository view name. Only sets the repository view name if the
	 * repository view name is currently empty.
	 */
	public void setRepositoryViewName(String pRepositoryViewName) {
		// Only the first non-null value is kept, and later calls are ignored. Setting null keeps
		// the name open for a later value.
		if (mRepositoryViewName == null) {
			mRepositoryViewName = pRepositoryViewName;
		}
	}

	/**
	 * Gets the repository view name.
	 */
	public String getRepositoryViewName() {
		return mRepositoryViewName;
	}

	/**
	 * Gets the repository view.
	 */
	public RepositoryView getRepositoryView() throws RepositoryException {
		// The view is cached on first use. A view set here or in doStartService is never
		// refreshed.
		if (mRepositoryView == null) {
			mRepositoryView = mRepository.getView(mRepositoryViewName);
		}

		return mRepositoryView;
	}

	/**
	 * Default constructor.
	 */
	public TemplateEmailPersisterImpl() {
	}

	/**
	 * Set the batchPersister property.
	 */
	public void setBatchPersister(TemplateEmailBatchPersister pBatchPersister) {
		mBatchPersister = pBatchPersister;
	}

	/**
	 * Get the batchPersister property.
	 */
	public TemplateEmailBatchPersister getBatchPersister() {
		return mBatchPersister;
	}
	/*
	 * TemplateEmailPersister impl
	 */

	/**
	 * Persist a set of email Info objects to the database.
	 */
	@Override
	public boolean persistEmailInfo(TemplateEmailInfo pEmailInfo,
			Collection pRecipients) throws TemplateEmailException {
		TransactionDemarcation td = null;
		TemplateEmailInfoImpl emailInfo;

		try {
			emailInfo = (TemplateEmailInfoImpl) pEmailInfo;
		} catch (ClassCastException e) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailMustBeTemplateEmailInfoImpl",
					"atg.userprofiling.ProfileResources", sResourceBundle));
		}

		if (isLoggingDebug()) {
			logDebug("Persisting Mailing " + emailInfo.getMailingName());
		}

		// A mailing that already has an id counts as saved. The method returns false and writes
		// nothing.
		if (emailInfo.getMailingId() != null) {
			if (isLoggingDebug()) {
				logDebug("Mailing " + emailInfo.getMailingName()
						+ " (id: "
						+ emailInfo.getMailingId() + ") "
						+ " is already saved");
			}

			return false;
		}

		td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
			// Transient profiles are dropped before counting. The count of what remains drives the
			// batch size, the numToSend value and the batch creation, so all three agree.
			Collection permanentProfiles = removeTransientProfiles(pRecipients);

			if (permanentProfiles.size() > 0) {
				// The batch size is computed before persistMailing so that the stored mailing
				// already carries it. Batches are created only after the item and its recipients
				// exist.
				if (emailInfo.isBatched()) {
					// this is a batched mailing, the recipients are used to
					// calculate the batch size.
					getBatchPersister().calculateBatchSizeForMailing(
							emailInfo, permanentProfiles.size());
				}

				MutableRepositoryItem item = persistMailing(emailInfo,
						permanentProfiles.size());

				relateProfilesToMailing(emailInfo, permanentProfiles, item);

				if (emailInfo.isBatched()) {
					getBatchPersister().createBatchesForMailing(emailInfo,
							permanentProfiles.size());
				}

			} else {
				if (isLoggingWarning()) {
					// There are no persistent profiles in recipients; just
					// log a warning, and do not persist object to repository.
					logWarning(ResourceUtils.getMsgResource("emailNoPermanentProfiles",
							"atg.userprofiling.ProfileResources",
							sResourceBundle, null));
				}

				// The transaction is still ended by the finally block on this early return, and
				// nothing is written.
				return false;
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				if (td != null) {
					td.end();
				}
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}

		return true;
	}

	private Collection removeTransientProfiles(Collection pRecipients) {
		// The first loop only looks for a transient profile. If none is found, the caller's own
		// collection is returned with no copy made. On the first transient profile, a second pass
		// builds a filtered list and logs a warning for each profile it drops.
		Iterator i = pRecipients.iterator();
		// Only build a filtered copy if a transient profile is present
		while (i.hasNext()) {
			Object o = i.next();

			if (o instanceof RepositoryItem
					&& ((RepositoryItem) o).isTransient()) {
				Collection permanentProfiles = new ArrayList();

				// The iterator is restarted from the beginning so that entries already passed by
				// the first loop are included in the filtered list.
				for (i = pRecipients.iterator(); i.hasNext();) {
					o = i.next();

					if (o instanceof RepositoryItem
							&& ((RepositoryItem) o).isTransient()) {
						if (isLoggingWarning()) {
							Object[] args = new Object[1];
							args[0] = o;
							logWarning(ResourceUtils.getMsgResource(
									"emailCantPersistTransientProfile",
									"atg.userprofiling.ProfileResources",
									sResourceBundle, args));
						}
					} else {
						permanentProfiles.add(o);
					}
				}

				return permanentProfiles;
			}
		}

		return pRecipients;
	}

	private MutableRepositoryItem persistMailing(TemplateEmailInfoImpl pEmailInfo,
			int numProfiles) throws TemplateEmailException {
		MutableRepositoryItem item = null;
		String theId = null;

		try {
			item = mRepository.createItem(mRepositoryViewName);
			setRepositoryPropertiesFromEmailInfo(item, pEmailInfo, numProfiles);
			item = (MutableRepositoryItem) mRepository.addItem(item);
			theId = item.getRepositoryId();
			pEmailInfo.setMailingId(theId);

			if (isLoggingDebug()) {
				logDebug("Mailing " + pEmailInfo.getMailingName() + " (id: "
						+ theId + ") " + " has been saved");
			}

			return item;
		} catch (RepositoryException re) {
			Object[] args = new Object[1];
			args[0] = theId;
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailCantPersistMailing",
					"atg.userprofiling.ProfileResources", sResourceBundle,
					args), re);
		}
	}

	/**
	 * When persisting a TemplateEmailInfo object for the first time, all the parts
	 * of the object are put in its appropriate bucket.
	 */
	protected void setRepositoryPropertiesFromEmailInfo(
			MutableRepositoryItem pItem, TemplateEmailInfoImpl pEmailInfo,
			int numProfiles) throws RepositoryException, TemplateEmailException {
		MessageContentProcessor messageContentProcessor = pEmailInfo
				.getContentProcessor();

		pItem.setPropertyValue(getNamePropertyName(),
				pEmailInfo.getMailingName());
		pItem.setPropertyValue(getSubjectPropertyName(),
				pEmailInfo.getMessageSubject());
		pItem.setPropertyValue(getUniqServerIdPropertyName(), getUniqServerId());
		pItem.setPropertyValue(getFromPropertyName(),
				pEmailInfo.getMessageFrom());
		pItem.setPropertyValue(getReplytoPropertyName(),
				pEmailInfo.getMessageReplyTo());
		pItem.setPropertyValue(getTemplatePropertyName(),
				pEmailInfo.getTemplateURL());

		if (pEmailInfo.getAltTemplateURL() != null) {
			pItem.setPropertyValue(getAltTemplatePropertyName(),
					pEmailInfo.getAltTemplateURL());
		}

		if (pEmailInfo.getBatchExecutionId() != null) {
			pItem.setPropertyValue(getBatchExecutionIdPropertyName(),
					pEmailInfo.getBatchExecutionId());
		}

		pItem.setPropertyValue(getTrackingDataPropertyName(),
				pEmailInfo.getTrackingData());
		pItem.setPropertyValue(getCcPropertyName(), pEmailInfo.getMessageCc());
		pItem.setPropertyValue(getBccPropertyName(), pEmailInfo.getMessageBcc());
		pItem.setPropertyValue(getFillFromTemplatePropertyName(),
				(pEmailInfo.getFillFromTemplate()) ? Boolean.TRUE : Boolean.FALSE);
		pItem.setPropertyValue(getBatchedPropertyName(), (pEmailInfo.isBatched()) ? Boolean.TRUE : Boolean.FALSE);
		pItem.setPropertyValue(getIgnoreContactFatiguePropertyName(), (pEmailInfo.getIgnoreContactFatigue()) ? Boolean.TRUE : Boolean.FALSE);
		pItem.setPropertyValue(getBatchSizePropertyName(),
				pEmailInfo.getBatchSize());

		// The sendAsHtml and sendAsText flags are stored as "yes" or "no" strings, and only when
		// the content processor is an HtmlContentProcessor.
		if (messageContentProcessor instanceof HtmlContentProcessor) {
			HtmlContentProcessor htmlContentProcessor = (HtmlContentProcessor) messageContentProcessor;
			pItem.setPropertyValue(getSendAsHtmlPropertyName(),
					(htmlContentProcessor.getSendAsHtml()) ? "yes" : "no");
			pItem.setPropertyValue(getSendAsTextPropertyName(),
					(htmlContentProcessor.getSendAsText()) ? "yes" : "no");
		}

		pItem.setPropertyValue(getStartTimePropertyName(), new Timestamp(System
				.currentTimeMillis()));
		pItem.setPropertyValue(getStatusPropertyName(), "pending");
		pItem.setPropertyValue(getNumToSendPropertyName(), Integer
				.valueOf(numProfiles));

		// Every count starts at zero, and the status starts as "pending" with the start time set
		// to now.
		pItem.setPropertyValue(getNumSentPropertyName(), INT_ZERO);
		pItem.setPropertyValue(getNumBouncesPropertyName(), INT_ZERO);
		pItem.setPropertyValue(getNumSoftBouncesPropertyName(), INT_ZERO);
		pItem.setPropertyValue(getNumErrorsPropertyName(), INT_ZERO);
		pItem.setPropertyValue(getNumSkippedPropertyName(), INT_ZERO);
		pItem.setPropertyValue(getSiteIdPropertyName(),
				pEmailInfo.getSiteId());

		// parameters
		Map mapTemplateParameters = pEmailInfo.getTemplateParameters();

		// The processors are stored inside the serialized parameter map under a reserved key, in a
		// copy, so the caller's map is not changed. createEmailInfoFromRepositoryItem takes them
		// back out of the map.
		if (pEmailInfo.getParameterProcessors() != null
				&& pEmailInfo.getParameterProcessors().length > 0) {
			// only store the processors if some are specified
			Map mapCopy = new HashMap();

			if (mapTemplateParameters != null) {
				mapCopy.putAll(mapTemplateParameters);
			}

			mapCopy.put(CONTEXT_PROCESSORS_PARAM_NAME,
					pEmailInfo.getParameterProcessors());
			mapTemplateParameters = mapCopy;

		}

		try {
			pItem.setPropertyValue(getParamsPropertyName(),
					serializeParameters(mapTemplateParameters));
			return;
		} catch (IOException e) {
			Object[] args = new Object[1];
			args[0] = pItem.getRepositoryId();
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailCantSetParameters", "atg.userprofiling.ProfileResources",
					sResourceBundle, args), e);
		}
	}

	/**
	 * Given a repository ID for a mailing's repository item, delete the item.
	 * The batches of a batched mailing are deleted as well.
	 * 
	 * @param String
	 *            pRepositoryId
	 */
	public void removeById(String pRepositoryId)
			throws TemplateEmailException {
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			try {
				RepositoryItem mailingItem = mRepository.getItem(
						pRepositoryId, mItemDescriptorName);

				if (mailingItem != null) {
					// Batches are removed one by one before the mailing itself. A missing mailing
					// item skips batch removal, but the removeItem call is still made.
					Boolean boolBatched = (Boolean) mailingItem.getPropertyValue(getBatchedPropertyName());

					if (Boolean.TRUE.equals(boolBatched)) {
						// this is a batched mailing. remove the batches as well.
						RepositoryItem[] batchMailings = mBatchPersister.getBatchMailingsByMailingIdAndStatus(
								pRepositoryId, null, null, -1);

						// cMailings is computed here but not used afterwards.
						int cMailings = batchMailings == null ? 0 : batchMailings.length;

						if (batchMailings != null) {
							for (int i = 0; i < batchMailings.length; i++) {
								mBatchPersister.removeById(batchMailings[i].getRepositoryId());
							}
						}
					}
				}

				// Removal uses the configured descriptor name through its getter, while the lookup
				// above reads the same field directly.
				mRepository.removeItem(pRepositoryId,
						getMailingItemDescriptorName());
			} catch (RepositoryException re) {
				Object[] args = new Object[1];
				args[0] = pRepositoryId;
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantRemoveMailing",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Removes all mailings in status pStatus. Returns the number of mailings
	 * removed.
	 */
	public int removeAllByStatus(String pStatus, boolean pThisServer)
			throws TemplateEmailException {
		return removeAllByStatus(pStatus, pThisServer, null);
	}

	/**
	 * Removes all mailings in status pStatus. Returns the number of mailings
	 * removed. If pBatched is not null, only batched or only non-batched
	 * mailings are removed.
	 */
	public int removeAllByStatus(String pStatus, boolean pThisServer,
			Boolean pBatched) throws TemplateEmailException {
		RepositoryItem[] completedMailings = getMailingsByStatus(pStatus,
				pThisServer, pBatched, null);

		// A null query result means zero mailings removed.
		int numMailings = (completedMailings == null) ? 0
				: completedMailings.length;

		// Each removal gets its own demarcation, and removeById begins one of its own as well. A
		// failure stops the loop, and mailings removed before it stay removed.
		for (int i = 0; i < numMailings; i++) {
			TransactionDemarcation td = new TransactionDemarcation();

			try {
				td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

				if (isLoggingDebug()) {
					logDebug("Removing mailing "
							+ completedMailings[i].getRepositoryId());
				}

				removeById(completedMailings[i].getRepositoryId());
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionBeginFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			} finally {
				try {
					td.end();
				} catch (TransactionDemarcationException tde) {
					throw new TemplateEmailException(ResourceUtils.getMsgResource(
							"emailTransactionEndFailed",
							"atg.userprofiling.ProfileResources", sResourceBundle),
							tde);
				}
			}
		}

		// The count is the number found by the query, not the number confirmed removed, because
		// any failure throws before this point.
		return numMailings;
	}

	/**
	 * Relates user profiles and email addresses to the mailing's repository
	 * item. This should only be called right after the mailing has been saved
	 * by persistMailing().
	 */
	private void relateProfilesToMailing(TemplateEmailInfoImpl pEmailInfo,
			Collection pRecipients, MutableRepositoryItem pMailingItem)
			throws TemplateEmailException {
		// The recipient and address lists are taken from the saved item and appended to in place.
		// Entries that are neither RepositoryItems nor Strings are ignored.
		List recipientList = (List) pMailingItem.getPropertyValue(getRecipientsPropertyName());
		List emailAddressList = (List) pMailingItem.getPropertyValue(getEmailAddressesPropertyName());

		for (Iterator i = pRecipients.iterator(); i.hasNext();) {
			Object o = i.next();

			if (o instanceof RepositoryItem) {
				if (isLoggingDebug()) {
					logDebug("Adding recipient " + o);
				}

				recipientList.add(o);
			} else if (o instanceof String) {
				if (isLoggingDebug()) {
					logDebug("Adding recipient " + o);
				}

				emailAddressList.add(o);
			}
		}
	}

	/*
	 * Nucleus impl
	 */

	/**
	 * Starts the service -- verifies the repository.
	 */
	@Override
	public void doStartService() throws ServiceException {
		if (isLoggingDebug()) {
			logDebug("Starting TemplateEmailPersister");
		}

		try {
			if (mRepositoryView == null) {
				mRepositoryView = mRepository.getView(mRepositoryViewName);
			}
		} catch (RepositoryException re) {
			Object[] args = new Object[1];
			args[0] = mRepositoryViewName;
			throw new ServiceException(ResourceUtils.getMsgResource("emailCantGetView",
					"atg.userprofiling.ProfileResources", sResourceBundle, args));
		}

		// The service refuses to start without a descriptor name or a descriptor that resolves.
		// Later lookups depend on both.
		if (getMailingItemDescriptorName() == null) {
			throw new ServiceException(
					ResourceUtils.getMsgResource("emailNoMailingDescriptorName",
							"atg.userprofiling.ProfileResources",
							sResourceBundle));
		}

		if (getItemDescriptor() == null) {
			Object[] args = new Object[1];
			args[0] = getMailingItemDescriptorName();
			throw new ServiceException(
					ResourceUtils.getMsgResource("emailNoMailingDescriptor",
							"atg.userprofiling.ProfileResources",
							sResourceBundle, args));
		}
	}

	/**
	 * Stops the service.
	 */
	@Override
	public void doStopService() throws ServiceException {
		if (isLoggingDebug()) {
			logDebug("Stopping TemplateEmailPersister");
		}
	}

	// ========== ========== ==========
	// mailing status
	// ========== ========== ==========

	/**
	 * Get the status for the passed email info.
	 * 
	 * @param TemplateEmailInfo
	 *            pEmailInfo
	 * @return the status from the repository
	 * @exception TemplateEmailException
	 *                if there is an error looking up the status
	 */
	@Override
	public String getStatus(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException {
		// The mailing must already be saved. An info with no mailing id passes a null id to the
		// lookup.
		return getStatus(pEmailInfo.getMailingId());
	}

	/**
	 * Get the status for the item corresponding to the passed mailing id
	 * 
	 * @param String
	 *            pMailingId
	 * @return the status from the repository
	 * @exception TemplateEmailException
	 *                if there is an error looking up the status
	 */
	public String getStatus(String pMailingId) throws TemplateEmailException {
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			RepositoryItem item = null;
			String theStatus = null;

			try {
				// No null check follows this lookup. An unknown id fails when the status is read,
				// and pruneRecipientsCache relies on that failure to drop entries.
				item = mRepository.getItem(pMailingId, mRepositoryViewName);
				theStatus = (String) item.getPropertyValue(getStatusPropertyName());

				if (isLoggingDebug()) {
					logDebug("Getting status for mailing " + pMailingId
							+ " Status = " + theStatus);
				}
			} catch (RepositoryException re) {
				Object[] args = new Object[1];
				args[0] = pMailingId;
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantGetStatus",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}

			return theStatus;
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Sets the status of the email in the database.
	 * 
	 * @param TemplateEmailInfo
	 *            pEmailInfo
	 * @param String
	 *            pStatus
	 */
	@Override
	public void setStatus(TemplateEmailInfo pEmailInfo, String pStatus)
			throws TemplateEmailException {
		TemplateEmailInfoImpl emailInfo;

		try {
			emailInfo = (TemplateEmailInfoImpl) pEmailInfo;
		} catch (ClassCastException e) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailMustBeTemplateEmailInfoImpl",
					"atg.userprofiling.ProfileResources", sResourceBundle));
		}

		// we're going to grab a lock if this mailing is batched. this lock will
		// be released in the finally block at the end.
		boolean isBatched = pEmailInfo.isBatched();
		String strLockName = null;
		ClientLockManager lockManager = null;
		Thread threadCur = null;

		// For batched mailings, a write lock named per mailing id is taken before the transaction
		// begins. This serializes status changes with other users of the same lock name. The lock
		// is released in the finally block after the transaction ends.
		if (isBatched) {
			strLockName = TemplateEmailBatchPersisterImpl.getSummarizationLockNameForMailingId(emailInfo.getMailingId());

			lockManager = getClientLockManagerObject();
			threadCur = Thread.currentThread();

			try {
				lockManager.acquireWriteLock(strLockName, threadCur);
			} catch (DeadlockException e) {
				throw new TemplateEmailException(e);
			}
		}

		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			MutableRepositoryItem item = null;

			try {
				item = mRepository.getItemForUpdate(emailInfo.getMailingId(),
						mRepositoryViewName);

				// A missing item returns without error. It is logged as an error only when the
				// status is not "completed" and delete-when-complete is off, because in those two
				// cases a removed item is expected.
				if (item == null) {
					// the item has been removed
					if (pStatus.equals("completed")
							|| getDeleteWhenComplete()) {
						// this is not an error, but just a normal occurrence
					} else {
						logError("Cannot set status " + pStatus + " for item "
								+ emailInfo.getMailingId()
								+ " it has been deleted.");
					}

					return;
				}

				// For batched mailings, setting the same status again is skipped. This avoids
				// rewriting the item and pushing the status to every batch a second time.
				if (isBatched && pStatus.equals(getStatus(emailInfo.getMailingId()))) {
					// the status is unchanged.
					return;
				}

				// A completed mailing is deleted, not updated, only when delete-when-complete is
				// on and the error count is exactly zero. A null error count does not equal
				// INT_ZERO, so such a mailing is kept.
				if (pStatus.equals("completed")
						&& getDeleteWhenComplete()
						&& INT_ZERO.equals(getNumErrors(emailInfo.getMailingId()))) {
					removeById(emailInfo.getMailingId());
				} else {
					item.setPropertyValue(getStatusPropertyName(), pStatus);
					mRepository.updateItem(item);

					Boolean boolBatched = (Boolean) item.getPropertyValue(getBatchedPropertyName());

					// The status is copied to every batch of a batched mailing except when the new
					// status is "canceled".
					if (Boolean.TRUE.equals(boolBatched)) {
						// propagate the status to the batches of this mailing,
						// unless it is being canceled.
						if (!"canceled".equals(pStatus)) {
							RepositoryItem[] batchMailings = mBatchPersister.getBatchMailingsByMailingId(item.getRepositoryId());

							if (batchMailings != null) {
								for (int i = 0; i < batchMailings.length; i++) {
									mBatchPersister.setStatus(
											batchMailings[i].getRepositoryId(),
											pStatus);
								}
							}
						}
					}

					if (isLoggingDebug()) {
						logDebug("Status for mailing "
								+ emailInfo.getMailingName()
								+ " set to "
								+ item.getPropertyValue(getStatusPropertyName()));
					}
				}
			} catch (RepositoryException re) {
				Object[] args = new Object[1];
				args[0] = emailInfo.getMailingId();
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantSetStatus",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				// If ending the transaction fails, the lock is released here before the exception
				// is thrown, because the release below would not be reached. Any failure during
				// that release is ignored so that the transaction error is the one reported.
				if (strLockName != null) {
					try {
						lockManager.releaseWriteLock(strLockName);
					} catch (LockManagerException lme) {
					}
				}

				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}

			// This is the normal release of the lock after the transaction ends. It is skipped for
			// unbatched mailings, which never took a lock.
			if (strLockName != null) {
				try {
					lockManager.releaseWriteLock(strLockName);
				} catch (LockManagerException lme) {
					throw new TemplateEmailException(lme);
				}
			}
		}
	}

	/**
	 * Get the numToSend column of the database.
	 * 
	 * @param String
	 *            pMailingId
	 * @return the number of email messages to send in this mailing.
	 * @exception TemplateEmailException
	 *                if there is an error looking up the number to send.
	 */
	@Override
	public Integer getNumToSend(String pMailingId)
			throws TemplateEmailException {
		Integer retVal = getIntegerValue(pMailingId, getNumToSendPropertyName());
		return retVal;
	}

	/**
	 * Get the numSent column of the database.
	 * 
	 * @param String
	 *            pMailingId
	 * @return the number of email messages sent in this mailing.
	 * @exception TemplateEmailException
	 *                if there is an error looking up the number sent.
	 */
	@Override
	public Integer getNumSent(String pMailingId) throws TemplateEmailException {
		Integer retVal = getIntegerValue(pMailingId, getNumSentPropertyName());
		return retVal;
	}

	/**
	 * Get the numErrors column of the database.
	 * 
	 * @param String
	 *            pMailingId
	 * @return the number of email messages not sent due to errors in this
	 *         mailing.
	 * @exception TemplateEmailException
	 *                if there is an error looking up the number not sent.
	 */
	@Override
	public Integer getNumErrors(String pMailingId)
			throws TemplateEmailException {
		Integer retVal = getIntegerValue(pMailingId, getNumErrorsPropertyName());
		return retVal;
	}

	/**
	 * Get the numBounces column of the database.
	 * 
	 * @param String
	 *            pMailingId
	 * @return the number of email messages bounced in this mailing.
	 * @exception TemplateEmailException
	 *                if there is an error looking up the number bounced.
	 */
	@Override
	public Integer getNumBounces(String pMailingId)
			throws TemplateEmailException {
		Integer retVal = getIntegerValue(pMailingId, getNumBouncesPropertyName());
		return retVal;
	}

	/**
	 * Get the numSoftBounces column of the database.
	 * 
	 * @param String
	 *            pMailingId
	 * @return the number of email messages soft bounced in this mailing.
	 * @exception TemplateEmailException
	 *                if there is an error looking up the number soft bounced.
	 */
	@Override
	public Integer getNumSoftBounces(String pMailingId)
			throws TemplateEmailException {
		Integer retVal = getIntegerValue(pMailingId, getNumSoftBouncesPropertyName());
		return retVal;
	}

	/**
	 * Get the numSkipped column of the database.
	 * 
	 * @param String
	 *            pMailingId
	 * @return the number of email messages skipped in this mailing.
	 * @exception TemplateEmailException
	 *                if there is an error looking up the number skipped.
	 */
	@Override
	public Integer getNumSkipped(String pMailingId)
			throws TemplateEmailException {
		Integer retVal = getIntegerValue(pMailingId, getNumSkippedPropertyName());
		return retVal;
	}

	/**
	 * Safely obtains an int value from a RepositoryItem for the specified database
	 * column, interpreting a null as 0.
	 * 
	 * @param RepositoryItem
	 *            pItem
	 * @param String
	 *            pColumnName
	 * @return the int value of the given database column in pItem.
	 * @exception TemplateEmailException
	 *                if there is an error looking up the value
	 */
	private int getIntValue(RepositoryItem pItem, String pColumnName)
			throws TemplateEmailException {
		// A null value counts as 0. A value of any other type fails the Integer cast.
		Integer intReturn = (Integer) pItem.getPropertyValue(pColumnName);

		if (intReturn == null) {
			return 0;
		}

		return intReturn.intValue();
	}

	/**
	 * Obtains an Integer value for the specified database column from the
	 * mailing with the given id.
	 * 
	 * @param String
	 *            pMailingId
	 * @param String
	 *            pColumnName
	 * @return the Integer value of the given database column of the mailing.
	 * @exception TemplateEmailException
	 *                if the mailing is not found or there is an error looking
	 *                up the value
	 */
	private Integer getIntegerValue(String pMailingId, String pColumnName)
			throws TemplateEmailException {
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			RepositoryItem item = null;

			try {
				item = mRepository.getItem(pMailingId, mRepositoryViewName);

				// A missing mailing raises an exception here, while a missing property value is
				// returned as null.
				if (item == null) {
					Object[] args = new Object[2];
					args[0] = pMailingId;
					args[1] = mRepositoryViewName;
					throw new TemplateEmailException(ResourceUtils.getMsgResource(
							"emailCantGetItem",
							"atg.userprofiling.ProfileResources",
							sResourceBundle, args));
				}

				Integer val = (Integer) item.getPropertyValue(pColumnName);
				return val;
			} catch (RepositoryException re) {
				Object[] args = new Object[2];
				args[0] = pColumnName;
				args[1] = pMailingId;
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantGetProperty",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Increment the numSent column of the mailing by one.
	 * 
	 * @param TemplateEmailInfo
	 *            pEmailInfo
	 */
	@Override
	public void incrementNumSent(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException {
		incrementValue(pEmailInfo, getNumSentPropertyName());
	}

	/**
	 * Increment the numErrors column of the mailing by one.
	 * 
	 * @param TemplateEmailInfo
	 *            pEmailInfo
	 */
	@Override
	public void incrementNumErrors(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException {
		incrementValue(pEmailInfo, getNumErrorsPropertyName());
	}

	/**
	 * Increment the numSkipped column of the mailing by one.
	 * 
	 * @param TemplateEmailInfo
	 *            pEmailInfo
	 */
	@Override
	public void incrementNumSkipped(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException {
		incrementValue(pEmailInfo, getNumSkippedPropertyName());
	}

	/**
	 * Increment the column corresponding to pColumnName in this mailing.
	 */
	private void incrementValue(TemplateEmailInfo pEmailInfo, String pColumnName)
			throws TemplateEmailException {
		updateValue(pEmailInfo, pColumnName, true);
	}

	/**
	 * Increment (true) or decrement (false) the value of pColumnName by one.
	 */
	private void updateValue(TemplateEmailInfo pEmailInfo, String pColumnName,
			boolean pIncrement) throws TemplateEmailException {
		updateValue(pEmailInfo, pColumnName, pIncrement ? 1 : -1);
	}

	/**
	 * Increment the column corresponding to pColumnName in this mailing.
	 */
	private void updateValue(TemplateEmailInfo pEmailInfo, String pColumnName,
			int pIncrement) throws TemplateEmailException {
		TemplateEmailInfoImpl emailInfo;

		try {
			emailInfo = (TemplateEmailInfoImpl) pEmailInfo;
		} catch (ClassCastException e) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailMustBeTemplateEmailInfoImpl",
					"atg.userprofiling.ProfileResources", sResourceBundle));
		}

		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			MutableRepositoryItem item = null;

			try {
				item = mRepository.getItemForUpdate(emailInfo.getMailingId(),
						mRepositoryViewName);

				Integer numSent = (Integer) item.getPropertyValue(pColumnName);
				// The current value must be non-null; there is no null-to-zero fallback here,
				// unlike getIntValue. For example, with pIncrement -1 a stored 5 becomes 4.
				Integer newVal = (numSent.intValue() + pIncrement);

				item.setPropertyValue(pColumnName, newVal);

				mRepository.updateItem(item);

				if (isLoggingDebug()) {
					logDebug(pColumnName
							+ " for mailing "
							+ emailInfo.getMailingName()
							+ " set to "
							+ item.getPropertyValue(pColumnName));
				}
			} catch (RepositoryException re) {
				Object[] args = new Object[2];
				args[0] = pColumnName;
				args[1] = emailInfo.getMailingId();
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantSetProperty",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	private void incrementItemValue(MutableRepositoryItem pMailing,
			String pColumnName, int pIncrement) throws TemplateEmailException {
		// A zero delta leaves the property untouched. Otherwise the stored Integer must be
		// non-null. For example, a stored 7 with a delta of 3 becomes 10.
		if (pIncrement == 0) {
			return;
		}

		Integer numSent = (Integer) pMailing.getPropertyValue(pColumnName);
		Integer newVal = (numSent.intValue() + pIncrement);
		pMailing.setPropertyValue(pColumnName, newVal);
	}

	/**
	 * Updates the time the mailing actually started being sent.
	 * 
	 * @param TemplateEmailInfo
	 *            pEmailInfo
	 */
	@Override
	public void setStartTime(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException {
		setTime(pEmailInfo, getStartTimePropertyName());
	}

	/**
	 * Updates the time the mailing finished being sent.
	 * 
	 * @param pEmailInfo
	 *            a TemplateEmailInfo, which must be a TemplateEmailInfoImpl
	 */
	@Override
	public void setEndTime(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException {
		setTime(pEmailInfo, getEndTimePropertyName());
	}

	/**
	 * Sets the time in the given repository item.
	 * 
	 * @param pEmailInfo
	 *            a TemplateEmailInfo, which must be a TemplateEmailInfoImpl
	 * @param pPropName
	 *            the repository property name to set.
	 */
	private void setTime(TemplateEmailInfo pEmailInfo, String pPropName)
			throws TemplateEmailException {
		TemplateEmailInfoImpl emailInfo;

		try {
			emailInfo = (TemplateEmailInfoImpl) pEmailInfo;
		} catch (ClassCastException e) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailMustBeTemplateEmailInfoImpl",
					"atg.userprofiling.ProfileResources", sResourceBundle));
		}

		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			MutableRepositoryItem item = null;

			try {
				item = mRepository.getItemForUpdate(emailInfo.getMailingId(),
						mRepositoryViewName);

				if (item == null) {
					if (getDeleteWhenComplete()) {
						// this is not an error, but just a normal occurrence
					} else {
						logError("Can't set time for item "
								+ emailInfo.getMailingId()
								+ " it has been deleted.");
					}

					return;
				}

				Timestamp ts = new Timestamp(System.currentTimeMillis());
				item.setPropertyValue(pPropName, ts);
				mRepository.updateItem(item);

				if (isLoggingDebug()) {
					logDebug(pPropName
							+ " for mailing "
							+ emailInfo.getMailingName()
							+ " set to "
							+ item.getPropertyValue(pPropName));
				}
			} catch (RepositoryException re) {
				Object[] args = new Object[2];
				args[0] = pPropName;
				args[1] = emailInfo.getMailingId();
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantSetProperty",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	// ============================================================
	// Get lists of mailings
	// ============================================================

	/**
	 * Get the number of mailings in the given state.
	 * 
	 * @return the number of mailings in the given state. Will be 0 for no
	 *         matching mailings.
	 */
	public int getNumMailingsByStatus(String pStatus, Boolean pBatched)
			throws TemplateEmailException {
		RepositoryItem[] mailings = getMailingsByStatus(pStatus, pBatched, null);

		return (mailings == null) ? 0 : mailings.length;
	}

	/**
	 * Get the email mailings with the given status in the repository.
	 */
	RepositoryItem[] getMailingsByStatus(String pStatus, Boolean pBatched,
			SortDirectives pSortDirectives) throws TemplateEmailException {
		// Batched mailings are looked up across all servers, while all other cases are limited to
		// this server's id.
		boolean bThisServer = true;

		// Special case for batched mailings - don't filter out mailings by
		// host id
		if (Boolean.TRUE.equals(pBatched)) {
			bThisServer = false;
		}

		RepositoryItem[] mailings = getMailingsByStatus(pStatus, bThisServer,
				pBatched, pSortDirectives);
		return mailings;
	}

	/**
	 * Get the number of mailings of this server, batched or not, with the
	 * given status.
	 * 
	 * @return the number of mailings in the given state.
	 */
	int getNumAllMailingsByStatus(String pStatus) throws TemplateEmailException {
		RepositoryItem[] items = getMailingsByStatus(pStatus, true, null, null);
		return (items == null) ? 0 : items.length;
	}

	/**
	 * Get all mailing items corresponding to mailings in the given status.
	 * 
	 * @param pStatus
	 *            the status of the mailings to fetch, or null for all mailings.
	 * @param pThisServer
	 *            true if only this server's mailings should be returned; false
	 *            for all servers' mailings
	 * @param pBatched
	 *            true if only batched mailings should be returned. if the param
	 *            is null, both batched and unbatched mailings will be returned.
	 * @exception TemplateEmailException
	 *                if there is an error looking up the item.
	 * @return an array of TemplateEmailInfo objects for the matching mailings.
	 */
	TemplateEmailInfo[] getMailingInfosByStatus(String pStatus,
			boolean pThisServer, Boolean pBatched,
			SortDirectives pSortDirectives)
			throws TemplateEmailException {
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			RepositoryItem[] repoItems = null;

			if (pStatus != null) {
				repoItems = getMailingsByStatus(pStatus, pThisServer, pBatched,
						pSortDirectives);
			} else {
				repoItems = getMailings((String) null, (String) null,
						(String) null, pBatched, pSortDirectives);
			}

			if (repoItems == null) {
				return new TemplateEmailInfoImpl[0];
			}

			TemplateEmailInfo[] templateEmailInfos = new TemplateEmailInfoImpl[repoItems.length];

			for (int i = 0; i < repoItems.length; i++) {
				templateEmailInfos[i] = createEmailInfoFromRepositoryItem(
						repoItems[i], true);
			}

			return templateEmailInfos;
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Get infos for user-defined mailing group.
	 */
	public TemplateEmailInfo[] getMailingInfosByGroup(String pBatchExecutionId,
			SortDirectives pSortDirectives)
			throws TemplateEmailException {

		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			RepositoryItem[] repoItems = getMailingsByGroup(pBatchExecutionId,
					pSortDirectives);

			if (repoItems == null) {
				return new TemplateEmailInfoImpl[0];
			}

			TemplateEmailInfo[] templateEmailInfos = new TemplateEmailInfoImpl[repoItems.length];

			for (int i = 0; i < repoItems.length; i++) {
				templateEmailInfos[i] = createEmailInfoFromRepositoryItem(
						repoItems[i], true);
			}

			return templateEmailInfos;
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Get all mailing items for the given user-defined mailing group.
	 * 
	 * @return an array of RepositoryItems corresponding to mailings with the given
	 *         batch execution id.
	 */
	RepositoryItem[] getMailingsByGroup(String pBatchExecutionId,
			SortDirectives pSortDirectives)
			throws TemplateEmailException {
		// Mailings are filtered by batch execution id only, with no server or batched filter.
		return getMailings((String) null, getBatchExecutionIdPropertyName(),
				pBatchExecutionId, (String) null, (String) null, null,
				pSortDirectives);
	}

	/**
	 * Get all mailing items corresponding to mailings in the given status.
	 * 
	 * @param pStatus
	 *            the status of the mailings to fetch.
	 * @param pThisServer
	 *            true if only this server's mailings should be returned; false
	 *            for all servers' mailings
	 * @return an array of RepositoryItems corresponding to mailings with the given
	 *         status.
	 */
	RepositoryItem[] getMailingsByStatus(String pStatus, boolean pThisServer,
			Boolean pBatched, SortDirectives pSortDirectives)
			throws TemplateEmailException {
		return getMailings(pThisServer ? getUniqServerId() : null,
				getStatusPropertyName(), pStatus, pBatched, pSortDirectives);
	}

	/**
	 * Migrate mailings from another server to this one. This allows mailing
	 * information to be recreated across servers in case of server failure.
	 */
	@Override
	public void migrateMailings(String pFromUniqId)
			throws TemplateEmailException {
		migrateMailings(pFromUniqId, getUniqServerId());
	}

	/**
	 * Migrate mailings from one server to another. This allows mailing
	 * information to be recreated across servers in case of server failure.
	 * 
	 * @param pFromUniqId
	 *            the repository uniq value for the old host
	 * @param pToUniqId
	 *            the repository uniq value for the new host
	 */
	public void migrateMailings(String pFromUniqId, String pToUniqId)
			throws TemplateEmailException {
		// The two-argument form migrates only unbatched mailings.
		migrateMailings(pFromUniqId, pToUniqId, false /*
		 * pMailingBatched
		 */);
	}

	/*
	 * Migrate mailings from one server to another. This allows mailing
	 * information to be recreated across servers in case of server failure.
	 * 
	 * @param pFromUniqId the repository uniq value for the old host
	 *
	 * @param pToUniqId the repository uniq value for the new host
	 *
	 * @param pMailingBatched if true, migrate only batched mailings. if false, do
	 * only non-batched mailings.
	 */
	@Override
	public void migrateMailings(String pFromUniqId, String pToUniqId,
			boolean pMailingBatched)
			throws TemplateEmailException {
		// The only filters are the source server id and the batched flag, so mailings with any
		// status are moved. Each mailing is updated in its own transaction.
		RepositoryItem[] mailings = getMailings(pFromUniqId, null, null,
				pMailingBatched ? Boolean.TRUE : Boolean.FALSE);

		if (null == mailings) {
			if (isLoggingWarning()) {
				logWarning("There are no mailings to be migrated from "
						+ pFromUniqId);
			}
		} else {
			for (int i = 0; i < mailings.length; i++) {
				setValue(mailings[i], getUniqServerIdPropertyName(), pToUniqId);
			}
		}
	}

	/**
	 * Get the email mailings by uniq id from the repository.
	 */
	RepositoryItem[] getMailings(String pUniqServerId)
			throws TemplateEmailException {
		return getMailings(pUniqServerId, null, null);
	}

	/**
	 * Get the non-batched email mailings with the given restraints on the
	 * repository.
	 */

	RepositoryItem[] getMailings(String pUniqServerId, String pName,
			String pValue) throws TemplateEmailException {
		// This form and the one-argument form return only unbatched mailings.
		return getMailings(pUniqServerId, pName, pValue, Boolean.FALSE);
	}

	/**
	 * Get the email mailings with the given restraints on the repository. If
	 * pBatched is null, both batched and non-batched mailings are returned.
	 */
	RepositoryItem[] getMailings(String pUniqServerId, String pName,
			String pValue, Boolean pBatched) throws TemplateEmailException {
		return getMailings(pUniqServerId, pName, pValue, pBatched, null);
	}

	/**
	 * Get the email mailings with the given restraints on the repository. If
	 * pBatched is null, both batched and non-batched mailings are returned.
	 */
	RepositoryItem[] getMailings(String pUniqServerId, String pName,
			String pValue, Boolean pBatched, SortDirectives pSortDirectives)
			throws TemplateEmailException {
		return getMailings(pUniqServerId, pName, pValue, null, null, pBatched,
				pSortDirectives);
	}

	/**
	 * Get the email mailings with the given restraints on the repository.
	 */
	RepositoryItem[] getMailings(String pUniqServerId, String pName,
			String pValue, String pName2, String pValue2, Boolean pBatched,
			SortDirectives pSortDirectives)
			throws TemplateEmailException {
		// Every non-null filter is ANDed together. With no filters at all, the query is
		// unconstrained and returns every mailing in the view.
		RepositoryItem[] sQueryResults = null;
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			// This uses the view field that doStartService fills in. Calling it before the service
			// starts, or after a failed start, fails here.
			QueryBuilder qBuilder = mRepositoryView.getQueryBuilder();

			if (qBuilder == null) {
				Object[] args = new Object[1];
				args[0] = mRepositoryView.getViewName();
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailNoQueryBuilder",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args));
			}

			// now, build the query for the SQL 'where' clauses
			ArrayList alistQueries = new ArrayList();

			try {
				// first, the named property value
				if (pName != null) {
					QueryExpression expr1 = qBuilder.createPropertyQueryExpression(pName);
					QueryExpression expr2 = qBuilder.createConstantQueryExpression(pValue);
					alistQueries.add(qBuilder.createComparisonQuery(expr1, expr2, 4));
				}

				if (pName2 != null) {
					QueryExpression expr1 = qBuilder.createPropertyQueryExpression(pName2);
					QueryExpression expr2 = qBuilder.createConstantQueryExpression(pValue2);
					alistQueries.add(qBuilder.createComparisonQuery(expr1, expr2, 4));
				}

				if (pBatched != null) {
					QueryExpression expr1 = qBuilder.createPropertyQueryExpression(getBatchedPropertyName());
					QueryExpression expr2 = qBuilder.createConstantQueryExpression(pBatched);
					alistQueries.add(qBuilder.createComparisonQuery(expr1, expr2, 4));
				}

				// restrict to the mailings owned by the given server
				if (pUniqServerId != null) {
					QueryExpression originalHost = qBuilder.createPropertyQueryExpression(getUniqServerIdPropertyName());
					QueryExpression thisHost = qBuilder.createConstantQueryExpression(pUniqServerId);
					Query isHostEqual = qBuilder.createComparisonQuery(originalHost, thisHost, 4);
					alistQueries.add(isHostEqual);
				}

				// make sure we have some sort of query
				Query queryMain;

				if (alistQueries.size() != 0) {
					Query[] pieces = new Query[alistQueries.size()];
					alistQueries.toArray(pieces);
					queryMain = qBuilder.createAndQuery(pieces);
				} else {
					queryMain = qBuilder.createUnconstrainedQuery();
				}

				// When no sort is given, the directives built up by setSortBy are used.
				if (pSortDirectives == null) {
					pSortDirectives = mSortDirectives;
				}

				sQueryResults = mRepositoryView.executeQuery(queryMain,
						pSortDirectives);
				return sQueryResults;
			} catch (RepositoryException re) {
				Object[] args = new Object[1];
				// Only pValue goes into the error message, even when a different filter caused the
				// failure.
				args[0] = pValue;
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantFindMailings",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Get all pending non-batched mailings that this server owns that can be
	 * restarted.
	 * <p>
	 * This method does not return any TemplateEmailInfo objects whose template
	 * parameters could not be deserialized.
	 * <p>
	 * 
	 * @return an array of TemplateEmailInfo objects needing to be restarted, or
	 *         null if there are none.
	 */
	@Override
	public TemplateEmailInfo[] getRestartableMailings()
			throws TemplateEmailException {
		return getRestartableMailings(false);
	}

	@Override
	public TemplateEmailInfo[] getRestartableMailings(boolean pBatched)
			throws TemplateEmailException {
		// pBatched is not used in this overload. Only pending, unbatched mailings owned by this
		// server are looked up.
		RepositoryItem[] restartableMailings = getMailingsByStatus("pending", Boolean.FALSE, null);
		TemplateEmailInfo[] templateEmailInfo = null;
		TemplateEmailInfo[] tempInfo = null;

		int numInfo = 0;

		// When the query returns null, the result is null. When every mailing is filtered out, the
		// result is an empty array.
		if (restartableMailings == null) {
			return null;
		}

		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
			templateEmailInfo = new TemplateEmailInfoImpl[restartableMailings.length];

			if (isLoggingDebug()) {
				logDebug("TemplateEmailPersisterImpl: there are "
						+ restartableMailings.length + " restartable mailings.");
			}

			// Filter out pending mailings that could not be restarted
			for (int i = 0; i < restartableMailings.length; i++) {
				// Mailings whose parameters failed to deserialize are flagged with
				// includeEmailInErrors and left out. The array is sized for all of them and then
				// copied down to the number kept. For example, with 5 pending mailings and 2
				// failures, 3 are returned.
				TemplateEmailInfo info = createEmailInfoFromRepositoryItem(restartableMailings[i]);

				if (!info.isIncludeEmailInErrors()) {
					templateEmailInfo[numInfo] = info;
					numInfo++;
				}
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}

		// Make return array have correct size
		tempInfo = new TemplateEmailInfo[numInfo];

		for (int i = 0; i < tempInfo.length; i++) {
			tempInfo[i] = templateEmailInfo[i];
		}

		return tempInfo;
	}

	// ============================================================
	// Get TemplateEmailInfo objects from Repositories
	// ============================================================

	/**
	 * Given a repository item that is a mailing, get all the needed mailing items
	 * and create a TemplateEmailInfo.
	 * <p>
	 * 
	 * @param pItem
	 *            the mailing repository item
	 * @throws TemplateEmailException
	 * @return a fairly complete TemplateEmailInfo structure.
	 */
	public TemplateEmailInfoImpl createEmailInfoFromRepositoryItem(
			RepositoryItem pItem) throws TemplateEmailException {
		// The transitory info, which holds the counts, times, status and server id, is left out.
		return createEmailInfoFromRepositoryItem(pItem, false);
	}

	/**
	 * Return new instance of TemplateEmailInfoImpl. Override in subclasses if you
	 * need to return a differently typed object.
	 */
	protected TemplateEmailInfoImpl createTemplateEmailInfoImpl() {
		return new TemplateEmailInfoImpl();
	}

	/**
	 * Given a repository item that is a mailing, get all the needed mailing items
	 * and create a TemplateEmailInfo.
	 * <p>
	 * 
	 * @param pItem
	 *            the mailing repository item
	 * @param pIncludeTransitory
	 *            whether to include the transitory information in the info.
	 * @throws TemplateEmailException
	 * @return a fairly complete TemplateEmailInfo structure.
	 */
	public TemplateEmailInfoImpl createEmailInfoFromRepositoryItem(
			RepositoryItem pItem, boolean pIncludeTransitory)
			throws TemplateEmailException {
		TemplateEmailInfoImpl newInfo = createTemplateEmailInfoImpl();

		MessageContentProcessor messageContentProcessor = new HtmlContentProcessor();
		String sendAsHtml = (String) pItem.getPropertyValue(getSendAsHtmlPropertyName());
		String sendAsText = (String) pItem.getPropertyValue(getSendAsTextPropertyName());

		if (messageContentProcessor instanceof HtmlContentProcessor) {
			HtmlContentProcessor htmlContentProcessor = (HtmlContentProcessor) messageContentProcessor;
			// Only a stored "no" turns a flag off. An item written without an HtmlContentProcessor
			// has no flags stored and keeps the processor's defaults.
			htmlContentProcessor.setSendAsHtml(!"no".equals(sendAsHtml));
			htmlContentProcessor.setSendAsText(!"no".equals(sendAsText));
		}

		newInfo.setContentProcessor(messageContentProcessor);
		newInfo.setMailingId(pItem.getRepositoryId());
		newInfo.setMailingName((String) pItem.getPropertyValue(getNamePropertyName()));
		newInfo.setMessageReplyTo((String) pItem.getPropertyValue(getReplytoPropertyName()));
		newInfo.setMessageFrom((String) pItem.getPropertyValue(getFromPropertyName()));
		newInfo.setMessageCc((String) pItem.getPropertyValue(getCcPropertyName()));
		newInfo.setMessageBcc((String) pItem.getPropertyValue(getBccPropertyName()));
		newInfo.setMessageSubject((String) pItem.getPropertyValue(getSubjectPropertyName()));
		newInfo.setTemplateURL((String) pItem.getPropertyValue(getTemplatePropertyName()));
		newInfo.setAltTemplateURL((String) pItem.getPropertyValue(getAltTemplatePropertyName()));
		newInfo.setBatched(getBoolFromBoolean(pItem.getPropertyValue(getBatchedPropertyName())));
		newInfo.setIgnoreContactFatigue(getBoolFromBoolean(pItem.getPropertyValue(getIgnoreContactFatiguePropertyName())));
		newInfo.setBatchExecutionId((String) pItem.getPropertyValue(getBatchExecutionIdPropertyName()));
		newInfo.setTrackingData((Map) pItem.getPropertyValue(getTrackingDataPropertyName()));

		Integer intBatchSize = (Integer) pItem.getPropertyValue(getBatchSizePropertyName());

		// A missing batch size is read back as 0.
		if (intBatchSize == null) {
			newInfo.setBatchSize(0);
		} else {
			newInfo.setBatchSize(intBatchSize.intValue());
		}

		newInfo.setFillFromTemplate(((Boolean) pItem.getPropertyValue(getFillFromTemplatePropertyName())));
		newInfo.setSiteId((String) pItem.getPropertyValue(getSiteIdPropertyName()));

		try {
			Map mapTemplateParameters = deserializeParameters((byte[]) (byte[]) pItem.getPropertyValue(getParamsPropertyName()));

			if (mapTemplateParameters != null) {
				Object objTemp = mapTemplateParameters.get(CONTEXT_PROCESSORS_PARAM_NAME);

				// The stored processors are moved back out of the map into the info object, so the
				// template never sees the reserved key.
				if (null != objTemp) {
					// move the stored processors out of the template parameters
					Map mapCopy = new HashMap();
					mapCopy.putAll(mapTemplateParameters);
					newInfo.setParameterProcessors((ParameterProcessor[]) (ParameterProcessor[]) mapTemplateParameters.get(CONTEXT_PROCESSORS_PARAM_NAME));
					mapCopy.remove(CONTEXT_PROCESSORS_PARAM_NAME);
					mapTemplateParameters = mapCopy;
				}

				newInfo.setTemplateParameters(mapTemplateParameters);
			}
		} catch (IOException e) {
			Object[] args = new Object[1];
			args[0] = pItem.getRepositoryId();

			String IOError = ResourceUtils.getMsgResource("emailCantGetParameters",
					"atg.userprofiling.ProfileResources", sResourceBundle, args);

			if (isLoggingError()) {
				logError(IOError, e);
			}

			newInfo.setIncludeEmailInErrors(true);
		} catch (ClassNotFoundException e) {
			// Cannot obtain template parameters
			Object[] args = new Object[1];
			args[0] = pItem.getRepositoryId();

			String CNFError = ResourceUtils.getMsgResource("emailCantGetParameters",
					"atg.userprofiling.ProfileResources", sResourceBundle, args);

			if (isLoggingError()) {
				logError(CNFError, e);
			}

			newInfo.setIncludeEmailInErrors(true);
		}

		if (pIncludeTransitory) {
			TemplateEmailTransitoryInfo transInfo = new TemplateEmailTransitoryInfo();

			setTransitoryInfoFromRepositoryItem(transInfo, pItem);

			newInfo.setTransitoryInfo(transInfo);
		}

		return newInfo;
	}

	/**
	 * A null value counts as false. A value of any other type fails the Boolean cast.
	 */
	static boolean getBoolFromBoolean(Object pValue) {
		if (pValue == null) {
			return false;
		} else {
			return ((Boolean) pValue).booleanValue();
		}
	}

	// ============================================================
	// property methods
	// ============================================================

	/**
	 * The name of the mailing item descriptor.
	 * <p>
	 */
	String mItemDescriptorName;

	public void setMailingItemDescriptorName(String pName) {
		mItemDescriptorName = pName;
	}

	public String getMailingItemDescriptorName() {
		return mItemDescriptorName;
	}

	/**
	 * Get/set the ClientLockManager component name
	 */
	String mClientLockManager = "/atg/dynamo/service/ClientLockManager";

	/**
	 * ClientLockManager cached object
	 */
	ClientLockManager mClientLockManagerObject;

	/**
	 * Getters/Setters for property clientLockManager
	 */
	public void setClientLockManager(String pClientLockManager) {
		mClientLockManager = pClientLockManager;
	}

	public String getClientLockManager() {
		return mClientLockManager;
	}

	/**
	 * Resolves and caches the client lock manager object.
	 */
	synchronized ClientLockManager getClientLockManagerObject() {
		// A null component name is logged each time the method is called and leaves the cached
		// object null. The batched path of setStatus then fails when it tries to take the lock.
		if (mClientLockManagerObject == null) {
			if (getClientLockManager() == null) {
				logError("clientLockManager == null");
			} else {
				mClientLockManagerObject = (ClientLockManager) resolveName(getClientLockManager());
			}
		}

		return mClientLockManagerObject;
	}

	/**
	 * The item descriptor associated with mailing repository items.
	 */
	RepositoryItemDescriptor mItemDescriptor;

	/**
	 * The item descriptor associated with mailing repository items.
	 */
	public RepositoryItemDescriptor getItemDescriptor() {
		// A lookup failure returns null without caching, so the next call tries again.
		if (mItemDescriptor == null) {
			try {
				mItemDescriptor = mRepository.getItemDescriptor(mItemDescriptorName);
			} catch (RepositoryException re) {
				return null;
			}
		}

		return mItemDescriptor;
	}

	public void setItemDescriptor(RepositoryItemDescriptor pItemDescriptor) {
		mItemDescriptor = pItemDescriptor;
	}

	// ============================================================
	// Recipients cache
	// ============================================================

	/**
	 * Removes the entries in the recipients cache where the item has been canceled
	 * or completed. This method is called periodically.
	 */
	public void pruneRecipientsCache() {
		ArrayList listMailingIds = null;

		// The whole prune runs while holding the cache table's monitor, and it makes one status
		// read per cached mailing. Calls to getRecipients for any mailing block until the prune
		// finishes.
		synchronized (mMailingIdToRecipients) {
			Enumeration enumMailingIds = mMailingIdToRecipients.keys();

			if (enumMailingIds.hasMoreElements()) {
				listMailingIds = new ArrayList();

				while (enumMailingIds.hasMoreElements()) {
					String strMailingId = (String) enumMailingIds.nextElement();
					listMailingIds.add(strMailingId);
				}
			}

			if (listMailingIds != null) {
				ArrayList listMailingIdsToRemove = new ArrayList();

				for (int i = 0; i < listMailingIds.size(); i++) {
					String strMailingId = (String) listMailingIds.get(i);

					try {
						// Any entry whose status cannot be read is dropped, whether the item was
						// removed, the status lookup hit a null, or the lookup failed. Entries are
						// also dropped when the mailing is canceled or completed. A dropped entry
						// is simply fetched again on its next use.
						String strStatus = getStatus(strMailingId);

						if ("canceled".equals(strStatus)
								|| "completed".equals(strStatus)) {
							listMailingIdsToRemove.add(strMailingId);
						}
					} catch (RemovedItemException exc) {
						listMailingIdsToRemove.add(strMailingId);
					} catch (NullPointerException exc) {
						listMailingIdsToRemove.add(strMailingId);
					} catch (TemplateEmailException exc) {
						listMailingIdsToRemove.add(strMailingId);
					}
				}

				for (int i = 0; i < listMailingIdsToRemove.size(); i++) {
					mMailingIdToRecipients.remove(listMailingIdsToRemove.get(i));
				}
			}
		}
	}

	/**
	 * Get the current number of mailings in our list
	 */
	public int getRecipientsCacheListCount() {
		return mMailingIdToRecipients.size();
	}

	/**
	 * Remove all the entries in the recipients list cache. This only has to be
	 * called if we really don't want to hold onto the cache stuff any more.
	 */
	public void flushRecipientsCache() {
		mMailingIdToRecipients.clear();
	}

	/**
	 * This is here so the mail pieces can fetch their list of recipients, which
	 * are RepositoryItems or Strings (email addrs). the RepositoryItems can be of any
	 * repository table
	 */
	@Override
	public List getRecipients(String pMailingId) throws TemplateEmailException {
		// keep a count of the total number of times this routine is called,
		// and prune the cache once in a while.
		mRecipientFetchCount++;

		// The fetch counter only ever grows. With the default of 20, the cache is pruned on the
		// 20th, 40th, 60th and later calls, but only while caching is on.
		if ((getCacheRecipients())
				&& ((mRecipientFetchCount % mPruneRecipientsEveryNFetches) == 0)) {
			pruneRecipientsCache();
		}

		Object lock = null;
		boolean bAddedLock = false;

		// The first look at the cache and the claim on the per-mailing lock happen together under
		// the cache table's monitor. Without that, two threads could both see no entry and both
		// put a lock in the table. Only the thread that put the lock there records bAddedLock, so
		// only that thread removes the lock later.
		if (getCacheRecipients()) {
			// first, lock on the hashtable while we see if we've already fetched
			// the correct list of ids from the repository
			synchronized (mMailingIdToRecipients) {
				// If we've already fetched this mailing, return the cached list.
				List listCached = (List) mMailingIdToRecipients.get(pMailingId);

				if (listCached != null) {
					// return a copy of the cached list, since callers may
					// modify it.
					return new ArrayList(listCached);
				}

				// now, see if another thread beat us to the punch and is in the
				// process of fetching the recipients.
				lock = mFetchingMailingIdToLocks.get(pMailingId);

				// if these is no lock for this pMailingId, create one, and hold it.
				// we'll only release it when we've finished fetching the id array.
				if (lock == null) {
					// The new lock object is placed in the table but is not held yet. Another
					// thread may take this lock first and run its own fetch. The second cache
					// check inside the lock covers the case where some earlier holder has already
					// filled the cache.
					lock = new Object();
					mFetchingMailingIdToLocks.put(pMailingId, lock);
					bAddedLock = true;
				}
			}
		} else {
			// if not caching, we still need to lock on something, so make our own
			// lock object...
			lock = new Object();
		}

		// if there is a lock for this mailing id, we need to wait for it to
		// complete
		// by having the thread that is fetching the ids release the lock it holds
		// for this id, we will be able to acquire it, and perform our interrupted
		// fetch of the recipients list.
		synchronized (lock) {
			// have the lock for this mailing id, so check to see if the thread
			// fetching the ids has put the list in the hashtable
			if (getCacheRecipients()) {
				// Inside the per-mailing lock, check the cache again. A thread that waited here
				// while another thread fetched the list should now find it cached and skip the
				// repository read.
				synchronized (mMailingIdToRecipients) {
					// If we've already fetched this mailing, return the cached list.
					List listCached = (List) mMailingIdToRecipients.get(pMailingId);

					if (listCached != null) {
						// return a copy of the cached list, since callers may
						// modify it.
						if (bAddedLock) {
							mFetchingMailingIdToLocks.remove(pMailingId);
						}

						return new ArrayList(listCached);
					}
				}
			}

			// Fetch from repository...
			if (isLoggingDebug()) {
				logDebug("getting list of recipients for ID:" + pMailingId);
			}

			TransactionDemarcation td = new TransactionDemarcation();

			try {
				try {
					td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

					RepositoryItem mailingItem = mRepository.getItem(
							pMailingId, mItemDescriptorName);

					if (mailingItem == null) {
						if (isLoggingDebug()) {
							logDebug("no repository item found for Id, "
									+ pMailingId);
						}

						// An unknown mailing id returns null, not an empty list. The cache is left
						// untouched, and the finally block still clears any lock this thread
						// added.
						return null;
					}

					List listResult;
					List recipientsList = (List) mailingItem.getPropertyValue(getRecipientsPropertyName());
					List emailAddressList = (List) mailingItem.getPropertyValue(getEmailAddressesPropertyName());

					// If one of the two lists is null or empty, the other is returned as is, even
					// when it is null. Only a single-source list is cached, and it is stored as a
					// copy so that callers changing the returned list do not change the cached
					// one.
					if ((recipientsList == null)
							|| (recipientsList.size() == 0)) {
						listResult = emailAddressList;
					} else if ((emailAddressList == null)
							|| (emailAddressList.size() == 0)) {
						listResult = recipientsList;
					} else {
						// Need to combine recipients and email addresses;
						// the combined list is not cached
						listResult = new ArrayList(recipientsList);
						listResult.addAll(emailAddressList);
						return listResult;
					}

					if (getCacheRecipients()) {
						mMailingIdToRecipients.put(pMailingId,
								new ArrayList(listResult));
					}

					return listResult;
				} catch (TransactionDemarcationException tde) {
					throw new TemplateEmailException(ResourceUtils.getMsgResource(
							"emailTransactionBeginFailed",
							"atg.userprofiling.ProfileResources", sResourceBundle),
							tde);
				} catch (RepositoryException re) {
					Object[] args = new Object[1];
					args[0] = pMailingId;
					throw new TemplateEmailException(ResourceUtils.getMsgResource(
							"emailCantGetRecipients",
							"atg.userprofiling.ProfileResources",
							sResourceBundle, args), re);
				}
			} finally {
				// The fetch lock is removed under the same monitor that guards the cache table.
				// This keeps the lock table consistent with the cache-check steps above. It runs
				// on every exit path, including exceptions and the null return.
				if (bAddedLock) {
					synchronized (mMailingIdToRecipients) {
						mFetchingMailingIdToLocks.remove(pMailingId);
					}
				}

				try {
					td.end();
				} catch (TransactionDemarcationException tde) {
					throw new TemplateEmailException(ResourceUtils.getMsgResource(
							"emailTransactionEndFailed",
							"atg.userprofiling.ProfileResources", sResourceBundle),
							tde);
				}
			}
		}
	}

	/**
	 * Get the mailing corresponding to pMailingId when not in the context of a
	 * mailing job. This method uses the transaction manager associated with the
	 * TemplateEmailPersister (See getRecipients()).
	 */
	@Override
	public TemplateEmailInfo getMailing(String pMailingId)
			throws TemplateEmailException {
		// Fetch from repository...
		if (isLoggingDebug()) {
			logDebug("getting list of recipients for ID:" + pMailingId);
		}

		TransactionDemarcation td = new TransactionDemarcation();

		try {
			try {
				td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

				RepositoryItem mailingItem = mRepository.getItem(pMailingId, mItemDescriptorName);

				if (mailingItem == null) {
					if (isLoggingDebug()) {
						logDebug("no repository item found for Id, "
								+ pMailingId);
					}

					return null;
				}

				TemplateEmailInfoImpl impl = createEmailInfoFromRepositoryItem(mailingItem);
				return impl;
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionBeginFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			} catch (RepositoryException re) {
				Object[] args = new Object[1];
				args[0] = pMailingId;
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantGetRecipients",
						"atg.userprofiling.ProfileResources",
						sResourceBundle, args), re);
			}
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Serialize a Map of parameters to a byte array.
	 */
	byte[] serializeParameters(Map pParameters) throws IOException {
		ByteArrayOutputStream bout = null;

		try {
			bout = new ByteArrayOutputStream();

			// The stream is flushed before the bytes are taken. Without the flush, buffered data
			// could be missing from the stored array.
			ObjectOutputStream out = new ObjectOutputStream(bout);
			out.writeObject(pParameters);
			out.flush();

			return bout.toByteArray();
		} finally {
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Deserialize a Map of parameters from a byte array.
	 */
	Map deserializeParameters(byte[] pBytes) throws IOException,
			ClassNotFoundException {
		ByteArrayInputStream bin = null;

		try {
			bin = new ByteArrayInputStream(pBytes);

			ObjectInputStream in = new ObjectInputStream(bin);

			// The stored bytes must hold a serialized Map. If the classes of the stored values
			// cannot be loaded, ClassNotFoundException is thrown.
			return (Map) in.readObject();
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Return a servlet bean for this.
	 */
	protected Servlet createAdminServlet() {
		// The TemplateEmailAdminServlet calls methods from both interfaces, and
		// different implementations of the interfaces may be used.
		return new TemplateEmailAdminServlet(this, getNucleus(), this,
				mBatchPersister);
	}

	/**
	 * Get our local host, cached after the first lookup.
	 */
	public InetAddress getLocalHost() {
		// The lookup failure is logged and null is returned, and later calls retry the lookup.
		// getUniqServerId cannot build an id from a null address.
		synchronized (this) {
			if (mLocalHost == null) {
				try {
					mLocalHost = InetAddress.getLocalHost();
				} catch (UnknownHostException exc) {
					if (isLoggingError()) {
						logError("**** error - unable to retrieve localhost");
					}
				}
			}
		}

		return mLocalHost;
	}

	/**
	 * Set the property indicated by pPropName to pPropValue.
	 */
	public void setValue(RepositoryItem pMailing, String pPropName,
			String pPropValue) throws TemplateEmailException {
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			MutableRepositoryItem item = null;

			try {
				// pMailing must be a MutableRepositoryItem, or the cast fails. The change is
				// written through updateItem.
				item = (MutableRepositoryItem) pMailing;

				item.setPropertyValue(pPropName, pPropValue);
				mRepository.updateItem(item);

				if (isLoggingDebug()) {
					logDebug(pPropName
							+ " for mailing "
							+ item.getPropertyValue(getNamePropertyName())
							+ " set to " + item.getPropertyValue(pPropName));
				}
			} catch (RepositoryException re) {
				Object[] args = new Object[2];
				args[0] = pPropName;
				args[1] = item.getRepositoryId();
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantSetProperty",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Get the counts for the given mailing.
	 * 
	 * @param pMailingId
	 *            the id of the mailing to get counts for
	 */
	@Override
	public CountsInfo getCounts(String pMailingId)
			throws TemplateEmailException {
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			CountsInfo countsInfo = new CountsInfo();
			RepositoryItem item = null;
			String strPropName = null;

			try {
				// An unknown id passes a null item to setCountsFromRepositoryItem.
				item = mRepository.getItem(pMailingId, mRepositoryViewName);
				setCountsFromRepositoryItem(countsInfo, item);

				if (isLoggingDebug()) {
					logDebug("Got counts.");
				}
			} catch (RepositoryException re) {
				Object[] args = new Object[2];
				args[0] = strPropName;
				args[1] = (item != null) ? item.getRepositoryId()
						: "null item";
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantGetProperty",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}

			return countsInfo;
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Fill pCounts with the counts from the given repository item's counts.
	 * 
	 * @param pCounts
	 *            the CountsInfo object to fill
	 * @param pItem
	 *            the repository item for the mailing
	 */
	void setCountsFromRepositoryItem(CountsInfo pCounts, RepositoryItem pItem)
			throws TemplateEmailException {
		String strPropName = "*unknown*";
		// Each property name is assigned to strPropName before its read, which records which
		// property was being read. The local variable is not visible to callers.
		pCounts.setNumSent(getIntValue(pItem,
				strPropName = getNumSentPropertyName()));
		pCounts.setNumBounces(getIntValue(pItem,
				strPropName = getNumBouncesPropertyName()));
		pCounts.setNumSoftBounces(getIntValue(pItem,
				strPropName = getNumSoftBouncesPropertyName()));
		pCounts.setNumSkipped(getIntValue(pItem,
				strPropName = getNumSkippedPropertyName()));
		pCounts.setNumErrors(getIntValue(pItem,
				strPropName = getNumErrorsPropertyName()));
	}

	/**
	 * Fill pInfo with counts and some additional goods from the given repository
	 * item's counts.
	 * 
	 * @param pInfo
	 *            the TemplateEmailTransitoryInfo object to fill
	 * @param pItem
	 *            the repository item for the mailing
	 */
	void setTransitoryInfoFromRepositoryItem(TemplateEmailTransitoryInfo pInfo,
			RepositoryItem pItem) throws TemplateEmailException {
		setCountsFromRepositoryItem(pInfo, pItem);
		pInfo.setStartTime((Timestamp) pItem.getPropertyValue(getStartTimePropertyName()));
		pInfo.setEndTime((Timestamp) pItem.getPropertyValue(getEndTimePropertyName()));
		pInfo.setNumToSend(getIntValue(pItem, getNumToSendPropertyName()));
		pInfo.setUniqServerId((String) pItem.getPropertyValue(getUniqServerIdPropertyName()));
		pInfo.setStatus((String) pItem.getPropertyValue(getStatusPropertyName()));
	}

	/**
	 * Update the counts for the given mailing.
	 * 
	 * @param pMailingId
	 *            the id of the mailing to set counts on
	 * @param pCounts
	 *            the new counts for the mailing.
	 * @param pSetBounces
	 *            if true, the bounce counts are set as well.
	 */
	@Override
	public void setCounts(String pMailingId, CountsInfo pCounts,
			boolean pSetBounces)
			throws TemplateEmailException {
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			MutableRepositoryItem item = null;
			String strPropName = null;

			try {
				// No null check follows this lookup. An unknown mailing id fails on the first
				// property write.
				item = mRepository.getItemForUpdate(pMailingId,
						mRepositoryViewName);
				// strPropName is assigned before each write, so the error message names the
				// property whose write failed.
				item.setPropertyValue(
						strPropName = getNumSentPropertyName(),
						pCounts.getNumSent());

				if (pSetBounces) {
					item.setPropertyValue(
							strPropName = getNumBouncesPropertyName(),
							pCounts.getNumBounces());
					item.setPropertyValue(
							strPropName = getNumSoftBouncesPropertyName(),
							pCounts.getNumSoftBounces());
				}

				item.setPropertyValue(
						strPropName = getNumSkippedPropertyName(),
						pCounts.getNumSkipped());
				item.setPropertyValue(
						strPropName = getNumErrorsPropertyName(),
						pCounts.getNumErrors());
				mRepository.updateItem(item);

				if (isLoggingDebug()) {
					logDebug("Updated counts.");
				}
			} catch (RepositoryException re) {
				String itemId = (item != null) ? item.getRepositoryId()
						: "null";
				Object[] args = new Object[2];
				args[0] = strPropName;
				args[1] = itemId;
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantSetProperty",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Update the counts for the given mailing.
	 * 
	 * @param pMailingId
	 *            the id of the mailing to increment counts for
	 * @param pCounts
	 *            the counts to increment the mailing by.
	 */
	@Override
	public void incrementCounts(String pMailingId, CountsInfo pCounts)
			throws TemplateEmailException {
		TransactionDemarcation td = new TransactionDemarcation();

		try {
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			MutableRepositoryItem item = null;
			String strPropName = null;

			try {
				// remove cache for this item to make sure we have the current
				// value
				if (getItemDescriptor() instanceof ItemDescriptorImpl) {
					((ItemDescriptorImpl) getItemDescriptor()).removeItemFromCache(pMailingId);
				}

				item = mRepository.getItemForUpdate(pMailingId,
						mRepositoryViewName);

				// A missing mailing is logged and skipped without throwing, so the counts it was
				// given are dropped.
				if (item == null) {
					logError("Cannot increment counts for mailing: could not find mailing for mailing id '"
							+ pMailingId + "'");
					return;
				}

				incrementItemValue(item,
						strPropName = getNumSentPropertyName(),
						pCounts.getNumSent());
				incrementItemValue(item,
						strPropName = getNumBouncesPropertyName(),
						pCounts.getNumBounces());
				incrementItemValue(item,
						strPropName = getNumSoftBouncesPropertyName(),
						pCounts.getNumSoftBounces());
				incrementItemValue(item,
						strPropName = getNumSkippedPropertyName(),
						pCounts.getNumSkipped());
				incrementItemValue(item,
						strPropName = getNumErrorsPropertyName(),
						pCounts.getNumErrors());
				mRepository.updateItem(item);

				if (isLoggingDebug()) {
					logDebug("Updated counts.");
				}
			} catch (RepositoryException re) {
				String itemId = (item != null) ? item.getRepositoryId()
						: "null";
				Object[] args = new Object[2];
				args[0] = strPropName;
				args[1] = itemId;
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailCantSetProperty",
						"atg.userprofiling.ProfileResources", sResourceBundle,
						args), re);
			}
		} catch (TransactionDemarcationException tde) {
			throw new TemplateEmailException(ResourceUtils.getMsgResource(
					"emailTransactionBeginFailed",
					"atg.userprofiling.ProfileResources", sResourceBundle),
					tde);
		} finally {
			try {
				td.end();
			} catch (TransactionDemarcationException tde) {
				throw new TemplateEmailException(ResourceUtils.getMsgResource(
						"emailTransactionEndFailed",
						"atg.userprofiling.ProfileResources", sResourceBundle),
						tde);
			}
		}
	}

	/**
	 * Get the template info for the given mailingId.
	 * 
	 * @param pMailingId
	 *            the id of the mailing in question
	 * @param pIncludeTransitory
	 *            whether to include the transitory information in the info.
	 */
	public TemplateEmailInfo getInfoFromMailingId(final String pMailingId,
			final boolean pIncludeTransitory) throws TemplateEmailException {
		return (TemplateEmailInfo) new TemplateEmailAdminUtil.TemplateEmailTransactionAction() {
			@Override
			protected Object doInTransaction() throws TemplateEmailException {
				try {
					// This lookup takes only an id. It runs inside the transaction that
					// doWithTransaction supplies, and an unknown id returns null.
					RepositoryItem item = mRepository.getItem(pMailingId);

					if (item == null) {
						return null;
					}

					return createEmailInfoFromRepositoryItem(item,
							pIncludeTransitory);
				} catch (RepositoryException re) {
					throw new TemplateEmailException(pMailingId, re);
				}
			}
		}.doWithTransaction(getTransactionManager());
	}
}
