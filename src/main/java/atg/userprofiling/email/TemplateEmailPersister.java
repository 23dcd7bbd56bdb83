package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.service.dynamo.LangLicense;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 
 * This class is used to persist information about emails that are sent through
 * the system. Different implementations of this class allow us to store this
 * information in different ways.
 * 
 * All information related to a mailing is identified by its mailing id.
 * 
 * 
 */

public abstract class TemplateEmailPersister extends GenericService {

	// ---------------------------------------
	/**
	 * Class version string
	 */

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailPersister.java#3 $$Change: 1174377 $";
	// ---------------------------------------
	/** Resource bundle name */
	static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";

	/** Default locale resource bundle */
	static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(
			MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

	/**
	 * Persists the given info and recipients about a given email mailing. The
	 * filenames are needed so that the status can be monitored later.
	 * 
	 * @param pEmailInfo
	 *            the <code>atg.userprofiling.email.EmailInfo</code>
	 *            instance to persist.
	 * @param pRecipients
	 *            The collection of recipients that were identified for the
	 *            given email.
	 * @return true if this email info was persisted successfully, false if not
	 * @exception TemplateEmailException
	 *                if there was an error while persisting the data.
	 */
	public abstract boolean persistEmailInfo(TemplateEmailInfo pEmailInfo,
			Collection pRecipients) throws TemplateEmailException;

	/**
	 * Returns the status of a given email mailing.
	 * 
	 * @param pEmailInfo
	 *            the <code>TemplateEmailInfo</code> instance that represents
	 *            the mailing in question.
	 * @return the String indicating the status, e.g. "pending", "completed",
	 *         or any other status String that an implementation wishes to
	 *         introduce.
	 * @exception TemplateEmailException
	 *                if there was an error while getting the status.
	 */
	public abstract String getStatus(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException;

	/**
	 * Sets the status for a given email. Will overwrite any previous status.
	 * 
	 * @param pEmailInfo
	 *            the <code>TemplateEmailInfo</code> instance for the mailing
	 *            who's status you want to set.
	 * @param pPendingStatus
	 *            Valid values are e.g. "pending", "completed", "canceled", or
	 *            any other status String that an implementation wishes to
	 *            introduce. Although this state can be set to anything, the
	 *            other monitoring function provided by this interface might
	 *            make assumptions about what's available.
	 * @exception TemplateEmailException
	 *                if there was an error while setting the status.
	 */
	public abstract void setStatus(TemplateEmailInfo pEmailInfo,
			String pPendingStatus) throws TemplateEmailException;

	/**
	 * Returns the number of emails to be sent and persisted as an Integer for a
	 * given email identifier.
	 * 
	 * @param pMailingId
	 *            the mailing id as shown in <a
	 *            href="TemplateEmailInfo.html#mailingId">EmailInfo.getMailingId
	 *            </a>.
	 * @return the number of emails to be sent.
	 * @exception TemplateEmailException
	 *                if there was an error while getting the num to send.
	 */
	public abstract Integer getNumToSend(String pMailingId)
			throws TemplateEmailException;

	/**
	 * Returns the number of emails sent and persisted as an Integer for a given
	 * email identifier.
	 * 
	 * @param pMailingId
	 *            the mailing id as shown in <a
	 *            href="TemplateEmailInfo.html#mailingId">EmailInfo.getMailingId
	 *            </a>.
	 * @return the number of times an email that is sent or that was attempted to
	 *         be sent.
	 * @exception TemplateEmailException
	 *                if there was an error while getting the num sent.
	 */
	public abstract Integer getNumSent(String pMailingId)
			throws TemplateEmailException;

	/**
	 * Returns the number of emails whose delivery encountered an error and
	 * persisted as an Integer for a given email identifier.
	 * 
	 * @param pMailingId
	 *            the mailing id as shown in <a
	 *            href="TemplateEmailInfo.html#mailingId">EmailInfo.getMailingId
	 *            </a>.
	 * @return the number of times an email generated an error when it was
	 *         attempted sent or when it was rendered.
	 * @exception TemplateEmailException
	 *                if there was an error while getting the num errors.
	 */
	public abstract Integer getNumErrors(String pMailingId)
			throws TemplateEmailException;
	
	/**
	 * Returns the number of emails whose delivery bounced and persisted as an Integer for
	 * a given email identifier
	 *
	 * @param pMailingId
	 *            the mailing id as shown in <a
	 *            href="TemplateEmailInfo.html#mailingId">EmailInfo.getMailingId
	 *            </a>.
	 * @return the number of times an email is sent unsuccessfully and bounced.
	 * @exception TemplateEmailException
	 *                if there was an error while getting the numBounces.
	 */
	public abstract Integer getNumBounces(String pMailingId)
			throws TemplateEmailException;
	 
	/** 
	 * Returns the number of soft bounces (transient failures) and persisted as an Integer for a 
	 * given email identifier. 
	 * 
	 * @param pMailingId
	 * @return the number of times an email was sent unsuccessfully and bounced due to transient conditions
	 * @throws TemplateEmailException
	 */
	public abstract Integer getNumSoftBounces(String pMailingId)
			throws TemplateEmailException;
	
	/**
	 * Returns the number of emails that were skipped an persisted as an Integer
	 * for a given email identifier. Defaults to 0.
	 * 
	 * @param pMailingId
	 *            the mailing id as shown in <a
	 *            href="TemplateEmailInfo.html#mailingId">EmailInfo.getMailingId
	 *            </a>.
	 * @return the number of emails that were skipped.
	 * @exception TemplateEmailException
	 *                if there was an error while getting the num skipped.
	 */
	public Integer getNumSkipped(String pMailingId)
			throws TemplateEmailException {
		// Subclasses that do not track skipped mailings report zero here, so a restart offset
		// built from sent + errors + skipped still works for them.
		return new Integer(0);
	}
	
	/**
	 * Increments the number of sent emails.
	 * 
	 * @param pEmailInfo
	 *            the mailing whose count is incremented.
	 * @exception TemplateEmailException
	 *                if there was an error while incrementing the num sent.
	 */
	public abstract void incrementNumSent(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException;

	/**
	 * Increments the number of emails that encountered errors.
	 * 
	 * @param pEmailInfo
	 *            the mailing whose count is incremented.
	 * @exception TemplateEmailException
	 *                if there was an error while incrementing the num errors.
	 */
	public abstract void incrementNumErrors(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException;

	/**
	 * Increments the number of skipped emails.
	 * 
	 * @param pEmailInfo
	 * @throws TemplateEmailException
	 */
	public void incrementNumSkipped(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException {
		// Unlike getNumSkipped, the increment has no harmless default; a persister that tracks
		// skips must override this, or every call fails with a TemplateEmailException.
		throw new TemplateEmailException("Not implemented.");
	}

	/**
	 * Sets the start time for an email mailing.
	 * 
	 * @param pEmailInfo
	 *            the mailing whose start time is set.
	 * @exception TemplateEmailException
	 *                if there was an error while setting the mailing's start
	 *                time.
	 */
	public abstract void setStartTime(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException;

	/**
	 * Sets the end time of the mailing to mean all of the emails have been
	 * rendered and delivered, or have encountered errors.
	 * 
	 * @param pEmailInfo
	 *            the mailing whose end time is set.
	 * @exception TemplateEmailException
	 *                if there was an error while setting the mailings end time.
	 */
	public abstract void setEndTime(TemplateEmailInfo pEmailInfo)
			throws TemplateEmailException;

	/**
	 * Returns the mailings that can be restarted.
	 * 
	 * @return the array of restartable mailings
	 */
	public abstract TemplateEmailInfo[] getRestartableMailings()
			throws TemplateEmailException;

	
	/**
	 * @param pBatched Whether to include Batched Mailings.
	 */
	public TemplateEmailInfo[] getRestartableMailings(boolean pBatched)
	throws TemplateEmailException
	{
		// The no-argument getRestartableMailings is the abstract entry point; this overload fails
		// unless a subclass overrides it.
		throw new TemplateEmailException("Not implemented");
	}

	
	/**
	 * Find the recipients for a given mailing.
	 * 
	 * @param pMailingId
	 *            the mailing id as shown in <a
	 *            href="TemplateEmailInfo.html#mailingId">EmailInfo.getMailingId
	 *            </a>.
	 * @return the List of recipients. It is up to the caller to know what
	 *         kinds of recipients they are.
	 * @exception TemplateEmailException
	 *                if there was an error while finding the recipients.
	 */
	public abstract List getRecipients(String pMailingId)
			throws TemplateEmailException;

	/**
	 * Migrate the mailings identified by the given server id to this server.
	 * 
	 * @param pUniqServerId
	 * @throws TemplateEmailException
	 */
	public abstract void migrateMailings(String pUniqServerId) throws TemplateEmailException;

	/**
	 * @param pFromUniqServerId from this "feeder" server to
	 * @param pToUniqServerId this "feedee" server
	 * @param pMigrateBatched Whether to migrate batched mailings
	 * @throws TemplateEmailException
	 */
	public void migrateMailings(String pFromUniqServerId, 
			String pToUniqServerId, boolean pMigrateBatched)
		throws TemplateEmailException
	{
		// Only the single-argument migrateMailings is required; this from/to form with a batched
		// flag throws unless overridden.
		throw new TemplateEmailException("Not Implemented");
	}

	/**
	 * Get info for a specific mailing
	 * 
	 * @param pMailingId
	 *            ID of the mailing
	 * @return TemplateEmailInfo for the specified mailing
	 * @throws TemplateEmailException
	 */
	public TemplateEmailInfo 
		getMailing(String pMailingId)
		throws TemplateEmailException
	{
		// Fails by default; callers must be prepared for TemplateEmailException when the persister
		// does not support lookup by id.
		throw new TemplateEmailException("Not implemented.");
	}
	
	/**
	 * @param pMailingId
	 *            ID of the mailing
	 * @param pCounts
	 *            the counts to add to the mailing's counts.
	 * @throws TemplateEmailException
	 */
	public void incrementCounts(String pMailingId, CountsInfo pCounts)
		throws TemplateEmailException
	{
		// Fails by default; a persister that supports bulk counts overrides this to add the given
		// counts to the stored ones.
		throw new TemplateEmailException("Not implemented.");
	}

	/**
	 * Get the counts for a specific mailing.
	 * 
	 * @param pMailingId
	 *            ID of the mailing
	 * @return CountsInfo with the counted types stored as properties.
	 * @throws TemplateEmailException
	 */
	public CountsInfo getCounts(String pMailingId)
		throws TemplateEmailException
	{
		// Fails by default; overridden by persisters that can return every count for a mailing at
		// once.
		throw new TemplateEmailException("Not implemented.");
	}

	
	/**
	 * Set the counts for a specific mailing.
	 * 
	 * @param pMailingId
	 *            ID of the mailing
	 * @param pCounts
	 *            CountsInfo with the counted types stored as properties.
	 * @param pSetBounces
	 *            Whether to set the "bounces" component of the CountsInfo as
	 *            well.
	 * @throws TemplateEmailException
	 */
	public void setCounts(String pMailingId, CountsInfo pCounts, 
			boolean pSetBounces)
		throws TemplateEmailException
	{
		// Fails by default; when pSetBounces is false an overriding persister is expected to leave
		// stored bounce counts untouched.
		throw new TemplateEmailException("Not implemented.");
	}	

	/**
	* Data structure to hold counts for each of the possible ways the mailings
	* are counted.
	*/
	public static class CountsInfo implements MailCountable, Serializable {
		/**
		 * Plain int counters starting at zero; nothing checks for negative values or overflow when
		 * they are added together.
		 */
		int mNumSent;
		int mNumBounces;
		int mNumSoftBounces;
		int mNumErrors;
		int mNumSkipped;

		public void setNumSent(int pNumSent) {
			mNumSent = pNumSent;
		}

		public int getNumSent() {
			return mNumSent;
		}


		public void setNumBounces(int pNumBounces) {
			mNumBounces = pNumBounces;
		}

		public int getNumBounces() {
			return mNumBounces;
		}

		public void setNumSoftBounces(int pNumSoftBounces) {
			mNumSoftBounces = pNumSoftBounces;
		}
		public int getNumSoftBounces() {
			 return mNumSoftBounces;
		}
		public void setNumErrors(int pNumErrors) {
			mNumErrors = pNumErrors;
		}

		public int getNumErrors() {
			return mNumErrors;
		}

		public void setNumSkipped(int pNumSkipped) {
			mNumSkipped = pNumSkipped;
		}

		public int getNumSkipped() {
			return mNumSkipped;
		}

		/**
		 * Set internal values to those of the supplied pCounts.
		 */
		public void setFromCounts(MailCountable pCounts) {
			// Copies all five counts, replacing rather than adding; pCounts must not be null.
			setNumSkipped(pCounts.getNumSkipped());
			setNumErrors(pCounts.getNumErrors());
			setNumBounces(pCounts.getNumBounces());
			setNumSoftBounces(pCounts.getNumSoftBounces());
			setNumSent(pCounts.getNumSent());
		}

		/**
		 * Add values in pCounts to this container's internal values.
		 */
		public void addFromCounts(MailCountable pCounts) {
			// Adds each count in place, for example sent 3 plus sent 4 gives sent 7; sums past
			// Integer.MAX_VALUE wrap to negative values.
			setNumSkipped(getNumSkipped() + pCounts.getNumSkipped());
			setNumErrors(getNumErrors() + pCounts.getNumErrors());
			setNumBounces(getNumBounces() + pCounts.getNumBounces());
			setNumSoftBounces(getNumSoftBounces() + pCounts.getNumSoftBounces());
			setNumSent(getNumSent() + pCounts.getNumSent());
		}

		/**
		 * Compares the five counts only, so a subclass instance with equal counts compares equal;
		 * hashCode is not overridden to match.
		 */
		public boolean equals(Object pObject) {
			if (!(pObject instanceof CountsInfo)) {
				return false;
			}

			CountsInfo other = (CountsInfo) pObject;
			if (getNumSkipped() == other.getNumSkipped()
					&& getNumErrors() == other.getNumErrors()
					&& getNumBounces() == other.getNumBounces()
					&& getNumSoftBounces() == other.getNumSoftBounces()
					&& getNumSent() == other.getNumSent()) {
				return true;
			}
			return false;
		}

		public String toString() {
			// Starts from Object.toString, so the output carries the class name and identity hash
			// before the bracketed counts.
			StringBuffer strbuf = new StringBuffer(super.toString());
			strbuf.append("[");

			// Only non-zero counts are printed, so all-zero counts give an empty "[]" after the
			// identity prefix.
			boolean bAppended = false;
			if (getNumSent() != 0) {
				bAppended = true;
				strbuf.append("numSent=").append(getNumSent()).append(",");
			}
			if (getNumBounces() != 0) {
				if (bAppended == true) {
					// Each entry already ends in a comma, so this adds a second one; with sent 2
					// and errors 1 the text reads "[numSent=2,,numErrors=1,]".
					strbuf.append(",");
				}
				else {
					bAppended = true;
				}
				strbuf.append("numBounces=").append(getNumBounces()).append(",");
			}
			if (getNumSoftBounces() != 0) {
				if (bAppended == true) {
					strbuf.append(",");
				}
				else {
					bAppended = true;
				}
				strbuf.append("numSoftBounces=").append(getNumSoftBounces()).append(",");
			}
			if (getNumErrors() != 0) {
				if (bAppended == true) {
					strbuf.append(",");
				}
				else {
					bAppended = true;
				}
				strbuf.append("numErrors=").append(getNumErrors()).append(",");
			}
			if (getNumSkipped() != 0) {
				if (bAppended == true) {
					strbuf.append(",");
				}
				else {
					bAppended = true;
				}
				strbuf.append("numSkipped=").append(getNumSkipped()).append(",");
			}
			strbuf.append("]");
			return strbuf.toString();
		}
	};
}
