package atg.userprofiling.dms;

import atg.nucleus.dms.DASMessageSource;

/**
 * A SiteVisitMessageSource allows the firing of site visit messages via DMS (Distributed Messaging Service).
 *
 * <P>
 * Messages are sent on port SiteVisitPortName.
 */
public class SiteVisitMessageSource extends DASMessageSource {

	/** Class version string. */
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/SiteVisitMessageSource.java#3 $$Change: 1174377 $";

	/** Port name through which site visit messages are sent. */
	String mSiteVisitPortName;

	// -------------------------------------
	// Site visit port name

	/** Set the port name for site visit messages. */
	public void setSiteVisitPortName(String pSiteVisitPortName) {
		mSiteVisitPortName = pSiteVisitPortName;
	}

	/** Get the port name for site visit messages. */
	public String getSiteVisitPortName() {
		return mSiteVisitPortName;
	}

	// -------------------------------------
	/** Send the given site visit message as an object message of type atg.dps.SiteVisit. */
	public void fireSiteVisitMessage(SiteVisitMessage pSiteVisitMessage) {
		// The message is built into a string only when debug logging is on, so a null message
		// fails here only in debug mode.
		if (isLoggingDebug()) {
			logDebug("SiteVisitMessageSource: Sending message "
					+ pSiteVisitMessage.toStringProperties());
		}

		// The type string has to equal the siteVisitJMSType configured on the receiving sink, or
		// the sink drops the message.
		fireObjectMessage(pSiteVisitMessage, getSiteVisitPortName(), "atg.dps.SiteVisit");
	}
}
