package atg.userprofiling.dms;

import atg.dms.patchbay.MessageSink;
import atg.service.datacollection.GenericDataListenerService;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Receives site visit messages. Once a SiteVisitMessage is received, it is passed on as a data item to the
 * data listeners of this service.
 *
 * <P>
 * <STRONG>Property:</STRONG> siteVisitJMSType
 * <BR>
 * Site visit jms type of the messages to process.
 *
 */
public class SiteVisitMessageSink extends GenericDataListenerService implements MessageSink {
	/** Class version string. */
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/SiteVisitMessageSink.java#3 $$Change: 1174377 $";

	/** Indicates whether this message sink is enabled or not. */
	boolean mEnabled;

	/** Jms type for site visit messages. */
	String mSiteVisitJMSType;

	// -----------------------------------------
	// ----- JavaBean methods -----
	// -----------------------------------------
	/** Set flag to disable or enable this message sink. Any messages received while disabled are thrown away. */
	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	/** Is this message sink enabled? If disabled then messages received are ignored. */
	public boolean isEnabled() {
		return mEnabled;
	}

	/** Set the site visit jms type. */
	public void setSiteVisitJMSType(String pSiteVisitJMSType) {
		mSiteVisitJMSType = pSiteVisitJMSType;
	}

	/** Get the site visit jms type. */
	public String getSiteVisitJMSType() {
		return mSiteVisitJMSType;
	}

	// -----------------------------------------
	// ----- MessageSink methods -----
	// -----------------------------------------
	/**
	 * Process the received message. The JMS event type must match the site visit jms type.
	 *
	 * @param pPortName The port from which the <code>Message</code> pMessage was sent.
	 * @param pMessage The <code>Message</code> to receive.
	 */
	public synchronized void receiveMessage(String pPortName, Message pMessage)
			throws JMSException {
		// Check if this message sink is enabled, if not return without processing message.
		if (!isEnabled()) {
			// Messages that arrive while the sink is disabled are discarded and are not queued for
			// later.
			return;
		}

		// getJMSType returns null when the sender set no type, and calling equals on it would then
		// throw.
		String type = pMessage.getJMSType();

		// Only messages whose type matches the configured site visit type are processed; all
		// others are dropped silently. If the configured type is null, nothing matches.
		if (type.equals(getSiteVisitJMSType())) {
			// A matching message is assumed to be an ObjectMessage holding a SiteVisitMessage; any
			// other payload fails with a ClassCastException.
			ObjectMessage oMessage = (ObjectMessage) pMessage;
			SiteVisitMessage siteVisit = (SiteVisitMessage) oMessage.getObject();

			if (isLoggingDebug()) {
				logDebug("SiteVisitMessageSink receive SiteVisitMessage = "
						+ siteVisit.toStringProperties());
			}

			// The same message object is handed to every data listener, so a listener that changes
			// it affects what the other listeners see.
			sendDataItem(siteVisit);
		}
	}
}
