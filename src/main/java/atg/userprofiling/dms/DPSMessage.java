package atg.userprofiling.dms;

import atg.multisite.ProfileRealmManager;
import atg.multisite.SiteContextManager;
import atg.multisite.SiteGroup;
import atg.multisite.SiteGroupStorageAdapter;
import atg.multisite.annotation.SiteId;
import atg.nucleus.Nucleus;
import atg.nucleus.dms.DASMessage;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * Base class for DPS messages carrying profile, session, site and realm information.
 * 
 * 
 */
public class DPSMessage extends DASMessage {
  /**
   * Fixed serial version so serialized messages stay readable while the field layout is unchanged.
   */
  private static final long serialVersionUID = 2358751730425623587L;

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/DPSMessage.java#3 $$Change: 1174377 $";

  /**
   * Nucleus path of the site group storage adapter.
   */
  protected static final String SITE_GROUP_STORAGE_ADAPTER_PATH = "/atg/multisite/RepositorySiteGroupStorageAdapter";

  // --------------------------------------------------------------------------------------------
  // Properties.
  // --------------------------------------------------------------------------------------------

  /**
   * profile id
   */
  String mProfileId;

  /**
   * scenario path info to be recorded with scenario event
   */
  String mScenarioPathInfo;

  /**
   * parent session id
   */
  String mParentSessionId;

  /**
   * session id
   */
  String mSessionId;

  /**
   * site id to which the message belongs to
   */
  String mSiteId;

  /**
   * realm id
   */
  private String mRealmId;

  // --------------------------------------------------------------------------------------------
  // Constructors
  // --------------------------------------------------------------------------------------------

  /**
   * Constructs dynamo message
   * 
   * @param pProfileId
   *          profile id
   */
  public DPSMessage(String pProfileId) {
    mProfileId = pProfileId;
    // Every constructor ends by capturing the site and realm ids current on the calling thread, so
    // a message records where it was created, not where it is handled.
    setSiteIdFromSiteContextManager();
  }

  /**
   * Constructs dynamo message
   * 
   * @param pProfileId
   *          profile id
   * @param pSessionId
   *          session id
   */
  public DPSMessage(String pProfileId, String pSessionId) {
    mProfileId = pProfileId;
    mSessionId = pSessionId;
    setSiteIdFromSiteContextManager();
  }

  /**
   * Constructs dynamo message
   * 
   * @param pProfileId
   *          profile id
   * @param pSessionId
   *          session id
   * @param pParentSessionId
   *          parent session id
   */
  public DPSMessage(String pProfileId, String pSessionId, 
      String pParentSessionId) {
    mProfileId = pProfileId;
    mSessionId = pSessionId;
    mParentSessionId = pParentSessionId;
    setSiteIdFromSiteContextManager();
  }

  /**
   * Constructs dynamo message
   * 
   * @param pProfileId
   *          profile id
   * @param pSessionId
   *          session id
   * @param pParentSessionId
   *          parent session id
   * @param pScenarioPathInfo
   *          scenario path info to be recorded with scanrio event
   */
  public DPSMessage(String pProfileId, String pSessionId, String pParentSessionId,
      String pScenarioPathInfo) {
    mProfileId = pProfileId;
    mSessionId = pSessionId;
    mParentSessionId = pParentSessionId;
    mScenarioPathInfo = pScenarioPathInfo;
    setSiteIdFromSiteContextManager();
  }

  /**
   * Constructs empty dynamo message
   */
  public DPSMessage() {
    setSiteIdFromSiteContextManager();
  }

  // --------------------------------------------------------------------------------------------
  // Property accessor methods
  // --------------------------------------------------------------------------------------------

  /**
   * Sets profile id
   * 
   * @param pProfileId
   *          profile id
   */
  public void setProfileId(String pProfileId) {
    mProfileId = pProfileId;
  }

  /**
   * Returns profile id
   * 
   * @return profile id
   */
  public String getProfileId() {
    return mProfileId;
  }

  /**
   * Sets the session id
   * 
   * @param pSessionId
   *          session id
   */
  public void setSessionId(String pSessionId) {
    mSessionId = pSessionId;
  }

  /**
   * Returns the session id
   * 
   * @return the session id
   */
  public String getSessionId() {
    return mSessionId;
  }

  /**
   * Sets the parent session id
   * 
   * @param pParentSessionId
   *          parent session id
   */
  public void setParentSessionId(String pParentSessionId) {
    mParentSessionId = pParentSessionId;
  }

  /**
   * Returns the parent session id
   * 
   * @return the parent session id
   */
  public String getParentSessionId() {
    return mParentSessionId;
  }

  /**
   * Sets scenario path info
   * 
   * @param pScenarioPathInfo
   *          scenario path info being recorded with scenario event
   */
  public void setScenarioPathInfo(String pScenarioPathInfo) {
    mScenarioPathInfo = pScenarioPathInfo;
  }

  /**
   * returns scenario path info being recorded with the scenario event
   * 
   * @return scenario path info being recoded with the scenario event
   */
  public String getScenarioPathInfo() {
    return mScenarioPathInfo;
  }

  /**
   * Sets the realm id
   * 
   * @param pRealmId
   *          the realm id
   */
  public void setRealmId(String pRealmId) {
    mRealmId = pRealmId;
  }

  /**
   * Returns the realm id
   * 
   * @return the realm id
   */
  public String getRealmId() {
    return mRealmId;
  }

  /**
   * Sets the site id
   * 
   * @param pSiteId
   *          the site id
   */
  public void setSiteId(String pSiteId) {
    mSiteId = pSiteId;
  }

  /**
   * Returns the site id
   * 
   * @return the site id
   */
  @SiteId
  public String getSiteId() {
    return mSiteId;
  }

  /**
   * Returns the ids of the site groups that contain this message's site.
   * 
   * @return the array of ids of the site groups that contain the site identified
   * by the site id of this message, or null if they cannot be determined
   */
  public String[] getSiteGroupIds() {

    // If we do not know what site the profile was from, we cannot look up its groups.

    if (getSiteId() == null) {
      // Without a site id there is no key to look up groups, so null means unknown rather than no
      // groups.
      return null;
    }

    // Resolve the storage adapter only if the global Nucleus is available.

    SiteGroupStorageAdapter siteGroupStorage = null;

    // Outside a running Nucleus, such as in standalone code, no adapter can be resolved.
    if (Nucleus.getGlobalNucleus() != null) {
      siteGroupStorage = (SiteGroupStorageAdapter) Nucleus.getGlobalNucleus().resolveName(
          SITE_GROUP_STORAGE_ADAPTER_PATH);
    }

    // If the SiteGroupStorageAdapter cannot be found, we cannot look up the groups.

    if (siteGroupStorage == null) {
      // Null here also means the groups could not be determined.
      return null;
    }

    // Get list of siteGroups that this site belongs to from the storage adapter.

    Collection<SiteGroup> siteGroups = siteGroupStorage.getSiteGroupsBySiteId(getSiteId());

    // If there is no response from the storage adapter, there are no groups to return.

    if (siteGroups == null) {
      // A null collection from the adapter is passed on as null; an empty collection instead
      // yields an empty array.
      return null;
    }

    // Iterate through the site groups list, and get site group id, and add that id to the
    // array of
    // site group id strings.
    ArrayList<String> siteGroupIdList = new ArrayList<String>(siteGroups.size());

    for (SiteGroup sg : siteGroups) {
      // Null entries in the collection are skipped, so the array may be shorter than the
      // collection.
      if (sg != null) {
        siteGroupIdList.add(sg.getId());
      }
    }

    // Place the collected ids, if any, into the String array.
    String[] siteGroupIds = new String[siteGroupIdList.size()];
    // The presized array is filled in place; for three groups the result has length 3 in
    // collection order.
    siteGroupIds = siteGroupIdList.toArray(siteGroupIds);

    return siteGroupIds;
  }

  /**
   * Sets the siteId from the SiteContextManager and the realmId from the ProfileRealmManager
   */
  protected void setSiteIdFromSiteContextManager() {
    // Either id may be null when no site or realm context is set on the current thread.
    mSiteId = SiteContextManager.getCurrentSiteId();
      mRealmId = ProfileRealmManager.getCurrentRealmId();
  }

  // --------------------------------------------------------------------------------------------
  // Object overrides
  // --------------------------------------------------------------------------------------------

  /**
   * Returns properties part of {@link #toString}.
   * @return toString
   */
  protected String toStringProperties() {
    // The profile id is always printed, even when null; session, parent session and site appear
    // only when set. Realm and scenario path info are never printed.
    return "profileId=" +
        getProfileId() +
        (mSessionId == null ? "" : (",sessionId=" + getSessionId())) +
        (mParentSessionId == null ? "" : (",parentSessionId=" + getParentSessionId())) +
        (mSiteId == null ? "" : (",siteId=" + getSiteId()));
  }

} // DPSMessage
