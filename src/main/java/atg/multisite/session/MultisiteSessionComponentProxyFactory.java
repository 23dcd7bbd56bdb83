package atg.multisite.session;

import atg.multisite.NucleusComponentShareableType;
import atg.multisite.ProfileRealmManager;
import atg.multisite.ShareableType;
import atg.multisite.ShareableTypeChangeListener;
import atg.multisite.Site;
import atg.multisite.SiteContext;
import atg.multisite.SiteContextException;
import atg.multisite.SiteContextManager;
import atg.multisite.SiteGroup;
import atg.multisite.SiteGroupManager;
import atg.naming.NameContext;
import atg.nucleus.Configuration;
import atg.nucleus.Nucleus;
import atg.nucleus.PostStartupAction;
import atg.nucleus.ResolveNameHelper;
import atg.nucleus.ServiceException;
import atg.nucleus.naming.ComponentName;
import atg.repository.RepositoryException;
import atg.service.proxy.multitarget.MultiTargetComponentProxyFactory;
import atg.service.proxy.multitarget.MultiTargetProxy;
import atg.service.proxy.multitarget.ProxyCallback;
import atg.service.proxy.multitarget.ProxyCallbackFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * This component proxy factory will create site multiplexer proxies for the 
 * components whose paths are described in the {@link #getNucleusPathToShareableType()}, 
 * if those components are session-scoped.
 */

public class MultisiteSessionComponentProxyFactory extends MultiTargetComponentProxyFactory 
                                                    implements ShareableTypeChangeListener
{

  /**
   * Class version string
   */
  public static String CLASS_VERSION
    = "$Id: //product/DPS/version/11.2/Java/atg/multisite/session/MultisiteSessionComponentProxyFactory.java#4 $$Change: 1179550 $";

  public static final String CMPN_ID_PREFIX = "cmpn-"; 

  /** Prefix of the proxy context key of a site */
  public static final String SITE_ID_CONTEXT_PREFIX = "site-";

  /** Prefix of the proxy context key of a site group */
  public static final String SITE_GROUP_ID_CONTEXT_PREFIX = "siteGroup-";
  

//-------------------------------------
//  property: PartitionByRealm
//-------------------------------------
  /**
   * Property: PartitionByRealm
   */
  private boolean mPartitionByRealm; 
    
  /**
   * Set the PartitionByRealm property.
   * @param pPartitionByRealm 
   */
  public void setPartitionByRealm(boolean pPartitionByRealm) {
    mPartitionByRealm = pPartitionByRealm;
  }

  /**
   * Return the PartitionByRealm property.
   * @return The PartitionByRealm property.
   */
  public boolean isPartitionByRealm() {
    return mPartitionByRealm;
  }
    
//-------------------------------------
//  property: SiteGroupManagerPath
//-------------------------------------
  /**
   * Property: SiteGroupManagerPath
   */
  private String mSiteGroupManagerPath = "/atg/multisite/SiteGroupManager";

  /**
   * Set the SiteGroupManagerPath property.
   * @param pSiteGroupManagerPath 
   */
  public void setSiteGroupManagerPath(String pSiteGroupManagerPath) {
    this.mSiteGroupManagerPath = pSiteGroupManagerPath;
  }

  /**
   * Return the SiteGroupManagerPath property.
   * @return The SiteGroupManagerPath property.
   */
  public String getSiteGroupManagerPath() {
    return mSiteGroupManagerPath;
  }
  
//-------------------------------------
//  property: EnsureProxyFactoryActive
//-------------------------------------
  /**
   * Property: EnsureProxyFactoryActive
   * A boolean indicating whether or not to always activate the proxy factory if
   * there are sites configured for the application.
   */
  private boolean mEnsureProxyFactoryActive = true;

  /**
   * Set the EnsureProxyFactoryActive property.
   * @param pEnsureProxyFactoryActive 
   */
  public void setEnsureProxyFactoryActive(boolean pEnsureProxyFactoryActive) {
    mEnsureProxyFactoryActive = pEnsureProxyFactoryActive;
  }

  /**
   * Return the EnsureProxyFactoryActive property.
   * @return The EnsureProxyFactoryActive property.
   */
  public boolean isEnsureProxyFactoryActive() {
    return mEnsureProxyFactoryActive;
  }

//-------------------------------------
//  property: SiteGroupManager
//-------------------------------------
  /**
   * Property: SiteGroupManager
   */
  private SiteGroupManager mSiteGroupManager;

  /**
   * Set the SiteGroupManager property.
   * @param pSiteGroupManager 
   */
  public void setSiteGroupManager(SiteGroupManager pSiteGroupManager) {
    mSiteGroupManager = pSiteGroupManager;
    if (isRunning() && (mSiteGroupManager != null))
      recalculateNucleusPathToShareableType();
  }

  /**
   * Return the SiteGroupManager property.
   * @return The SiteGroupManager property.
   */
  public SiteGroupManager getSiteGroupManager() {
    return mSiteGroupManager;
  }

//-------------------------------------
//  property: SiteContextManagerPath
//-------------------------------------
  /**
   * Property: SiteContextManagerPath 
   */
  private String mSiteContextManagerPath = "/atg/multisite/SiteContextManager";
  /**
   * Set the SiteContextManagerPath property.
   * @param pSiteContextManagerPath 
   */
  public void setSiteContextManagerPath(String pSiteContextManagerPath) {
    mSiteContextManagerPath = pSiteContextManagerPath;
  }

  /**
   * Return the SiteContextManagerPath property.
   * @return The SiteContextManagerPath property.
   */
  public String getSiteContextManagerPath() {
    return mSiteContextManagerPath;
  }

//-------------------------------------
//  property: SiteContextManager
//-------------------------------------
  /**
   * Property: SiteContextManager
   */
  private SiteContextManager mSiteContextManager;
  /**
   * Set the SiteContextManager property.
   * @param pSiteContextManager 
   */
  public void setSiteContextManager(SiteContextManager pSiteContextManager) {
    mSiteContextManager = pSiteContextManager;
  }

  /**
   * Return the SiteContextManager property.
   * @return The SiteContextManager property.
   */
  public SiteContextManager getSiteContextManager() {
    return mSiteContextManager;
  }
  
//-------------------------------------
//  property: NucleusPathToShareableType
//-------------------------------------
  /**
   * Property: NucleusPathToShareableType
   * A map of nucleus paths to the shareable types associated with them.
   */
  private volatile Map<String, String> mNucleusPathToShareableType = new HashMap<String, String>();

  /**
   * Set the NucleusPathToShareableType property.
   * @param pNucleusPathToShareableType 
   */
  public void setNucleusPathToShareableType(Map<String, String> pNucleusPathToShareableType) {
    mNucleusPathToShareableType = pNucleusPathToShareableType;
  }

  /**
   * Return the NucleusPathToShareableType property.
   * @return The NucleusPathToShareableType property.
   */
  public Map<String, String> getNucleusPathToShareableType() {
    return mNucleusPathToShareableType;
  }
  
//-------------------------------------
//  property: ArrayComponentProxyFactoryPath
//-------------------------------------
  /**
   * Property: ArrayComponentProxyFactoryPath
   * A component path to the proxy factory expected to load this proxy factory
   * as its child; it is installed as the nucleus component proxy factory
   * when this proxy factory is activated.
   */
  private String mArrayComponentProxyFactoryPath = "/atg/dynamo/service/ArrayComponentProxyFactory";

  /**
   * Set the ArrayComponentProxyFactoryPath property.
   * @param pArrayComponentProxyFactoryPath 
   */
  public void setArrayComponentProxyFactoryPath(String pArrayComponentProxyFactoryPath) {
    mArrayComponentProxyFactoryPath = pArrayComponentProxyFactoryPath;
  }

  /**
   * Return the ArrayComponentProxyFactoryPath property.
   * @return The ArrayComponentProxyFactoryPath property.
   */
  public String getArrayComponentProxyFactoryPath() {
    return mArrayComponentProxyFactoryPath;
  }
  
  
  /**
   * Get the current profile realm manager. Delegation is to the site context manager.
   *
   * @return the current profile realm manager
   */
  public ProfileRealmManager getProfileRealmManager()
  {
    // If no site context manager, then it is not set up properly.
    // In a site environment, we expect that site context manager is set.
    if (getSiteContextManager() == null) {
      return null;
    }
    return getSiteContextManager().getProfileRealmManager();
  }

  /**
   * Return the current site object or null if none
   * @return 
   */
  public Site getCurrentSite() {
    SiteContext siteContext = SiteContextManager.getCurrentSiteContext();
    if (siteContext != null) {
      return siteContext.getSite();
    }
    return null;
  }

  /**
   * Return the current site id or null if none
   * @return 
   */
  public String getCurrentSiteId()
  {
    Site siteFound = getCurrentSite();
    if (siteFound != null) {
      return siteFound.getId();
    }
    return null;
  }

  /**
   * Return the proxy context key for the given component object.  This key is used as a key
   * for looking up the appropriate proxy target object of the proxy for this object.
   * If the object is not site-specific, return null.
   * 
   * @param pComponentPath the path identifying the component for which we want the proxy context key
   * @return proxy context key
   */
  public String getProxyContextKey(String pComponentPath)
  {
    // Only paths registered as session-scoped shareable components get a key; all others resolve
    // as usual.
    String strShareableType = mNucleusPathToShareableType.get(pComponentPath);
    if (null != strShareableType) {
      SiteGroup siteGroup = null;
      
      Site siteCur = getCurrentSite();
      if (siteCur != null) {
        siteGroup = getSiteGroupManager().getSiteGroup(siteCur.getId(), strShareableType);
      }
      // With no site group, the key falls back to the site id, for example site "s1" gives
      // "site-s1"; a found group "g1" gives "siteGroup-g1".
      if (siteGroup == null) {
        // security protection - this should never happen.  
        // All sites should be in all id-based site groups.
        // If it does, then use the site id based key.
        String strSiteId = getCurrentSiteId();
        if (strSiteId != null) {
          return SITE_ID_CONTEXT_PREFIX + strSiteId;
        }
        // A site context doesn't appear to be present, so just return null.
        // returning null indicates that the proxy target should be resolved "as usual".
        return null;
      }
      else { 
        return SITE_GROUP_ID_CONTEXT_PREFIX + siteGroup.getId();
      }
    }
    return null;
  }

  /**
   * If application is running in a multi realm scenario, return the
   * current realm id.
   * 
   * @return realm id (can be null) or null if not running in multi repository realm scenario or partitionedByRealm property is false
   */
  public String getCurrentRealmId() {
    String realmId = null;
    if ((getProfileRealmManager() != null) && 
        getProfileRealmManager().isProfileRealmsEnabled() &&
        isPartitionByRealm() && 
        ! getProfileRealmManager().isCurrentlyDefaultRealm()) {
      // A realm id is returned only when realms are enabled, partitioning is on and the current
      // realm is not the default; otherwise null means no partition.
      realmId = ProfileRealmManager.getCurrentRealmId(); 
    }
    return realmId;
  }
    
  @Override
  public void pushNullProxyContextKey(String pComponentPath) {
    try {
      // The empty site context is pushed here and popped by popProxyContextKey, so these two calls
      // must stay paired.
      SiteContext emptySiteContext = getSiteContextManager().getEmptySiteContext();
      if (emptySiteContext != null)
        getSiteContextManager().pushSiteContext(emptySiteContext);
    }
    catch (SiteContextException exc) {
      logError(exc);
    }
  }
  
  @Override
  public String popProxyContextKey(String pComponentPath) {
    SiteContext emptySiteContext = getSiteContextManager().getEmptySiteContext();
    getSiteContextManager().popSiteContext(emptySiteContext);
    return null;
  }
  
  @Override
  public Boolean getProxyContextOverride(String pNucleusPath,
      String pProxyContext) {
    // A null proxy context yields no override; a registered path with a context forces the
    // override to true.
    if (pProxyContext == null) {
      return null;
    }

    String strShareableType = mNucleusPathToShareableType.get(pNucleusPath);
    return (strShareableType!=null)?Boolean.TRUE:null;
  }
  
  /**
   * The start method.
   */
  @Override
  public void doStartService() throws ServiceException
  {
    super.doStartService();
    // Setup is deferred until Nucleus startup finishes, so the site managers it resolves by path
    // are available.
    getNucleus().addPostStartupAction(new PostStartupAction() {
      /**
       * Class version string
       */
      public static final String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/multisite/session/MultisiteSessionComponentProxyFactory.java#4 $$Change: 1179550 $";

      public void performAction()
      {
        postStartup();
      }
    });
  }

  /**
   * after startup has completed, we setup the cache for site specific components.
   */
  protected void postStartup()
  {
    if (getSiteGroupManager() == null) {
      // To be able to use this proxy factory a SiteGroupManager
      // must be installed to read the SiteShareableTypes (list of 
      // components to use multisite proxies) and SiteGroups (used 
      // in determining which site values to use for a given proxy).
      if (getSiteGroupManagerPath() != null) {
        // Resolving by path covers the case where the property was not configured directly; the
        // setter then rebuilds the path map only if running.
        setSiteGroupManager((SiteGroupManager) getNucleus().resolveName(getSiteGroupManagerPath()));
      }
      if (getSiteGroupManager() == null) {
        logError("Required property siteGroupManager not set.");
      }
    }

    if (getSiteContextManager() == null) {
      if (getSiteContextManagerPath() != null) {
        setSiteContextManager((SiteContextManager) getNucleus().resolveName(getSiteContextManagerPath()));
      }
      if (getSiteContextManager() == null) {
        logError("Required property siteContextManager not set.");
      }
    }

    if (getSiteGroupManager() != null) {
      recalculateNucleusPathToShareableType();
    }
    try {
      // Proxies are activated only when the site manager reports at least one site; a repository
      // error leaves them as configured.
      if ((getSiteContextManager() != null) && (getSiteContextManager().getSiteManager().getSiteCount() > 0)) {
        // although, by default, this proxy factory will already be active,
        // if running in a multiple site scenario, call this method to ensure it is active
        // to make it easier to support multiple potential ways of customizing this 
        // proxy factory such that it isn't by default already set to be active when running
        // a multiple site environment.
        ensureProxyFactoryActive();
        if (isPartitionByRealm() && (getProfileRealmManager() == null)) {
          logError("Required property profileRealmManager not set.");
        }
      }
    } catch (RepositoryException e) {
      logError(e);
    }
  }

  
  /**
   * see {@link atg.service.proxy.multitarget.MultiTargetComponentProxyFactory#getProxy(Configuration, NameContext, String, Object)}
   */
  public Object getProxy(Configuration pConfiguration, NameContext pNameContext,
      String pAbsoluteName, Object pObject) 
  {
    // Only session-scoped components are proxied; a registered component of another scope is
    // returned unwrapped with a warning.
    if (!"session".equals(pConfiguration.getScope())) {
      if (isLoggingWarning()  && (null != mNucleusPathToShareableType.get(pAbsoluteName)))
        logWarning("Component " + pAbsoluteName +
            " is in the list of components registered to be site specific, however, it is not a session-scoped component.");
      return pObject;
    }

    boolean bShouldProxy = false;
    
    if (null != mNucleusPathToShareableType.get(pAbsoluteName))
      bShouldProxy = true;
    
    if (!bShouldProxy) {
      return pObject;
    }

    // The sessions at this moment have been partitioned already. So taking the
    // realm if any on the request, and pushing on this thread's realm stack
    // so that it may be taken up by properties of this component when looking
    // for different objects as defined by a scoped property.
    // The realm is only pushed if no realm is already on the stack. 
    String currentRealmId = getCurrentRealmId();
    // The realm is pushed only when none is on the stack, so an outer realm set by the caller is
    // never overridden.
    if ((null != currentRealmId) && (null == ProfileRealmManager.getStackRealmId())) {
      boolean success= getProfileRealmManager().pushRealmId(currentRealmId);
      try {
        return super.getProxy(pConfiguration, pNameContext, pAbsoluteName, pObject);
      } finally {
        // Pop only if the push succeeded, so the realm stack stays balanced.
        if(success) {
          // pop the last pushed nested realm.
          getProfileRealmManager().popRealmId(currentRealmId);          
        }
      }
    }

    return super.getProxy(pConfiguration, pNameContext, pAbsoluteName, pObject);
  }

  
  /**
   * Override this method so this method can decide whether or not it would be ok to
   * create a proxy for an existing instance of this class type, if a proxy for an object
   * of this class is requested.
   */
  protected boolean canProxyClass(Class pClass) {
    return true;
  }

  /**
   * Called to ensure that this proxy factory instance is set up properly.  If not set up properly 
   * it will enable this proxy factory and install its parent proxy factory as the nucleus component proxy factory.
   */
  public void ensureProxyFactoryActive()
  {
    // When the property is false, activation is left entirely to configuration.
    if (!isEnsureProxyFactoryActive()) return;
    setEnabled(true);
    
    if (getParentProxyFactory() == null) {
      // Resolving the parent path lets that factory load this one as its child, which sets the
      // parent proxy factory.
      resolveName(getArrayComponentProxyFactoryPath());
    }
    if (getParentProxyFactory() == null) {
      vlogWarning("Not loaded by {0} as expected.", new Object[] { getArrayComponentProxyFactoryPath() });
      return;
    }
    // If our parent proxy factory currently is not set as the nucleus component proxy factory, then make it so.
    if (getNucleus().getComponentProxyFactory() != getParentProxyFactory()) {
      getParentProxyFactory().setAsNucleusComponentProxyFactory();
    }
  }

  /**
   * Returns a instance of a appropriate proxy callback.
   * @return newly created callback
   */
  public ProxyCallback createCallback(Object pObject, String pAbsoluteName, String pScope) {
    return new SiteComponentProxyCallback(this, pObject, pAbsoluteName, pScope);
  }

  /**
   * Initialize the nucleus path to shareable type map based on the paths and shareable types
   * obtained from the SiteGroupManager
   */
  protected void recalculateNucleusPathToShareableType()
  {
    // A fresh map is built and then swapped in through the volatile field, so readers never see a
    // partly filled map.
    Map<String, String> map = new HashMap<String, String>();
    SiteGroupManager sgm = getSiteGroupManager();
    Collection<ShareableType> collTypes = sgm.getShareableTypesByGenre("atg.SessionScopedNucleusComponent");
    if (collTypes != null) {
      for (ShareableType shareTypeCur : collTypes) {
        if (shareTypeCur instanceof NucleusComponentShareableType) {
          String[] paths = ((NucleusComponentShareableType)shareTypeCur).getPaths();
          if (paths != null) {
            for (String strPath : paths) {
              // A path listed under several shareable types keeps the id of the last type
              // iterated.
              map.put(strPath, shareTypeCur.getId());
            }
          }
        }
      }
    }
    setNucleusPathToShareableType(map);
  }

  /**
   * This method is called whenever the shareable types have changed.  At this
   * point, it is pretty heavy handed, in that it always recalculates the
   * nucleus path to shareable type map.
   */
  public void shareableTypesChanged() {
    recalculateNucleusPathToShareableType();
  }
  
  /**
   * Remove the site or site group specific proxy targets of the session-scoped
   * proxied components.
   **/
  public void removeProxiedComponents(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse)
  {
    ResolveNameHelper helper = 
      Nucleus.isSingleNucleus() ? pRequest.getResolveNameHelper() : pRequest.getMultiNucleusResolveNameHelper();
    // Only the session instance is looked up, with create false, so no new components are made
    // while removing.
    Set<String> proxyPaths = getPathToProxies().keySet();
    for (String proxyPath : proxyPaths) {
      Object component = 
        helper.resolveNameInScope(ComponentName.getComponentName(proxyPath), "session", false);
      if (component != null) {
        removeProxiedComponent(component, proxyPath);
      }
    }
  }

  /**
   * If the proxied component is associated with a site or site group proxy context key, then
   * the only proxy target associated with that site or site group is removed.  
   * Otherwise nothing is removed.
   * 
   * @param pComponent the component object
   * @param pServiceName the path of the component
   */
  public void removeProxiedComponent(Object pComponent, String pServiceName) {
    String contextKey = null;
    if (pComponent instanceof MultiTargetProxy) {
      contextKey = getProxyContextKey(pServiceName);
      // Only site and site group keys are removed; any other key leaves the proxy untouched.
      if ((contextKey != null) &&
          (contextKey.startsWith(SITE_ID_CONTEXT_PREFIX) || 
           contextKey.startsWith(SITE_GROUP_ID_CONTEXT_PREFIX)))
      {
        ((MultiTargetProxy)pComponent).removeProxyTarget(contextKey);
      }
    }    
  }

  /**
   *
   * This is a proxy callback which records the current site id in the
   * session name context whenever a proxy target is added.
   *
   */
  public class SiteComponentProxyCallback extends ProxyCallback
  {
    /**
     * Class version string
     */
    public static final String CLASS_VERSION = 
      "$Id: //product/DPS/version/11.2/Java/atg/multisite/session/MultisiteSessionComponentProxyFactory.java#4 $$Change: 1179550 $";

    /**
     * Construct an instance of this class.
     * @param pProxyFactory
     * @param pTarget
     * @param pAbsoluteName
     * @param pScope
     */
    public SiteComponentProxyCallback(ProxyCallbackFactory pProxyFactory,
        Object pTarget, String pAbsoluteName, String pScope)
    {
      super(pProxyFactory, pTarget, pAbsoluteName, pScope);
    }

    /**
     * @see ProxyCallback#addProxyTarget(String, Object)
     */
    public void addProxyTarget(String pTargetKey, Object pTarget)
    {
      // The target is added first; recording the site id afterwards tells session save which sites
      // need their components written.
      super.addProxyTarget(pTargetKey, pTarget);
      
      SiteContext siteContext = SiteContextManager.getCurrentSiteContext();
      if (siteContext == null) {
        return ;
      }
      Site siteCurrent = siteContext.getSite();
      
      if (siteCurrent == null) {
        return;
      }
      
      DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
      if (request == null) {
        return;
      }
      // getSession(true) may create a session so the site id can be recorded on it.
      HttpSession session = request.getSession(true);
      if (session != null) {
        NameContext nc = ServletUtil.getSessionNameContext(request, session, request.getNucleus());
        
        if (nc instanceof MultisiteSessionNameContext) {
          MultisiteSessionNameContext s = (MultisiteSessionNameContext)nc;
          // Known site ids drive which sites are saved on failover; adding the same id twice
          // depends on the collection returned.
          s.getKnownSiteIds().add(siteCurrent.getId());   
        }
      }
    }
  }
}
