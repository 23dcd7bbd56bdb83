package atg.userprofiling.dms;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * JMS message containing log record information for a site visit.
 */
public class SiteVisitMessage implements Serializable {

	/** Class version string. */
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/SiteVisitMessage.java#3 $$Change: 1174377 $";

	/** Profile id */
	String mProfileId;

	/** Unique http session id */
	String mSessionId;

	/** Represents the HTTP session id before the login (which created the session replacing the previous one). */
	String mParentSessionId;

	/** Total resource duration in seconds (page images, css, Javascript files) - 0 if resource logging disabled. */
	long mResourceDurationInSeconds;

	/** Http session duration - start and end times determined from http session data. */
	long mHttpDurationInSeconds;

	/**
	 * Site visit time - time from entry into a site to exits from a site. The site visit time sums the visit times for all
	 * visits to a site if multiple visits by the same http session to a site occurs.
	 */
	long mSiteVisitDurationInSeconds;

	/** Time from session creation time in http session to when http session invalidated. */
	long mTotalElapsedDurationInSeconds;

	/** HTTP session creation time. */
	Date mHttpSessionStartTime;

	/** HTTP session end time. */
	Date mHttpSessionEndTime;

	/** Site visit entry time. */
	Date mSiteVisitStartTime;

	/** Site visit exit time. */
	Date mSiteVisitEndTime;

	/** Time of last page visit, exit, or ping whether a site or resource. */
	Date mVisitEndTime;

	/** Number of page visits in the session. */
	int mNumberPageVisits;

	/** Site id that was last visited. */
	String mSite;

	/** Site id user entered. */
	String mEntrySite;

	/** Site id user exited. */
	String mExitSite;

	/** URL or site id of referring URL or site that brought user into 'site'. */
	String mReferringSite;

	/** Sequence for a given site id where 1 is the first visit to the site. */
	int mSequence;

	/** Map of external attribute name and value pairs that are propagated to the event collector via the JMS message. */
	Map<String, Object> mAttributes;

	// -------------------------------------
	/** Set the profile id. */
	public void setProfileId(String pProfileId) {
		// The profile id is stored as given; null is allowed and is carried to the listeners as
		// null.
		mProfileId = pProfileId;
	}

	/** Get the profile id. */
	public String getProfileId() {
		return mProfileId;
	}

	// -------------------------------------
	/** Set the session id. */
	public void setSessionId(String pSessionId) {
		mSessionId = pSessionId;
	}

	/** Get the session id. */
	public String getSessionId() {
		return mSessionId;
	}

	// -------------------------------------
	/** Set the parent session id which represents a previous session before login started a new http session. */
	public void setParentSessionId(String pParentSessionId) {
		// Null when no login replaced the session; when set, it links the visit to the session
		// that existed before login.
		mParentSessionId = pParentSessionId;
	}

	/** Get the session id which represents a previous session before login started a new http session. */
	public String getParentSessionId() {
		return mParentSessionId;
	}

	// -------------------------------------
	/** Get the total resource duration in seconds (page images, css, Javascript files) - 0 if resource logging disabled. */
	public long getResourceDurationInSeconds() {
		return mResourceDurationInSeconds;
	}

	/** Set the total resource duration in seconds (page images, css, Javascript files) - 0 if resource logging disabled. */
	public void setResourceDurationInSeconds(long pResourceDurationInSeconds) {
		// Stays 0 when resource logging is disabled, so 0 does not by itself mean no resources
		// were loaded.
		mResourceDurationInSeconds = pResourceDurationInSeconds;
	}

	// -------------------------------------
	/** Get the http session duration in seconds. */
	public long getHttpDurationInSeconds() {
		return mHttpDurationInSeconds;
	}

	/** Set the http session duration in seconds. */
	public void setHttpDurationInSeconds(long pHttpDurationInSeconds) {
		mHttpDurationInSeconds = pHttpDurationInSeconds;
	}

	// -------------------------------------
	/**
	 * Get the site visit time - time from entry into a site to exits from a site. The site visit time sums the visit time for all
	 * visits to a site if multiple visits by the same http session to a site occurs.
	 */
	public long getSiteVisitDurationInSeconds() {
		return mSiteVisitDurationInSeconds;
	}

	/**
	 * Set the site visit time - time from entry into a site to exits from a site. The site visit time sums the visit time for all
	 * visits to a site if multiple visits by the same http session to a site occurs.
	 */
	public void setSiteVisitDurationInSeconds(long pSiteVisitDurationInSeconds) {
		// The value is a sum over all visits to the site in one session; for example visits of 30
		// and 45 seconds give 75.
		mSiteVisitDurationInSeconds = pSiteVisitDurationInSeconds;
	}

	// -------------------------------------
	/** Get the time from session creation time in http session to when http session invalidated. */
	public long getTotalElapsedDurationInSeconds() {
		return mTotalElapsedDurationInSeconds;
	}

	/** Set the time from session creation time in http session to when http session invalidated. */
	public void setTotalElapsedDurationInSeconds(long pTotalElapsedDurationInSeconds) {
		// Measured from session creation to invalidation, so it can exceed the site visit duration
		// when part of the session was spent elsewhere.
		mTotalElapsedDurationInSeconds = pTotalElapsedDurationInSeconds;
	}

	// -------------------------------------
	/** Get the http session's creation time. */
	public Date getHttpSessionStartTime() {
		return mHttpSessionStartTime;
	}

	/** Set the http session's creation time. */
	public void setHttpSessionStartTime(Date pHttpSessionStartTime) {
		mHttpSessionStartTime = pHttpSessionStartTime;
	}

	// -------------------------------------
	/** Get the http session's end time. */
	public Date getHttpSessionEndTime() {
		return mHttpSessionEndTime;
	}

	/** Set the http session's end time. */
	public void setHttpSessionEndTime(Date pHttpSessionEndTime) {
		mHttpSessionEndTime = pHttpSessionEndTime;
	}

	// -------------------------------------
	/** Get the http session site visit's entry time. */
	public Date getSiteVisitStartTime() {
		return mSiteVisitStartTime;
	}

	/** Set the http session site visit's entry time. */
	public void setSiteVisitStartTime(Date pSiteVisitStartTime) {
		mSiteVisitStartTime = pSiteVisitStartTime;
	}

	// -------------------------------------
	/** Get the http session site visit's exit time. */
	public Date getSiteVisitEndTime() {
		return mSiteVisitEndTime;
	}

	/** Set the http session site visit's exit time. */
	public void setSiteVisitEndTime(Date pSiteVisitEndTime) {
		mSiteVisitEndTime = pSiteVisitEndTime;
	}

	// -------------------------------------
	/** Get the http session's last visited time (page visits and resource visits). */
	public Date getVisitEndTime() {
		return mVisitEndTime;
	}

	/** Set the http session's last visited time (page visits and resource visits). */
	public void setVisitEndTime(Date pVisitEndTime) {
		// Updated by page visits, exits and pings alike, so it can be later than the site visit
		// end time.
		mVisitEndTime = pVisitEndTime;
	}

	// -------------------------------------
	/** Get the number of page visits for this http session. */
	public int getNumberPageVisits() {
		return mNumberPageVisits;
	}

	/** Set the number of page visits for this http session. */
	public void setNumberPageVisits(int pNumberPageVisits) {
		mNumberPageVisits = pNumberPageVisits;
	}

	// -------------------------------------
	/** Get the site id that was last visited for this http session. */
	public String getSite() {
		return mSite;
	}

	/** Set the site id that was last visited for this http session. */
	public void setSite(String pSite) {
		mSite = pSite;
	}

	// -------------------------------------
	/** Get the site id that was entered for this http session. */
	public String getEntrySite() {
		return mEntrySite;
	}

	/** Set the site id that was entered for this http session. */
	public void setEntrySite(String pEntrySite) {
		mEntrySite = pEntrySite;
	}

	// -------------------------------------
	/** Get the site id that was exited for this http session. */
	public String getExitSite() {
		return mExitSite;
	}

	/** Set the site id that was exited for this http session. */
	public void setExitSite(String pExitSite) {
		mExitSite = pExitSite;
	}

	// -------------------------------------
	/** Get URL of referring url or the site id that brought user into visited site. */
	public String getReferringSite() {
		return mReferringSite;
	}

	/** Set the referring site which is a URL or site id. */
	public void setReferringSite(String pReferringSite) {
		mReferringSite = pReferringSite;
	}

	// -------------------------------------
	/** Get the sequence (count) for this visit to the given site id. */
	public int getSequence() {
		return mSequence;
	}

	/** Set the visit sequence (count) for this site visit for the given site. */
	public void setSequence(int pSequence) {
		// Counting starts at 1 for the first visit to a site; the default of 0 means no sequence
		// was set.
		mSequence = pSequence;
	}

	// -------------------------------------
	/** Return the map of external attributes that are propagated in the event collector referenced by this site visit bean. */
	public Map<String, Object> getAttributes() {
		// Returns the stored map itself, which may be null if no attribute was ever added or set;
		// callers must check for null before iterating.
		return mAttributes;
	}

	/** Set the map of external attributes that are propagated in the event collector referenced by this site visit bean. */
	public void setAttributes(Map<String, Object> pAttributed) {
		// The caller's map is stored as given, so later changes made through the caller's
		// reference show up in this message and are carried when it is sent.
		mAttributes = pAttributed;
	}

	/** Add an http attribute. Note the name is case sensitive. */
	public void addAttribute(String pName, Object pValue) {
		if (mAttributes == null) {
			// The map is created lazily on the first add, so a message with no attributes carries
			// a null map rather than an empty one.
			mAttributes = new HashMap<String, Object>();
		}

		// Adding an existing name replaces its earlier value; a null name or value is accepted
		// because HashMap allows both.
		mAttributes.put(pName, pValue);
	}

	/** Remove an http attribute. Note the name is case sensitive. */
	public void removeAttribute(String pName) {
		// Removing from a message with no map is a no-op, and no map is created.
		if (mAttributes != null) {
			mAttributes.remove(pName);
		}
	}

	/** Get an http attribute. Note the name is case sensitive. */
	public Object getAttribute(String pName) {
		Object result = null;

		// A null map and a missing name both give null, as does a name stored with a null value,
		// so callers cannot tell these cases apart.
		if (mAttributes != null) {
			result = mAttributes.get(pName);
		}

		return result;
	}

	/**
	 * Dump the property values to a string. This is used in the logging statements to describe the current property value state.
	 */
	protected String toStringProperties() {
		// Every property is read through its getter, so a subclass that overrides a getter changes
		// what is logged here. Null fields print as the word null and the attribute map prints
		// through its own toString.
		return "profileId = " + getProfileId() + " ,sessionId = " + getSessionId() + " ,parentSessionId = "
				+ getParentSessionId() + " ,mHttpSessionStartTime = " + getHttpSessionStartTime()
				+ " ,mHttpSessionEndTime = " + getHttpSessionEndTime() + " ,mSiteVisitStartTime = "
				+ getSiteVisitStartTime() + " ,mSiteVisitEndTime = " + getSiteVisitEndTime() + " ,mVisitEndTime = "
				+ getVisitEndTime() + " ,mVisitEndTime = " + getVisitEndTime() + " ,mVisitEndTime = "
				+ getVisitEndTime() + " ,mHttpDurationInSeconds = " + getHttpDurationInSeconds()
				+ " ,mResourceDurationInSeconds = " + getResourceDurationInSeconds()
				+ " ,mSiteVisitDurationInSeconds = " + getSiteVisitDurationInSeconds()
				+ " ,mTotalElapsedDurationInSeconds = " + getTotalElapsedDurationInSeconds()
				+ " ,mNumberPageVisits = " + getNumberPageVisits() + " ,mSite = " + getSite()
				+ " ,mEntrySite = " + getEntrySite() + " ,mExitSite = " + getExitSite() + " ,mReferringSite = "
				+ getReferringSite() + " ,mSequence = " + getSequence() + " ,mAttributes = " + getAttributes();
	}
}
