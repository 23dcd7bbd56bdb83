package atg.userprofiling;

import atg.core.util.StringUtils;
import atg.multisite.StartSiteSession;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userprofiling.dms.DPSMessage;
import atg.userprofiling.dms.PageVisitMessage;
import atg.userprofiling.dms.SiteVisitMessage;
import atg.userprofiling.dms.SiteVisitMessageSource;

import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Pattern;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * This class receives the events used to build site visit messages.
 */
public class SiteVisitRequest
  extends GenericService {

  //-------------------------------------
  // Class version string
  public static final String CLASS_VERSION = 
      "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/SiteVisitRequest.java#3 $$Change: 1174377 $";
  //-------------------------------------

  public static final String CONTEXT_PATH = "contextPath";
  public static final String REMOTE_ADDR = "remoteAddr";
  public static final String USER_AGENT = "userAgent";
  public static final String HTTP_REFERER = "httpReferer";
  public static final String IGNORE_PROCESSING = "ignoreProcessing";
  public static final String LOGOUT_SESSION = "dpsLogoutSession";
  //-----------------------------
  // member variables
  //-----------------------------

  //-------------------------------------
  Map<String, SiteVisitSession> mSiteVisitSessions = new HashMap<String, SiteVisitSession>();
  Map<String, LinkedList<ResourceUsage>> mSiteUsageHistory = new HashMap<String, LinkedList<ResourceUsage>>();
  Map<String, Object> mAttributes = new HashMap<String, Object>();

  /**
   * siteCount
   */
  int mSiteCount;
    
  /**
   * profileId
   */
  String mProfileId;

  /**
   * sessionId
   */
  String mSessionId;

  /**
   * parentSessionId
   */
  String mParentSessionId;

  /**
   * sessionStartTime
   */
  Date mSessionStartTime;

  /**
   * sessionEndTime
   */
  Date mSessionEndTime;

  /**
   * lastRequestTime
   */
  Date mLastRequestTime;

  /**
   * numberPageVisits
   */
  int mNumberPageVisits;

  /**
   * siteVisitMessageSource
   */
  SiteVisitMessageSource mSiteVisitMessageSource;

  /**
   * entrySite
   */
  String mEntrySite;

  /**
   * currentSite
   */
  String mCurrentSite;

  //-----------------------------
  // property getters/setters
  //-----------------------------

  //-------------------------------------
  /**
   * Set the profileId
   * 
   * @beaninfo description: The current profileId for the session
   */
  public void setProfileId(String pProfileId){
    mProfileId = pProfileId;
  }

  /**
   * Get the profileId
   */
  public String getProfileId(){
    return mProfileId;
  }

  //-------------------------------------
  /**
   * Set the sessionId
   * 
   * @beaninfo description: The session Id
   */
  public void setSessionId(String pSessionId){
    mSessionId = pSessionId;
  }

  /**
   * Get the sessionId
   */
  public String getSessionId(){
    return mSessionId;
  }

  //-------------------------------------
  /**
   * Set the parentSessionId
   * 
   * @beaninfo description: The parent session Id
   */
  public void setParentSessionId(String pParentSessionId){
    mParentSessionId = pParentSessionId;
  }

  /**
   * Get the parentSessionId
   */
  public String getParentSessionId(){
    return mParentSessionId;
  }

  //-------------------------------------
  /**
   * Get the sessionStartTime
   */
  public Date getSessionStartTime(){
    return mSessionStartTime;
  }

  /**
   * Set the sessionStartTime
   * 
   * @beaninfo description: The session start time
   */
  public void setSessionStartTime(Date pSessionStartTime){
    mSessionStartTime = pSessionStartTime;
  }

  //-------------------------------------
  /**
   * Get the sessionEndTime
   */
  public Date getSessionEndTime(){
    return mSessionEndTime;
  }

  /**
   * Set the sessionEndTime
   * 
   * @beaninfo description: The session end time
   */
  public void setSessionEndTime(Date pSessionEndTime){
    mSessionEndTime = pSessionEndTime;
  }

  //-------------------------------------
  /**
   * Get the lastRequestTime
   */
  public Date getLastRequestTime(){
    return mLastRequestTime;
  }

  /**
   * Set the lastRequestTime
   * 
   * @beaninfo description: The last access time of the site
   */
  public void setLastRequestTime(Date pLastRequestTime){
    mLastRequestTime = pLastRequestTime;
  }

  //-------------------------------------
  /**
   * Get the numberPageVisits
   */
  public int getNumberPageVisits(){
    return mNumberPageVisits;
  }

  /**
   * Set the numberPageVisits
   * 
   * @beaninfo description: The number of pages viewed
   */
  public void setNumberPageVisits(int pNumberPageVisits){
    mNumberPageVisits = pNumberPageVisits;
  }

  //-------------------------------------
  /**
   * Get the siteVisitMessageSource
   */
  public SiteVisitMessageSource getSiteVisitMessageSource(){
    return mSiteVisitMessageSource;
  }

  /**
   * Set the SiteVisitMessageSource
   * 
   * @beaninfo description: Fires the site visit message
   */
  public void setSiteVisitMessageSource(SiteVisitMessageSource pSiteVisitMessageSource){
    mSiteVisitMessageSource = pSiteVisitMessageSource;
  }

  //-------------------------------------
  /**
   * Get the entrySite
   */
  public String getEntrySite(){
    return mEntrySite;
  }

  /**
   * Set the entrySite
   * 
   * @beaninfo description: The entrySite 
   */
  public void setEntrySite(String pEntrySite){
    mEntrySite = pEntrySite;
  }

  //-------------------------------------
  /**
   * Get the currentSite
   */
  public String getCurrentSite(){
    return mCurrentSite;
  }

  /**
   * Set the currentSite
   * 
   * @beaninfo description: The currentSite 
   */
  public void setCurrentSite(String pCurrentSite){
    mCurrentSite = pCurrentSite;
  }

  //-------------------------------------
  /**
   * ignoreContextPaths
   */
  String [] mIgnoreContextPaths = new String[] {"/dyn"};

  public void setIgnoreContextPaths(String [] pIgnoreContextPaths){
    mIgnoreContextPaths = pIgnoreContextPaths;
  }

  public String [] getIgnoreContextPaths(){
    return mIgnoreContextPaths;
  }

  //-------------------------------------
  /**
   * ignoreIPAddresses
   */
  String [] mIgnoreIPAddresses;

  public void setIgnoreIPAddresses(String [] pIgnoreIPAddresses){
    mIgnoreIPAddresses = pIgnoreIPAddresses;
  }

  public String [] getIgnoreIPAddresses(){
    return mIgnoreIPAddresses;
  }

  //-------------------------------------
  /**
   * ignoreUserAgents
   */
  String [] mIgnoreUserAgents;

  public void setIgnoreUserAgents(String [] pIgnoreUserAgents){
    mIgnoreUserAgents = pIgnoreUserAgents;
  }

  public String [] getIgnoreUserAgents(){
    return mIgnoreUserAgents;
  }

  //-------------------------------------
  /**
   * headerIPAddresses
   */
  String [] mHeaderIPAddresses;

  public void setHeaderIPAddresses(String [] pHeaderIPAddresses){
    mHeaderIPAddresses = pHeaderIPAddresses;
  }

  public String [] getHeaderIPAddresses(){
    return mHeaderIPAddresses;
  }

  //-------------------------------------
  /**
   * ignoreVisitOnDPSLogout
   */
  boolean mIgnoreVisitOnDPSLogout=true;
  public void setIgnoreVisitOnDPSLogout(boolean pIgnoreVisitOnDPSLogout) {
    mIgnoreVisitOnDPSLogout=pIgnoreVisitOnDPSLogout;
  }
  public boolean isIgnoreVisitOnDPSLogout () {
    return mIgnoreVisitOnDPSLogout;
  }

  //-------------------------------------
  /**
   * logoutPattern
   */
  private String mLogoutPattern="ProfileFormHandler.logout"; 

  public void setLogoutPattern(String pLogoutPattern) {
    mLogoutPattern=pLogoutPattern;
  }
  public String getLogoutPattern () {
    return mLogoutPattern;
  }

  //-------------------------------------
  /**
   * trackPersistentProfileAmongSites
   */
  boolean mTrackPersistentProfileAmongSites=true;
  public void setTrackPersistentProfileAmongSites(boolean pTrackPersistentProfileAmongSites) {
    mTrackPersistentProfileAmongSites=pTrackPersistentProfileAmongSites;
  }
  public boolean isTrackPersistentProfileAmongSites() {
    return mTrackPersistentProfileAmongSites;
  }
  //-------------------------------------

  /**
   * Time period after startSession after which a visit that was ignored
   * because of a logout is tracked again.
   */
  long mReanimationDurationMillis=5000;

  public void setReanimationDurationMillis(long pReanimationDurationMillis) {
    mReanimationDurationMillis=pReanimationDurationMillis;
  }

  public long getReanimationDurationMillis () {
    return mReanimationDurationMillis;
  }
  
  /**
   * Processing will be reanimated if the session was flagged as a logout session
   * and the last request came later than reanimationDurationMillis after the session start.
   */
  protected boolean reanimateProcessing() {
    Boolean logoutSession = null;
    // Both the logout marker and the elapsed time are required. A session merely flagged to ignore
    // without a logout marker is never reanimated.
    if ((logoutSession = (Boolean) mAttributes.get(LOGOUT_SESSION)) != null &&
        logoutSession.booleanValue() == Boolean.TRUE) {

      if (mLastRequestTime != null && mSessionStartTime != null) {
        // Milliseconds between session start and the last request. For example, with the default
        // of 5000 and a last request 7200 ms after start, processing resumes. At exactly 5000 ms
        // it does not.
        long duration = mLastRequestTime.getTime() - mSessionStartTime.getTime();
        if (duration > getReanimationDurationMillis()) {
          return true;
        }
      }
    }
    return false;
  }

  //-----------------------------
  // methods
  //-----------------------------

  //-------------------------------------
  /**
   * Called when the service is stopped; fires one SiteVisitMessage
   * per site visited during the session.
   */
  public void doStopService()
    throws ServiceException {
    super.doStopService();

    // Without a StartSession event there is no start time to measure durations from, so nothing is
    // fired.
    if (mSessionStartTime == null) {
      if (isLoggingWarning()){
        logWarning("SiteVisitRequest: session information is incomplete. Skip firing of site visit messages.");
      }
      return;
    }

    Boolean ignoreProcessing = null;
    // A logout flag set at session start can be lifted here when the session kept receiving
    // requests long enough afterwards. In that case the visits are still reported.
    if ((ignoreProcessing = (Boolean)mAttributes.get(IGNORE_PROCESSING)) != null &&
        ignoreProcessing.booleanValue()) {
      // If reanimateProcessing() is true, we should revert ignoreProcessing flag and continue
      // as normal.
      if (reanimateProcessing()) {
        // Clearing the flag matters because isIgnoreProcessing() falls back to this attribute.
        // Left set, the reanimated session would still be skipped.
        mAttributes.put(IGNORE_PROCESSING, Boolean.FALSE);
      }
    }

    // Runs after the reanimation check so that a lifted logout flag is seen. Ignored addresses,
    // user agents and context paths still suppress every message for the session.
    if (isIgnoreProcessing()){
      if (isLoggingDebug()){
        logDebug("SiteVisitRequest: ignore request is true. Skip firing of site visit messages");
      }

      return;
    }

    mSessionEndTime = new Date(System.currentTimeMillis());

    // Whole seconds of the HTTP session, rounded half up. For example, a start of 10:00:00.000 and
    // an end of 10:02:05.600 give 125.6 seconds, which rounds to 126.
    long durationInSeconds = Math.round(((mSessionEndTime.getTime() - mSessionStartTime.getTime()) / (double)1000));

    // Every site's resource time is rounded on its own before it is added here, so the total can
    // differ from rounding the summed milliseconds. For example, 1.4 s and 1.4 s round to 1 + 1 =
    // 2, not 3.
    long elapsedTotalDurationInSeconds = 0;
    // This first pass exists only to build the session-wide total. The total must be complete
    // before the second loop, because every message carries the same total.
    for (Object element : mSiteVisitSessions.keySet()) {
      String site = (String) element;
      LinkedList<ResourceUsage> siteHistory = mSiteUsageHistory.get(site);

      long resourceDurationInSeconds = 0;
      for (ResourceUsage resourceUsage : siteHistory) {
        // The sum is in milliseconds despite the variable name. It becomes seconds only after the
        // division below.
        resourceDurationInSeconds += (resourceUsage.mEndTime.getTime() - resourceUsage.mStartTime.getTime());
      }

      resourceDurationInSeconds = Math.round(resourceDurationInSeconds / (double)1000);
      elapsedTotalDurationInSeconds += resourceDurationInSeconds;
    }


    for (Object element : mSiteVisitSessions.keySet()) {
      String site = (String) element;
      SiteVisitSession siteVisitSession = mSiteVisitSessions.get(site);
      LinkedList<ResourceUsage> siteHistory = mSiteUsageHistory.get(site);

      // The site visit runs from the first to the last request seen on that site. It is not the
      // sum of its resource spans, so it can be longer than the resource duration when the user
      // wandered to other sites in between.
      long siteVisitDurationInSeconds = Math.round(((siteVisitSession.mSiteSessionEndTime.getTime() 
                                                     - siteVisitSession.mSiteSessionStartTime.getTime()) / (double)1000));

      long resourceDurationInSeconds = 0;
      for (ResourceUsage resourceUsage : siteHistory) {
        resourceDurationInSeconds += (resourceUsage.mEndTime.getTime() - resourceUsage.mStartTime.getTime());
      }

      resourceDurationInSeconds = Math.round(resourceDurationInSeconds / (double)1000);


      SiteVisitMessage message = createSiteVisitMessage();

      message.setSessionId(mSessionId);
      message.setParentSessionId(mParentSessionId);
      message.setProfileId(siteVisitSession.mProfileId);
      message.setNumberPageVisits(siteVisitSession.mNumberPageVisits);
      message.setSequence(siteVisitSession.mSequence);
      message.setHttpSessionStartTime(mSessionStartTime);
      message.setHttpSessionEndTime(mSessionEndTime);
      message.setSiteVisitStartTime(siteVisitSession.mSiteSessionStartTime);
      message.setSiteVisitEndTime(siteVisitSession.mSiteSessionEndTime);
      message.setVisitEndTime(mLastRequestTime);

      message.setHttpDurationInSeconds(durationInSeconds);
      message.setTotalElapsedDurationInSeconds(elapsedTotalDurationInSeconds);
      message.setSiteVisitDurationInSeconds(siteVisitDurationInSeconds);
      message.setResourceDurationInSeconds(resourceDurationInSeconds);

      message.setSite(siteVisitSession.mSite);
      message.setEntrySite(mEntrySite);
      message.setExitSite(mCurrentSite);
      message.setReferringSite(StringUtils.extractString(siteVisitSession.mReferringSite));
      
      // Session-wide attributes are copied first so that site-level attributes, such as the
      // context path, override any keys they share.
      Map<String, Object> attributes = new HashMap<String, Object>(mAttributes);
      attributes.putAll(siteVisitSession.mAttributes);
      message.setAttributes(attributes);

      // The subclass hook runs before firing, so changes it makes to the message are what gets
      // sent.
      processSiteVisitMessage(message);
      mSiteVisitMessageSource.fireSiteVisitMessage(message);
    }
  }

  //-------------------------------------
  /** 
   * Returns true if the contextPath is in the list of ignored context paths.
   * @param pContextPath
   * @return true if the contextPath should be ignored
   */
  protected boolean isIgnoreContextPath(String pContextPath){
    if ((pContextPath == null) || mIgnoreContextPaths == null){
      return false;
    }

    for (int i = 0; i < mIgnoreContextPaths.length; i++){
      // Context paths are compared exactly, unlike the address and agent lists, which are
      // patterns.
      if (pContextPath.equals(mIgnoreContextPaths[i])){
        return true;
      }
    }
    return false;
  }

  //-------------------------------------
  /** 
   * Returns true if the IP Address is in the list of ignored IP Address.
   * @param pIPAddress
   * @return true if the ipAddress should be ignored
   */
  protected boolean isIgnoreIPAddress(String pIPAddress){
    if ((pIPAddress == null) || mIgnoreIPAddresses == null){
      return false;
    }

    for (int i = 0; i < mIgnoreIPAddresses.length; i++){
      // Each entry is a regular expression that must match the whole address, not a substring. A
      // dot in an entry matches any character unless escaped.
      if (Pattern.matches(mIgnoreIPAddresses[i], pIPAddress)){
        return true;
      }
    }
    return false;
  }

  //-------------------------------------
  /** 
   * Returns true if the user agent matches one of the ignored user agent patterns.
   * @param pUserAgent
   * @return true if this user agent should be ignored
   */
  protected boolean isIgnoreUserAgent(String pUserAgent){
    if (pUserAgent == null || mIgnoreUserAgents == null){
      return false;
    }

    for (int i = 0; i < mIgnoreUserAgents.length; i++){
      // Each entry is a regular expression that must match the entire user agent string. To match
      // a fragment, the entry needs surrounding wildcards.
      if (Pattern.matches(mIgnoreUserAgents[i], pUserAgent)){
        return true;
      }
    }
    return false;
  }


  //-------------------------------------
  /** 
   * This returns true if the event is from a machine or if the servlet
   * session was from a context path or address that we should not track
   * site visits for.
   * @return true if the message should be ignored
   */
  protected boolean isIgnoreProcessing(){

    String remoteAddr = (String)mAttributes.get(REMOTE_ADDR);
    if (isIgnoreIPAddress(remoteAddr)){
        return true;
    }
    String userAgent = (String)mAttributes.get(USER_AGENT);
    if (isIgnoreUserAgent(userAgent)){
        return true;
    }
    
     
   
    // One site visited under an ignored context path causes the whole session, with all its sites,
    // to be ignored.
    for (Object element : mSiteVisitSessions.keySet()) {
      String site = (String) element;
      SiteVisitSession siteVisitSession = mSiteVisitSessions.get(site);

      if (isIgnoreSingleSession(siteVisitSession)){
        return true;
      }
    }
    
    // Only consulted when no address, agent or context path rule matched. It carries the logout
    // flag or its reset from doStopService.
    Boolean b=(Boolean) mAttributes.get(IGNORE_PROCESSING);
    if ( b != null ) {
      return b;
    }
    
    return false;

  }

  //----------------------------------------
  /** 
   * Certain sites should be ignored depending on the session context path.
   */
  protected boolean isIgnoreSingleSession(SiteVisitSession pSiteVisitSession){
    // Check the context path
    String contextPath = (String)pSiteVisitSession.mAttributes.get(CONTEXT_PATH);
    if (isIgnoreContextPath(contextPath)){
      return true;
    }

    return false;
  }


  //-------------------------------------
  /**
   * createSiteVisitMessage
   */
  protected SiteVisitMessage createSiteVisitMessage(){
    return new SiteVisitMessage();
  }


  //-------------------------------------
  /**
   * Extension point for processing the site visit message
   * 
   * @param pMessage
   */
  protected void processSiteVisitMessage(SiteVisitMessage pMessage){
  }


  //-------------------------------------
  /**
   * Returns true if the current profile is transient or there is
   * no current profile.
   */
  public boolean isTransientProfile(){
    // No current profile counts as transient, so it never replaces a persistent profile while
    // tracking among sites.
    RepositoryItem profile = ServletUtil.getCurrentUserProfile();
    if (profile == null || profile.isTransient()){
      return true;
    } 
    return false;
  }


  //-------------------------------------
  /**
   * startSession
   * 
   * @param pMessage
   * @param pRequest
   */
  public void processStartSession(ObjectMessage pMessage, DynamoHttpServletRequest pRequest) 
    throws JMSException 
  {
    DPSMessage message = (DPSMessage)pMessage.getObject();
    if (isLoggingDebug()){
        logDebug("SiteVisitRequest processing StartSession: "+message);

    }
    String site = StringUtils.extractString(message.getSiteId());

    synchronized (this) {

      mCurrentSite = site;
      mEntrySite = site;

      mSessionId = message.getSessionId();
      mParentSessionId = message.getParentSessionId();
      mProfileId = message.getProfileId();

      // Times come from the JMS timestamp of the message, not from the local clock. Only the
      // session end time uses the clock.
      mSessionStartTime = new Date(pMessage.getJMSTimestamp());
      // Starting the last request at the session start keeps reanimation durations and elapsed
      // times at zero until a page arrives.
      mLastRequestTime = mSessionStartTime;

      Map<String, Object> attributes = extractStartSessionAttributes(pRequest);
      // putAll keeps attributes already present unless the request supplies the same key.
      mAttributes.putAll(attributes);
    }
  }

  //-------------------------------------
  /**
   * startSiteSession
   * 
   * @param pMessage
   * @param pRequest
   */
  public void processStartSiteSession(ObjectMessage pMessage, DynamoHttpServletRequest pRequest) 
    throws JMSException 
  {
    StartSiteSession message = (StartSiteSession)pMessage.getObject();
    if (isLoggingDebug()){
      logDebug("SiteVisitRequest processing StartSiteSession: "+message);
    }
    String site = StringUtils.extractString(message.getSite());
    String referringSite = StringUtils.extractString(message.getReferringSite());

    synchronized (this) {
      mLastRequestTime = new Date(pMessage.getJMSTimestamp());

      SiteVisitSession siteVisitSession = new SiteVisitSession();
      siteVisitSession.mSite = site;
      siteVisitSession.mReferringSite = referringSite;
      siteVisitSession.mSiteSessionStartTime = mLastRequestTime;
      siteVisitSession.mSiteSessionEndTime = mLastRequestTime;
      // Sequence numbers start at 1 and rise in the order sites were first seen. They are shared
      // with sites created in processPageVisit.
      siteVisitSession.mSequence = ++mSiteCount;

      Map<String, Object> attributes = extractStartSiteSessionAttributes(pRequest);
      siteVisitSession.mAttributes.putAll(attributes);
      
      // A repeated StartSiteSession for the same site replaces its visit and clears its usage
      // history, which loses the earlier counts for that site.
      mSiteVisitSessions.put(site, siteVisitSession);
      mSiteUsageHistory.put(site, new LinkedList<ResourceUsage>());
    }
  }

  //-------------------------------------
  /**
   * processPageVisit
   * 
   * @param pMessage
   * @param pRequest
   */
  public void processPageVisit(ObjectMessage pMessage, DynamoHttpServletRequest pRequest) 
    throws JMSException 
  {
    PageVisitMessage message = (PageVisitMessage)pMessage.getObject();
    if (isLoggingDebug()){
      logDebug("SiteVisitRequest processing PageVisitMessage: "+message);
    }
    // Page visits are only counted against a session whose start has been processed. Anything
    // earlier is dropped.
    if (mSessionStartTime == null || mSessionId == null){
      if (isLoggingWarning()){
        logWarning("SiteVisitRequest received PageVisit event without "+
                   "StartSession event.");
      }
      return;
    }    
    
    // Events from another session are discarded so they cannot alter this session's counters or
    // times.
    if (!message.getSessionId().equals(mSessionId)){
        if (isLoggingWarning()){
            logWarning("SiteVisitRequest received PageVisitMessage, which sessionId is not equal to StartSession sessionId.");
        }
        return;
    }
    
    String site = StringUtils.extractString(message.getSiteId());
    
    synchronized (this){
      mNumberPageVisits++;
      mLastRequestTime = new Date(pMessage.getJMSTimestamp());

      // Read from the current request's user profile, not from the message.
      boolean transientProfile = isTransientProfile();
      boolean profileChanged = !mProfileId.equals(message.getProfileId());

      // When all site visits represent one session, the mProfileId represents 
      // the profileId throughout the session. All of the site visits should 
      // get updated to the latest profileId unless the latest profileId
      // is transient.
      // If trackPersistentProfileAmongSites = false, we will update the session's
      // profile for every profile change (transient or persistent)
      
      if (isTrackPersistentProfileAmongSites()) {
        if (!transientProfile && profileChanged){
          mProfileId = message.getProfileId();
        }
      } else {
        if (profileChanged) {
          mProfileId = message.getProfileId();
        }
      }

    
      SiteVisitSession currentSession = mSiteVisitSessions.get(site);
      // A page on a site that had no StartSiteSession still gets a site visit, with no referring
      // site.
      if (currentSession == null){
        currentSession = new SiteVisitSession();
        currentSession.mSite = site;
        currentSession.mSiteSessionStartTime = mLastRequestTime;
        currentSession.mSequence = ++mSiteCount;
        Map<String, Object> attributes = extractStartSiteSessionAttributes(pRequest);
        currentSession.mAttributes.putAll(attributes);
        mSiteVisitSessions.put(site, currentSession);
      }

      currentSession.mNumberPageVisits++;
      currentSession.mSiteSessionEndTime = mLastRequestTime;
      // The site visit takes the session profile as updated above, which may not be the message's
      // own profile.
      currentSession.mProfileId = mProfileId;
      
      // When all site visits represent one session, the mProfileId represents 
      // the profileId throughout the session. All of the site visits should 
      // get updated to the latest profileId unless the latest profileId
      // is transient.
      
      if (isTrackPersistentProfileAmongSites() && !transientProfile && profileChanged){
        Collection<SiteVisitSession> siteVisitSessions = mSiteVisitSessions.values();
        for (SiteVisitSession siteVisitSession : siteVisitSessions) {
          siteVisitSession.mProfileId = mProfileId;
        }
      }

      LinkedList<ResourceUsage> siteHistory = mSiteUsageHistory.get(site);
      // Created here too because a site added by this method has no history yet, and doStopService
      // iterates every site's history.
      if (siteHistory == null){
        siteHistory = new LinkedList<ResourceUsage>();
        mSiteUsageHistory.put(site, siteHistory);
      }
      
      // mCurrentSite is set by StartSession. If that event carried no site, usage spans are not
      // recorded for this page.
      if (mCurrentSite == null){
        if (isLoggingWarning()){
          logWarning("Getting invalid case when current site is null");
        }
      } else if (mCurrentSite.equals(site)) {
          
          // Staying on the same site extends the latest span. Its first span is created on demand,
          // since StartSiteSession leaves the list empty.
          ResourceUsage currentUsage = siteHistory.size() > 0 ? siteHistory.getLast() : null;
          if (currentUsage == null) {
              currentUsage = new ResourceUsage();
              currentUsage.mStartTime = mLastRequestTime;
              siteHistory.add(currentUsage);
          }
          
          currentUsage.mEndTime = mLastRequestTime;
          currentUsage.mPageVisits++;
        
      } else {
        
        // Switching sites closes the previous site's latest span and site visit at this request's
        // time. A new span is then opened here with one page.
        LinkedList<ResourceUsage> previousSiteHistory = mSiteUsageHistory.get(mCurrentSite);

        if (previousSiteHistory != null) {

          ResourceUsage previousUsage = previousSiteHistory.size() > 0 ? previousSiteHistory.getLast() : null;
          
          if (previousUsage != null) {

            previousUsage.mEndTime = mLastRequestTime;
          } 
        } 
     
        SiteVisitSession previousSession = mSiteVisitSessions.get(mCurrentSite);
        if (previousSession != null){
          previousSession.mSiteSessionEndTime = mLastRequestTime;
        }

        ResourceUsage currentUsage = new ResourceUsage();
        currentUsage.mStartTime = mLastRequestTime;
        currentUsage.mEndTime = mLastRequestTime;
        currentUsage.mPageVisits++;
        siteHistory.add(currentUsage);
        
        // Updated last, because the branches above need the previous site.
        mCurrentSite = site;
      } 
    }
  }

  //-------------------------------------
  /** Extract the site session attributes like context path.
   */
  protected Map<String, Object> extractStartSiteSessionAttributes(DynamoHttpServletRequest pRequest) 
  {
    Map<String, Object> attributes = new HashMap<String, Object>();
    attributes.put(CONTEXT_PATH, pRequest.getContextPath());
    
    return attributes;
  }
  
  //-------------------------------------
  /**
   * extractStartSessionAttributes
   * 
   * @param pRequest
   * @return  the session attributes extracted from the request
   */
  protected Map<String, Object> extractStartSessionAttributes(DynamoHttpServletRequest pRequest) 
  {
    Map<String, Object> attributes = new HashMap<String, Object>();
    
    boolean addressFound = false;
    String[] headerIPAddresses = getHeaderIPAddresses();
    // Headers are tried in configured order. The first non-blank value wins, and the socket
    // address is used only when none is found.
    if (headerIPAddresses != null && headerIPAddresses.length > 0) {
      for (int i = 0; i < headerIPAddresses.length; i++) {
        String remoteAddr = StringUtils.extractStringIfBlank(pRequest.getHeader(headerIPAddresses[i]), null);
        if (remoteAddr != null) {
          attributes.put(REMOTE_ADDR, remoteAddr);
          addressFound = true;
          break;
        }
      }
    }
    if (!addressFound){
      attributes.put(REMOTE_ADDR, pRequest.getRemoteAddr());
    }
    // Stored as given, which may be null when the header is absent. A null agent never matches an
    // ignore pattern.
    attributes.put(USER_AGENT, pRequest.getHeader("USER-AGENT"));
    
    attributes.put(HTTP_REFERER, pRequest.getHeader("Referer"));
    
    /**
     *  reset session if logout
     */
    if (pRequest != null && isIgnoreVisitOnDPSLogout()) {
      boolean loggingOut=false;
      
      /**
       *  check if 'DPSLogout' parameter is in the request 
       */
      if ((pRequest.getQueryParameter("DPSLogout") != null)) {
        if (isLoggingDebug())
          logDebug("Logout Parameter found");
        loggingOut=true;
      }
      else {
        /**
         *  check if the last request the user submitted was a logout,
         *  based on the referer
         */
        String referer = (String)attributes.get(SiteVisitRequest.HTTP_REFERER);
        // A referer containing the pattern followed by "=true" means the previous request was a
        // logout, so this request begins a session after logout.
        if (referer != null && referer.contains(mLogoutPattern+"=true")) {
          if (isLoggingDebug())
            logDebug("Logout seems to be requested");
          loggingOut=true; 
        }
        else {
        /**
         *  check if any 'logoutPattern' parameter is in the request 
         */
          Enumeration<String> queryParamNames = pRequest.getQueryParameterNames();
          if(queryParamNames!=null){
            String queryParamName = null;
            String queryParamValue = null;
            while (queryParamNames.hasMoreElements()) {
              queryParamName = queryParamNames.nextElement();
              // Any parameter whose name contains the pattern counts. Its value must parse as
              // true, and Boolean.valueOf treats anything but "true" in any case as false.
              if (queryParamName != null && queryParamName.contains(mLogoutPattern)) {
                queryParamValue = pRequest.getQueryParameter(queryParamName);
                // try making it a boolean
                if (Boolean.valueOf(queryParamValue)) {
                  if (isLoggingDebug())
                    logDebug("Logout seems to be requested");
                  loggingOut=true; 
                  break;
                }
              }   
            }
          }
        }   
      }
      // Add Logout in the attributes 
      if (loggingOut) {
        // Both flags are set together: one suppresses the visit, the other allows
        // reanimateProcessing() to lift the suppression.
        attributes.put(SiteVisitRequest.LOGOUT_SESSION, Boolean.TRUE); 
        attributes.put(SiteVisitRequest.IGNORE_PROCESSING, Boolean.TRUE);
      }
    }
  
    return attributes;
  }



  //-------------------------------------------------------
  /**
   * Print information, helpful for debugging.
   */
  public void printInfo() {
    if (isLoggingInfo()){

      logInfo("------------------------------");
      logInfo("Common site visit request information:");
      logInfo("------------------------------");
      logInfo("profileId = "+mProfileId);
      logInfo("sessionId = "+mSessionId);
      logInfo("parentSessionId = "+mParentSessionId);
      logInfo("sessionStartTime = "+mSessionStartTime);
      logInfo("sessionEndTime = "+mSessionEndTime);
      // Guards only the end time; printing before a session start would fail on mSessionStartTime.
      logInfo("durationInSeconds = "+(mSessionEndTime != null ? ((mSessionEndTime.getTime() - mSessionStartTime.getTime()) / (double)1000) : 0.0));
      logInfo("lastRequestTime = "+mLastRequestTime);
      logInfo("elapsedDurationInSeconds = "+(mLastRequestTime != null ? ((mLastRequestTime.getTime() - mSessionStartTime.getTime()) / (double)1000) : 0.0));      
      logInfo("numberPageVisits = "+mNumberPageVisits);
      logInfo("entrySite = "+mEntrySite);
      logInfo("currentSite = "+mCurrentSite);
      logInfo("siteCount = "+mSiteCount);
      logInfo("attributes = "+mAttributes);
      logInfo("------------------------------");
      logInfo("SiteVisitSession information:");

      for (Object element : mSiteVisitSessions.keySet()) {
        String site = (String) element;
        logInfo("------------------------------");
        logInfo("site = " + site);
        logInfo("------------------------------");
        SiteVisitSession siteVisitSession = mSiteVisitSessions.get(site);
        logInfo("referringSite = "+siteVisitSession.mReferringSite);
        logInfo("profileId = "+siteVisitSession.mProfileId);
        logInfo("numberPageVisits = "+siteVisitSession.mNumberPageVisits);
        logInfo("sequence = "+siteVisitSession.mSequence);
        logInfo("durationInSeconds = "+ ((siteVisitSession.mSiteSessionEndTime.getTime() - siteVisitSession.mSiteSessionStartTime.getTime()) / (double)1000));
        logInfo("siteSessionStartTime = "+siteVisitSession.mSiteSessionStartTime);
        logInfo("siteSessionEndTime = "+siteVisitSession.mSiteSessionEndTime);
        logInfo("attributes = "+siteVisitSession.mAttributes);
      }

      logInfo("------------------------------");
      logInfo("ResourceUsage information:");

      for (Object element : mSiteUsageHistory.keySet()) {
        String site = (String) element;

        logInfo("------------------------------");
        logInfo("site = " + site);
        logInfo("------------------------------");
        LinkedList<ResourceUsage> siteHistory = mSiteUsageHistory.get(site);
        for (ResourceUsage singleVisit : siteHistory) {
          logInfo("pageVisits = " + singleVisit.mPageVisits);
          logInfo("startTime = " + singleVisit.mStartTime);
          logInfo("endTime = " + singleVisit.mEndTime);
          logInfo("durationInSeconds = " + ((singleVisit.mEndTime.getTime() - singleVisit.mStartTime.getTime()) / (double)1000));
        }
      }
    }
  }

  //-------------------------------------
  /**
   * ResourceUsage
   */
  class ResourceUsage {

    /**
     * startTime
     */
    Date mStartTime;

    /**
     * endTime
     */
    Date mEndTime;

    /**
     * pageVisits
     */
    int mPageVisits;


    //-------------------------------------
    // property methods
    //-------------------------------------
    /**
     * Get and set the startTime
     * 
     * @beaninfo description: The session start time
     */
    public Date getStartTime (){
        return mStartTime;
    }

    public void setStartTime(Date pStartTime) {
        mStartTime = pStartTime;
    }


    //-------------------------------------
    /**
     * Get and set the endTime
     * 
     * @beaninfo description: The session end time
     */
    public Date getEndTime (){
        return mEndTime;
    }

    public void setEndTime(Date pEndTime) {
        mEndTime = pEndTime;
    }

    //-------------------------------------
    /**
     * Get and set the pageVisits
     * 
     * @beaninfo description: The number of page visits during this span of time
     */
    public int getPageVisits (){
        return mPageVisits;
    }

    public void setPageVisits(int pPageVisits) {
        mPageVisits = pPageVisits;
    }
  }

  //-----------------------------------------------
  /**
   * SiteVisitSession
   */
  class SiteVisitSession {

    /**
     * site
     */
    String mSite;

    /**
     * referringSite
     */
    String mReferringSite;
      
    /**
     * profileId
     */
    String mProfileId;

    /**
     * numberPageVisits
     */
    int mNumberPageVisits;

    /**
     * sequence
     */
    int mSequence;

    /**
     * siteSessionStartTime
     */
    Date mSiteSessionStartTime;

    /**
     * siteSessionEndTime
     */
    Date mSiteSessionEndTime;

    /**
     * attributes
     */
    Map<String, Object> mAttributes = new HashMap<String, Object>();


    //-------------------------------------
    // property methods
    //-------------------------------------

    //-------------------------------------
    /**
     * Get and set the site
     * 
     * @beaninfo description: The current site for the session
     */
    public String getSite (){
        return mSite;
    }

    public void setSite(String pSite ) {
        mSite = pSite;
    }

    //-------------------------------------
    /**
     * Get and set the referringSite
     * 
     * @beaninfo description: The referringSite 
     */
    public String getReferringSite (){
        return mReferringSite;
    }

    public void setReferringSite(String pReferringSite) {
        mReferringSite = pReferringSite;
    }

    //-------------------------------------
    /**
     * Get and set the profileId
     * 
     * @beaninfo description: The profileId 
     */
    public String getProfileId (){
        return mProfileId;
    }

    public void setProfileId(String pProfileId) {
        mProfileId = pProfileId;
    }

    //-------------------------------------
    /**
     * Get and set the numberPageVisits
     * 
     * @beaninfo description: The numberPageVisits 
     */
    public int getNumberPageVisits (){
        return mNumberPageVisits;
    }

    public void setNumberPageVisits(int pNumberPageVisits) {
        mNumberPageVisits = pNumberPageVisits;
    }

    //-------------------------------------
    /**
     * Get and set the sequence
     * 
     * @beaninfo description: The sequence 
     */
    public int getSequence (){
        return mSequence;
    }

    public void setSequence(int pSequence) {
        mSequence = pSequence;
    }

    //-------------------------------------
    /**
     * Get and set the siteSessionStartTime
     * 
     * @beaninfo description: The siteSessionStartTime 
     */
    public Date getSiteSessionStartTime (){
        return mSiteSessionStartTime;
    }

    public void setSiteSessionStartTime(Date pSiteSessionStartTime) {
        mSiteSessionStartTime = pSiteSessionStartTime;
    }

    //-------------------------------------
    /**
     * Get and set the siteSessionEndTime
     * 
     * @beaninfo description: The siteSessionEndTime 
     */
    public Date getSiteSessionEndTime (){
        return mSiteSessionEndTime;
    }

    public void setSiteSessionEndTime(Date pSiteSessionEndTime) {
        mSiteSessionEndTime = pSiteSessionEndTime;
    }

  }

  // end class
}
