// Stand-in for the platform's session tracking: the session manager component.
package atg.servlet.sessiontracking;

import atg.beans.DynamicBeans;
import atg.naming.NameContext;
import atg.nucleus.GenericContext;
import atg.nucleus.ScopeManager;
import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.servlet.SessionNameContext;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.servlet.http.HttpSession;

/**
 * Keeps the name context of each live session's components (bound here under the session id,
 * so pre-binding listeners such as session event triggers hear when a session ends) and finds
 * sessions by id. The contexts are made by this manager if it is a SessionNameContextFactory,
 * else by the configured sessionNameContextFactory, else plain SessionNameContexts.
 * <p>
 * Session backup: when backingUpSessions is on, the writable properties of the session
 * components named in backupComponentPaths are saved into session attributes after each
 * request (saveSessionData) and set back on the components of a restored session
 * (restoreSessionData).
 */
public class GenericSessionManager extends GenericContext implements DynamoSessionManager, ScopeManager {
  /** Prefix of the session attributes holding saved components */
  public static final String SAVED_ATTRIBUTE_PREFIX = "atg.failover.";
  /** Session attribute set once a session's saved components were restored */
  public static final String RESTORED_ATTRIBUTE = "atg.failover.restored";

  final Map<String, HttpSession> mSessions = new ConcurrentHashMap<>();
  SessionNameContextFactory mSessionNameContextFactory;
  boolean mBackingUpSessions;
  String[] mBackupComponentPaths;

  /** @return the factory of session name contexts, or null */
  public SessionNameContextFactory getSessionNameContextFactory() { return mSessionNameContextFactory; }

  /** Sets the factory of session name contexts. */
  public void setSessionNameContextFactory(SessionNameContextFactory pFactory) { mSessionNameContextFactory = pFactory; }

  /** @return true if session components are saved into their sessions */
  public boolean isBackingUpSessions() { return mBackingUpSessions; }

  /** Turns session backup on or off. */
  public void setBackingUpSessions(boolean pBackingUp) { mBackingUpSessions = pBackingUp; }

  /** @return the paths of the session components whose properties are saved */
  public String[] getBackupComponentPaths() { return mBackupComponentPaths; }

  /** Sets the paths of the session components whose properties are saved. */
  public void setBackupComponentPaths(String[] pPaths) { mBackupComponentPaths = pPaths; }

  public HttpSession getSession(String pId) { return pId == null ? null : mSessions.get(pId); }

  //-------------------------------------
  // session name contexts

  /** @return a new name context for a session's components */
  protected SessionNameContext newSessionNameContext() {
    if (this instanceof SessionNameContextFactory)
      return ((SessionNameContextFactory) this).createSessionNameContext(getNucleus());
    if (mSessionNameContextFactory != null) return mSessionNameContextFactory.createSessionNameContext(getNucleus());
    return new SessionNameContext(getNucleus());
  }

  /**
   * @return the name context of the session's components, or, for a session standing for
   * another one (its parent session id names a live session), that session's context, which
   * it then shares; with pCreate a new one is made if there is none
   */
  public SessionNameContext getSessionNameContext(HttpSession pSession, boolean pCreate) {
    if (pSession == null) return null;
    SessionNameContext found = findSessionNameContext(pSession);
    if (found != null || !pCreate) return found;
    synchronized (pSession) {
      Object o = pSession.getAttribute(SessionNameContext.SESSION_ATTRIBUTE);
      if (o instanceof SessionNameContext) return (SessionNameContext) o;
      SessionNameContext nc = newSessionNameContext();
      nc.setSessionManager(this);
      String id = pSession.getId();
      try {
        nc.startService(new ServiceEvent(this, nc, getAbsoluteName() + "/" + id, getNucleus(), null));
      } catch (ServiceException e) {
        if (isLoggingError()) logError("could not start the name context of session " + id, e);
      }
      mSessions.put(id, pSession);
      putElement(id, nc);
      pSession.setAttribute(SessionNameContext.SESSION_ATTRIBUTE, nc);
      if (isLoggingDebug()) logDebug("session " + id + " started");
      return nc;
    }
  }

  /** @return the existing name context of the session or of its parent session, or null */
  public SessionNameContext findSessionNameContext(HttpSession pSession) {
    Object o = pSession.getAttribute(SessionNameContext.SESSION_ATTRIBUTE);
    if (o instanceof SessionNameContext) return (SessionNameContext) o;
    String parentId = ServletUtil.getParentSessionIdFromAttribute(pSession);
    HttpSession parent = parentId == null ? null : mSessions.get(parentId);
    if (parent == pSession) return null;
    try {
      o = parent == null ? null : parent.getAttribute(SessionNameContext.SESSION_ATTRIBUTE);
    } catch (IllegalStateException e) {
      o = null;
    }
    if (!(o instanceof SessionNameContext)) return null;
    pSession.setAttribute(SessionNameContext.SESSION_ATTRIBUTE, o);
    return (SessionNameContext) o;
  }

  /**
   * @return the context in which the request's session-scoped components are resolved: the
   * name context of its session
   */
  public NameContext getRootContextForRequest(DynamoHttpServletRequest pRequest) {
    HttpSession s = pRequest.getSession(false);
    return s == null ? null : getSessionNameContext(s, true);
  }

  /** Unbinds the session's name context (telling the pre-binding listeners) and stops its components. */
  public void removeSessionNameContext(HttpSession pSession) {
    String id = pSession.getId();
    Object nc = getElement(id);
    mSessions.remove(id);
    if (nc == null) return;
    removeElement(id);
    if (nc instanceof GenericContext) {
      try {
        ((GenericContext) nc).stopService();
      } catch (ServiceException e) {
        if (isLoggingError()) logError("could not stop the components of session " + id, e);
      }
    }
    try {
      if (pSession.getAttribute(SessionNameContext.SESSION_ATTRIBUTE) == nc)
        pSession.removeAttribute(SessionNameContext.SESSION_ATTRIBUTE);
    } catch (IllegalStateException e) {
      // the session is already invalid
    }
    if (isLoggingDebug()) logDebug("session " + id + " ended");
  }

  //-------------------------------------
  // session backup

  /** Saves the backed-up session components of the request's session. */
  public void saveSessionData(DynamoHttpServletRequest pRequest) {
    HttpSession s = pRequest.getSession(false);
    if (s != null) saveSessionData(pRequest, s, new DefaultSavedComponentResolver(this));
  }

  /** Saves the backed-up components found by pResolver into session attributes. */
  public void saveSessionData(DynamoHttpServletRequest pRequest, HttpSession pSession,
                              DefaultSavedComponentResolver pResolver) {
    if (!mBackingUpSessions || mBackupComponentPaths == null) return;
    for (String path : mBackupComponentPaths) {
      Object comp = pResolver.resolveComponent(pRequest, path.trim(), false);
      if (comp == null) continue;
      HashMap<String, Object> values = new HashMap<>();
      for (PropertyDescriptor pd : properties(comp)) {
        try {
          Object v = pd.getReadMethod().invoke(comp);
          if (v == null || v instanceof Serializable) values.put(pd.getName(), v);
        } catch (Exception e) {
          if (isLoggingDebug()) logDebug("not saving " + path + "." + pd.getName() + ": " + e);
        }
      }
      pSession.setAttribute(pResolver.getSavedAttributePrefix() + path.trim(), values);
    }
  }

  /** Restores the saved components of the request's session. */
  public void restoreSessionData(DynamoHttpServletRequest pRequest) {
    HttpSession s = pRequest.getSession(false);
    if (s != null) restoreSessionData(pRequest, s, new DefaultSavedComponentResolver(this));
  }

  /** Sets the saved property values back on the components found by pResolver. */
  public void restoreSessionData(DynamoHttpServletRequest pRequest, HttpSession pSession,
                                 DefaultSavedComponentResolver pResolver) {
    String prefix = pResolver.getSavedAttributePrefix();
    for (Enumeration<String> e = pSession.getAttributeNames(); e.hasMoreElements();) {
      String attr = e.nextElement();
      if (!attr.startsWith(prefix + "/")) continue;
      Object saved = pSession.getAttribute(attr);
      if (!(saved instanceof Map)) continue;
      String path = attr.substring(prefix.length());
      Object comp = pResolver.resolveComponent(pRequest, path, true);
      if (comp == null) continue;
      for (Map.Entry<?, ?> v : ((Map<?, ?>) saved).entrySet()) {
        try {
          DynamicBeans.setPropertyValue(comp, (String) v.getKey(), v.getValue());
        } catch (Exception ex) {
          if (isLoggingWarning()) logWarning("could not restore " + path + "." + v.getKey() + ": " + ex);
        }
      }
    }
    pSession.setAttribute(RESTORED_ATTRIBUTE, Boolean.TRUE);
  }

  /** @return true if the session holds saved components not yet restored */
  public boolean needsRestore(HttpSession pSession) {
    if (pSession == null || pSession.getAttribute(RESTORED_ATTRIBUTE) != null) return false;
    for (String n : Collections.list(pSession.getAttributeNames()))
      if (n.startsWith(SAVED_ATTRIBUTE_PREFIX + "/")) return true;
    return false;
  }

  static PropertyDescriptor[] properties(Object pBean) {
    try {
      BeanInfo bi = Introspector.getBeanInfo(pBean.getClass(), Object.class);
      return java.util.Arrays.stream(bi.getPropertyDescriptors())
        .filter(pd -> pd.getReadMethod() != null && pd.getWriteMethod() != null)
        .toArray(PropertyDescriptor[]::new);
    } catch (Exception e) {
      return new PropertyDescriptor[0];
    }
  }

  /** Finds the components to save or restore, and names the attributes they are saved under. */
  public static class DefaultSavedComponentResolver {
    final GenericSessionManager mManager;

    /** Creates the resolver of pManager. */
    public DefaultSavedComponentResolver(GenericSessionManager pManager) { mManager = pManager; }

    /** @return the prefix of the session attributes holding saved components */
    public String getSavedAttributePrefix() { return SAVED_ATTRIBUTE_PREFIX; }

    /** @return the component to save or restore, or null to skip it */
    public Object resolveComponent(DynamoHttpServletRequest pRequest, String pComponentName, boolean pCreate) {
      return pRequest.resolveName(pComponentName, pCreate);
    }
  }
}
