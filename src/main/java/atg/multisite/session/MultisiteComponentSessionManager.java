package atg.multisite.session;

import atg.core.util.StringUtils;
import atg.multisite.SiteContext;
import atg.multisite.SiteContextException;
import atg.multisite.SiteManager;
import atg.naming.NameContext;
import atg.nucleus.Nucleus;
import atg.repository.RepositoryException;
import atg.service.proxy.multitarget.MultiTargetProxy;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.servlet.SessionNameContext;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.servlet.sessiontracking.GenericSessionManager;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * This class is a sub-class of {@link GenericSessionManager} that provides
 * the {@link DynamoSessionManager.SessionNameContextFactory#createSessionNameContext(Nucleus)} method.  It uses the
 * {@link MultisiteSessionComponentProxyFactory#getCurrentRealmId()} value (which depends on the
 * {@link MultisiteSessionComponentProxyFactory#isPartitionByRealm()} setting) to
 * determine if it should partition session scoped components by profile realm.
 * <P>
 * In addition, it tracks the sites for which site-specific components of a given session
 * were created.  Using this info, on session save/restore (failover) the site-specific
 * session components are saved and restored with a site context pushed for each known site,
 * so that proxies are only set up with proxy targets for the sites that were actually
 * active in the session.
 */

public class MultisiteComponentSessionManager extends GenericSessionManager implements DynamoSessionManager.SessionNameContextFactory
{

  /**
   * Class version string
   */
  public static String CLASS_VERSION
    = "$Id: //product/DPS/version/11.2/Java/atg/multisite/session/MultisiteComponentSessionManager.java#4 $$Change: 1179550 $";
  
  static final String[] EMPTY_STRING_ARRAY = new String[] {};
  /** A prefix added to the session attributes of the site-specific saved components **/
  static final String FAILOVER_MULTI_ATTRIBUTE_PREFIX = "atg.failover.multisite-";
  /** The attribute name we use to store the site ids of the known sited-specific components **/
  static final String FAILOVER_MULTISITE_IDS_ATTRIBUTE = "atg.failover.multisiteIds";
  
//-------------------------------------
//  property: ComponentProxyFactory
//-------------------------------------
  /**
   * Property: ComponentProxyFactory
   * The componentProxyFactory used in the site application context.
   */
  private MultisiteSessionComponentProxyFactory mComponentProxyFactory;

  /**
   * Set the ComponentProxyFactory property.
   * @param pComponentProxyFactory 
   */
  public void setComponentProxyFactory(MultisiteSessionComponentProxyFactory pComponentProxyFactory) {
    mComponentProxyFactory = pComponentProxyFactory;
  }

  /**
   * Return the ComponentProxyFactory property.
   * @return The ComponentProxyFactory property.
   */
  public MultisiteSessionComponentProxyFactory getComponentProxyFactory() {
    return mComponentProxyFactory;
  }

//-------------------------------------
//  property: SiteManager
//-------------------------------------
  /**
   * Property: SiteManager
   * The SiteManager used to determine whether any sites are configured.
   */
  private SiteManager mSiteManager;

  /**
   * Set the SiteManager property.
   * @param pSiteManager 
   */
  public void setSiteManager(SiteManager pSiteManager) {
    mSiteManager = pSiteManager;
  }

  /**
   * Return the SiteManager property.
   * @return The SiteManager property.
   */
  public SiteManager getSiteManager() {
    return mSiteManager;
  }

  /**
   * Return the current site Id.
   * @return the current site Id.
   */
  public String getCurrentSiteId() {
    return mComponentProxyFactory.getCurrentSiteId();
  }

  /**
   * Obtain the site context object for the given site id and push it on the contextual stack.
   * 
   * @param pSiteId site id for which to push a site context
   * @return site context obtained for the given id
   * @throws SiteContextException if the site context cannot be obtained for the given id
   */
  public SiteContext pushSiteContextById(String pSiteId) throws SiteContextException
  {
    // A null id still pushes a null context, so the caller's later pop stays paired with this
    // push.
    if (pSiteId == null) {
      /* A null site id would indicate that during the restore/save later, a null site
         has to be pushed, or note that the restore/save should just be skipped
         altogether.  For now, we assume that the site id is always non-null for the
         session properties which are site contextable.
      */
      /** TODO: determine which of those 2 semantics we want to use !
          Until decision is resolved, choose first option
      */
      getComponentProxyFactory().getSiteContextManager().pushSiteContext(null);
      return null;
    }
    SiteContext siteContext = getComponentProxyFactory().getSiteContextManager().getSiteContext(pSiteId);
    if (siteContext == null) {
      // An unknown id fails before any push, so callers must not pop when this throws.
      throw new SiteContextException("Failed to find site with site id of " + pSiteId);
    }
    getComponentProxyFactory().getSiteContextManager().pushSiteContext(siteContext);
    return siteContext;
  }

  /**
   * Pop the given site context from the contextual stack.
   * 
   * @param pSiteContext site context to be removed from the contextual stack
   */
  public void popSiteContext(SiteContext pSiteContext)
  {
    // even if pSiteContext is null, just try to pop from contextual stack
    getComponentProxyFactory().getSiteContextManager().popSiteContext(pSiteContext);
  }

  /**
   * Creates a new empty NameContext (MultisiteSessionNameContext) 
   *
   * @param pNucleus
   **/
  public SessionNameContext createSessionNameContext(Nucleus pNucleus)
  {
    // Proxy activation is attempted only when at least one site exists or the site count could not
    // be read.
    if (hasSites()) {
      // If a site repository is found, make sure the component proxy stuff is active
      getComponentProxyFactory().ensureProxyFactoryActive();
    }
    MultisiteSessionNameContext ncNew = new MultisiteSessionNameContext(pNucleus);
    ncNew.setComponentProxyFactory(getComponentProxyFactory());
    return ncNew;
  }

  
  /**
   * @see GenericSessionManager#getRootContextForRequest(DynamoHttpServletRequest)
   **/
  public NameContext getRootContextForRequest(DynamoHttpServletRequest pRequest)
  {
    String realmId = getComponentProxyFactory().getCurrentRealmId();
    NameContext rootContext = super.getRootContextForRequest(pRequest);
    // Session components are nested one level deeper per realm, so each non-default realm gets its
    // own root context; the cast assumes the root was created by createSessionNameContext.
    if ((realmId != null) && (rootContext != null))
      rootContext = ((MultisiteSessionNameContext)rootContext).getRealmContext(realmId);
    return rootContext;
  }

  
  /**
   * Restore the saved session data, including the site-specific components.
   */
  public void restoreSessionData(DynamoHttpServletRequest pRequest)
  {
    // first restore any non-site specific data
    super.restoreSessionData(pRequest);
    
    // The ids attribute is written only by saveSessionData of this class, so its absence means no
    // site-specific components were saved and nothing more is restored.
    String strSiteIdsString = (String) pRequest.getSession().getAttribute(FAILOVER_MULTISITE_IDS_ATTRIBUTE); 
    if (strSiteIdsString == null) {
      // It is possible we didn't restore any site-specific components - i.e., no site-specific components were saved
      // so, there is nothing to restore, so just return.
      return;
    }
    
    // create a list of site ids from this delimited string
    String[] knownSites = 
      StringUtils.splitStringAtCharacterWithQuoting(strSiteIdsString,',');

    for (String strSiteId : knownSites) {
      // Empty entries from the split are skipped so that no site context lookup runs for a blank
      // id.
      if (!"".equals(strSiteId)) {
        SiteContext siteContext = null;
        try {
          // A site that cannot be found is logged and skipped; the remaining sites are still
          // restored.
          siteContext = pushSiteContextById(strSiteId);
        } catch (SiteContextException e) {
          logError("Unable to attempt to restore any session-specific components for site " + strSiteId, e);
          continue;
        }
        try {
          // The resolver is given no identity map here, so every saved attribute under this site's
          // prefix is restored without de-duplication.
          restoreSessionData(pRequest, pRequest.getSession(), new SiteSavedComponentResolver(strSiteId, null));
        } finally {
          // Popping in finally keeps the contextual site stack balanced even if restoring one site
          // throws; siteContext may be null when a null id pushed a null context.
          popSiteContext(siteContext);
        }
      }
    }  
  }

  /**
   * Save the session data, including the site-specific components (that is, session failover).
   */
  public void saveSessionData(DynamoHttpServletRequest pRequest)
  {
    // first save any non-site specific session state
    super.saveSessionData(pRequest);
    
    SessionNameContext sessionNameContext = 
      (SessionNameContext)ServletUtil.getSessionNameContext(pRequest, pRequest.getSession(), getNucleus());
    // Only a MultisiteSessionNameContext records known site ids; any other context means
    // site-specific components are not saved.
    if (!(sessionNameContext instanceof MultisiteSessionNameContext)) {
      // TODO log something to indicate that we didn't save out the site-specific components (if any)
      //      for this session.
      return;
    }

    // The ids are stored as one comma-joined string with quoting, so an id containing a comma
    // still splits back to the same value on restore.
    String[] knownSiteIds = 
      ((MultisiteSessionNameContext)sessionNameContext).getKnownSiteIds().toArray(EMPTY_STRING_ARRAY);
    pRequest.getSession().setAttribute(FAILOVER_MULTISITE_IDS_ATTRIBUTE, 
        StringUtils.joinStringsWithQuoting(knownSiteIds, ','));

    // This map is used by the SiteSavedComponentResolver.  It is used to note those
    // objects which have already been saved.  If the same object is found under two
    // different site-specific keys, we only want to save it under one of the keys,
    // so we use this map to ensure, that.
    Map<Object, Boolean> objectToRestored = new IdentityHashMap<Object, Boolean>();
    
    // The same identity map is shared across all sites, so an object reachable under several site
    // keys is saved only under the first site processed.
    for (String strSiteId : knownSiteIds) {
      SiteContext siteContext = null;
      try {
        siteContext = pushSiteContextById(strSiteId);
      } catch (SiteContextException e) {
        logError("Unable to save site-specific session components (if any) for site " + 
            strSiteId + " because failed to push site context.", e);
        continue;
      }
      try {
        saveSessionData(pRequest, pRequest.getSession(), new SiteSavedComponentResolver(strSiteId, objectToRestored));
      } finally {
        popSiteContext(siteContext);
      }
    }
  }

  /**
   * Returns true without any sites when the site count query fails, so a repository error errs
   * toward activating proxies.
   */
  private boolean hasSites() {
    if ((getSiteManager() == null) || 
        (getSiteManager().getSiteRepository() == null)) {
      return false;
    }
    
    boolean bHasSites;
    try {
      bHasSites = getSiteManager().getSiteCount() > 0;
    } catch (RepositoryException e) {
      logError(e);
      // Erring toward true keeps proxies active when the repository cannot be queried.
      bHasSites = true;
    }
    return bHasSites;
  }
  
  /**
   * This class is the "domain" object for the FAILOVER_MULTI_ATTRIBUTE_PREFIX.
   * Each instance of this class should fundamentally be associated with a single
   * site id.  For a given site id, this class will save or restore those
   * session-scoped components for the site id.
   */
  public class SiteSavedComponentResolver extends DefaultSavedComponentResolver
  {
    /** 
     * Class version string
     */
    public static final String CLASS_VERSION = 
      "$Id: //product/DPS/version/11.2/Java/atg/multisite/session/MultisiteComponentSessionManager.java#4 $$Change: 1179550 $";
    
    String mSiteId;
    String mAttributePrefix;
    Map<Object, Boolean> mObjectToSaved;

    SiteSavedComponentResolver(String pSiteId, Map<Object, Boolean> pObjectToSaved) {
      super(MultisiteComponentSessionManager.this);
      mSiteId = pSiteId;
      mObjectToSaved = pObjectToSaved;
      // Each site's attributes get their own prefix, for example "atg.failover.multisite-"
      // followed by site id "s1" gives "atg.failover.multisite-s1".
      mAttributePrefix = FAILOVER_MULTI_ATTRIBUTE_PREFIX + mSiteId;
    }
    /**
     * Obtain the a string which would be used as a prefix for all
     * attributes set on the session by a resolver of this kind.
     */
    public String getSavedAttributePrefix() {
      return mAttributePrefix;
    }

    /**
     * Resolve the component name, converting if it is a multitarget
     * proxy into a single proxy target.
     */
    public Object resolveComponent(DynamoHttpServletRequest pRequest,
        String pComponentName, boolean pCreate)
    {
      Object objResult = pRequest.resolveName(pComponentName, pCreate);
      if (objResult instanceof MultiTargetProxy) {
        // A multi-target proxy is replaced by its target for the site pushed by the caller, so
        // only that site's instance is saved or restored.
        objResult = ((MultiTargetProxy) objResult).getCurrentProxyTarget();
      }
      if (objResult != null) {
        if (mObjectToSaved != null) {
          // Returning null for an object already seen tells the caller not to save it again under
          // this site.
          if (Boolean.TRUE.equals(mObjectToSaved.get(objResult))) {
            objResult = null;
          }
          else {
            mObjectToSaved.put(objResult, Boolean.TRUE);
          }
        }
      }
      return objResult;
    }
  }

}
