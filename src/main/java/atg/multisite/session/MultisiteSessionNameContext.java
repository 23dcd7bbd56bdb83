package atg.multisite.session;

import atg.multisite.ProfileRealmSessionTracker;
import atg.naming.NameContext;
import atg.nucleus.ConfigurationLock;
import atg.nucleus.GenericContext;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceException;
import atg.nucleus.logging.LogListener;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.servlet.SessionNameContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * MultisiteSessionNameContext is an extension to SessionNameContext that adds
 * realm based partitioning of session components, using a
 * MultisiteSessionComponentProxyFactory.
 * 
 */
public class MultisiteSessionNameContext
  extends SessionNameContext {
  // -------------------------------------
  // Class version string
  
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/multisite/session/MultisiteSessionNameContext.java#4 $$Change: 1179550 $";

  //-------------------------------------
  // Static Variables
  //-------------------------------------
  public static final String ROOT_CONTEXT_PREFIX = "atg.rootContext-";
  /**
   * Realm contexts are stored as elements named with this prefix followed by the realm id, so
   * realm "r1" is held under "profileRealm-r1".
   */
  public static final String PROFILE_REALM_ID_CONTEXT_PREFIX="profileRealm-";
  
  //-------------------------------------
  // Data members
  //-------------------------------------
  MultisiteSessionComponentProxyFactory mSessionComponentProxyFactory;
  /**
   * A copy-on-write set, so iteration from other threads sees a stable snapshot while ids are
   * added, and clearAllForDebugging can empty it.
   */
  Set<String> mKnownSiteIds = new CopyOnWriteArraySet<String>();
  
  ProfileRealmSessionTracker mRealmSessionTracker;
  
  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   * @param pNucleus the Nucleus used by the servlet container
   */
  public MultisiteSessionNameContext(Nucleus pNucleus) {
    super(pNucleus);
  }
  
  //-------------------------------------
  // Property: KnownSiteIds
  //-------------------------------------

  /** 
   * Returns the set of site ids known to this context.
   **/
  public Set<String> getKnownSiteIds() {
    // The set itself is returned; consumers should not alter it.
    return mKnownSiteIds;
  }
  
  //-------------------------------------
  // Property: ComponentProxyFactory
  //-------------------------------------

  /** 
   * The component proxy factory used to partition session components.
   **/
  public MultisiteSessionComponentProxyFactory getComponentProxyFactory() {
    return mSessionComponentProxyFactory;
  }
  
  public void setComponentProxyFactory(MultisiteSessionComponentProxyFactory pSessionComponentProxyFactory) {
    mSessionComponentProxyFactory = pSessionComponentProxyFactory;
  }
  
  //-------------------------------------
  // Property: RealmSessionTracker
  //-------------------------------------
  /**
   * Realm session tracker, tracks the realm contexts used for this server.
   * It is created lazily when the component proxy factory partitions by realm.
   */
  public ProfileRealmSessionTracker getRealmSessionTracker() {
    // The tracker is created only when the factory partitions by realm; otherwise this stays null.
    // A component proxy factory must be set before calling, or this throws NullPointerException.
    // The check and assignment are not synchronized, so two threads can each create a tracker.
    if(getComponentProxyFactory().isPartitionByRealm() && mRealmSessionTracker == null) {
      mRealmSessionTracker = new ProfileRealmSessionTracker();
    }
    return mRealmSessionTracker;
  }
  
  public int getRealmCount() {
    // A null tracker means realm partitioning is off, so the count is reported as zero.
    if( getRealmSessionTracker() != null)
      return getRealmSessionTracker().getRealmCount();
    return 0; 
  }

  //-------------------------------------
  // Nucleus functions
  //-------------------------------------
  /**
   * Add the log listener only if it is not already registered.
   **/
  @Override
  @SuppressWarnings("deprecation")
  public void addLogListener(LogListener pListener) {
    // If getLogListeners returns null, the listener is not added at all. A listener already
    // present is skipped, so adding it twice leaves one registration.
    if (getLogListeners() != null && !Arrays.asList(getLogListeners()).contains(pListener)) 
      super.addLogListener(pListener);
  }
  
  /**
   * For debug only.  This method clears out the hierarchy of name contexts
   * in the current request's session and then repopulates it from the
   * saved session data.
   **/
  public void debugResetAndRestoreCurrentSession() {
    DynamoHttpServletRequest request = 
      ServletUtil.getCurrentRequest();
    // Do nothing if not called from a request
    if (request == null)
      return;
    // The global session manager must be a MultisiteComponentSessionManager, or this cast throws
    // ClassCastException.
    MultisiteComponentSessionManager sessionManager =
      (MultisiteComponentSessionManager)
        request.resolveName("/atg/dynamo/servlet/sessiontracking/GenericSessionManager");
    boolean bBackingUpSessions =
      sessionManager.isBackingUpSessions();
    try {
      // Backing up is forced on so save and restore act on the session data, and the finally block
      // puts the old setting back even if restoring fails.
      sessionManager.setBackingUpSessions(true);
      sessionManager.saveSessionData(request);
      // Clearing runs between save and restore, so the restored data rebuilds contexts from empty
      // rather than merging into the old ones.
      clearAllForDebugging();
      sessionManager.restoreSessionData(request);
    }
    finally {
      sessionManager.setBackingUpSessions(bBackingUpSessions);
    }
  }

  
  public NameContext getRealmContext(String realmId) {
    String realmContextName = PROFILE_REALM_ID_CONTEXT_PREFIX+realmId;
    // The first lookup is done without the lock so the usual case, an existing context, does not
    // contend. The lookup is repeated under the configuration lock so two threads cannot both
    // create and register a context for the same realm.
    GenericContext realmContext = (GenericContext) getElement(realmContextName);
    
    if(realmContext == null) {
      ConfigurationLock lock = getConfigurationLock();
      synchronized (lock) {
        // The element under this name must be a RealmContext, or this cast throws
        // ClassCastException.
        realmContext = (RealmContext) getElement(realmContextName);
        if (realmContext == null) {
          realmContext = new RealmContext(false);
          // The context is registered before it is started. If startService fails, the error is
          // only logged and the context stays registered, so later calls return it without
          // starting it again.
          putElement(realmContextName, realmContext);
          ServiceEvent ev = new ServiceEvent(this, realmContext, getNucleus(), null);
          try {
            realmContext.startService(ev);
          } catch(ServiceException exc) {
            if (isLoggingError())
              logError("ServiceException starting realm context:"+realmContextName+"Exception:"+exc);
          }
        }
      }
    }
    return realmContext;
  }
  
  public NameContext getCurrentRealmContextElement() {
    // A null realm id yields null. A realm context that was never created also yields null,
    // because this method only looks up and never creates.
    String realmId = getComponentProxyFactory().getCurrentRealmId();
    NameContext realmContext = null;
    if(realmId != null){
      String realmContextName = PROFILE_REALM_ID_CONTEXT_PREFIX + realmId;
      realmContext = (NameContext) getElement(realmContextName);
    }
    return realmContext;
  }
    
  public void removeRealmContext(String realmId) {
    // A null realm id means the default realm, which is stored as a plain GenericContext rather
    // than under a prefixed name.
    if (realmId == null) {
      removeDefaultRealmContext();
    } else {
      String realmContextName = PROFILE_REALM_ID_CONTEXT_PREFIX + realmId;
      // A missing context gives null here, which removeElementAndStopService ignores.
      GenericContext realmContext = (RealmContext) getElement(realmContextName);
      removeElementAndStopService(realmContextName, realmContext);
    }
  }
  
  /**
   * Removes the default realm context from the MultisiteSessionNameContext
   */
  public void removeDefaultRealmContext() {
    // This removes every element that is a GenericContext but not a RealmContext, so more than one
    // such element may be removed.
    for (Enumeration names = listElementNames(); names.hasMoreElements();) {
      String name = (String) names.nextElement();
      Object context = listElement(name);
      // The default realm context is a GenericContext that is not a
      // RealmContext.
      if (context instanceof GenericContext && !(context instanceof RealmContext)) {
        // This removes elements while the enumeration from listElementNames is still being walked.
        removeElementAndStopService(name, (GenericContext) context);
      }
    }
  }
  
  /**
   * Removes the named context and stops its service.
   */
  private void removeElementAndStopService(String pContextName, GenericContext pContext) {

    // A null context is a no-op, so removing an unknown realm is harmless.
    if (pContext != null) {
      ConfigurationLock lock = getConfigurationLock();
      synchronized (lock) {
        // Only the removal is done under the lock; the service is stopped afterwards, outside it.
        removeElement(pContextName);
      }
      try {
        pContext.stopService();
      } catch (ServiceException exc) {
        if (isLoggingError()) {
          logError("ServiceException unable to stop context:"+pContextName+"Exception:"+exc);
        }
      }
    }
  }
  
  
  /**
   * This method clears out the name context to restore it to its initial
   * state.  A gc is kicked off at the end of this method so that
   * the memory is reclaimed.
   **/
  private 
  void clearAllForDebugging() {
    // The removed elements are not stopped here, unlike in removeElementAndStopService.
    List<String> listNames = new ArrayList<String>();
    
    // Collect the names in a separate operation, and then remove them in
    // order to avoid concurrent modification of the enumeration.
    for (
      Enumeration enumNames = listElementNames();
      enumNames.hasMoreElements(); ) {
      listNames.add((String) enumNames.nextElement());
    }

    for (String strName: listNames) {
      removeElement(strName);
    }

    // Known site ids are cleared too, so the context matches a fresh one.
    mKnownSiteIds.clear();
    
    // Warning: This method should only be used for debugging and with
    // caution, as components may be left in an unknown state.
    System.gc();
  }
}
