// Stand-in for the platform's request pipeline: static helpers around the current request.
package atg.servlet;

import atg.naming.NameContext;
import atg.nucleus.Nucleus;
import atg.nucleus.naming.ParameterName;
import atg.repository.RepositoryItem;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.servlet.sessiontracking.GenericSessionManager;
import java.util.Locale;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * Helpers for the request being served by the current thread: the request itself (a
 * ThreadLocal set by the head pipeline servlet), its user locale, its profile, its session's
 * name context and the include-aware path parts.
 */
public class ServletUtil {
  /** The request parameter naming a locale that overrides the request's locale */
  public static final ParameterName LOCALE_PARAM = ParameterName.getParameterName("locale");
  /** Path of the session manager component */
  public static final String SESSION_MANAGER_PATH = "/atg/dynamo/servlet/sessiontracking/GenericSessionManager";
  /** Request and session attribute holding the parent session id */
  public static final String PARENT_SESSION_ID = "atg.servlet.parentSessionId";

  static final ThreadLocal<DynamoHttpServletRequest> sCurrentRequest = new ThreadLocal<>();
  static final ThreadLocal<RepositoryItem> sCurrentUserProfile = new ThreadLocal<>();

  /** @return the request served by this thread, or null */
  public static DynamoHttpServletRequest getCurrentRequest() { return sCurrentRequest.get(); }

  /** Sets (or with null clears) the request served by this thread. */
  public static void setCurrentRequest(DynamoHttpServletRequest pRequest) {
    if (pRequest == null) sCurrentRequest.remove(); else sCurrentRequest.set(pRequest);
  }

  /** @return the response of the current request, or null */
  public static DynamoHttpServletResponse getCurrentResponse() {
    DynamoHttpServletRequest req = getCurrentRequest();
    return req == null ? null : req.getResponse();
  }

  /** @return the profile bound to this thread's request, or null */
  public static RepositoryItem getCurrentUserProfile() { return sCurrentUserProfile.get(); }

  /**
   * Binds a profile to this thread's request.
   * @return the profile bound before
   */
  public static RepositoryItem setCurrentUserProfile(RepositoryItem pProfile) {
    RepositoryItem old = sCurrentUserProfile.get();
    if (pProfile == null) sCurrentUserProfile.remove(); else sCurrentUserProfile.set(pProfile);
    return old;
  }

  /** @return the locale of the current request's user, or the JVM default */
  public static Locale getUserLocale() { return getUserLocale(getCurrentRequest()); }

  /**
   * @return the user locale of the request: a locale parameter, else its RequestLocale, else
   * the browser's, else the JVM default
   */
  public static Locale getUserLocale(DynamoHttpServletRequest pRequest) {
    if (pRequest == null) return Locale.getDefault();
    Object p = pRequest.getObjectParameter(LOCALE_PARAM);
    if (p instanceof Locale) return (Locale) p;
    if (p instanceof String && !((String) p).isEmpty()) return RequestLocale.getCachedLocale((String) p);
    RequestLocale rl = pRequest.getRequestLocale();
    if (rl != null && rl.getLocale() != null) return rl.getLocale();
    Locale l = pRequest.getLocale();
    return l != null ? l : Locale.getDefault();
  }

  /** @return the DynamoHttpServletRequest the given request is or wraps, else the current one */
  public static DynamoHttpServletRequest getDynamoRequest(ServletRequest pRequest) {
    ServletRequest r = pRequest;
    while (r != null) {
      if (r instanceof DynamoHttpServletRequest) return (DynamoHttpServletRequest) r;
      if (!(r instanceof ServletRequestWrapper)) break;
      r = ((ServletRequestWrapper) r).getRequest();
    }
    Object attr = pRequest == null ? null : pRequest.getAttribute(DynamoHttpServletRequest.REQUEST_ATTRIBUTE);
    if (attr instanceof DynamoHttpServletRequest) return (DynamoHttpServletRequest) attr;
    return getCurrentRequest();
  }

  /** @return false: the stand-in runs inside a standard servlet container, not the platform's own */
  public static boolean isDynamoJ2EEServer() { return false; }

  /** @return the session manager component of the global container, or null */
  public static DynamoSessionManager getSessionManager() {
    Nucleus n = Nucleus.getGlobalNucleus();
    Object o = n == null ? null : n.resolveName(SESSION_MANAGER_PATH);
    return o instanceof DynamoSessionManager ? (DynamoSessionManager) o : null;
  }

  /** @return the name context of the session's components, created if missing */
  public static NameContext getSessionNameContext(DynamoHttpServletRequest pRequest, HttpSession pSession,
                                                  Nucleus pNucleus) {
    if (pSession == null) return null;
    GenericSessionManager manager = sessionManagerOf(pRequest, pNucleus);
    if (manager != null) return manager.getSessionNameContext(pSession, true);
    return NameContextManager.findExistingNameContext(pSession, pNucleus);
  }

  static GenericSessionManager sessionManagerOf(DynamoHttpServletRequest pRequest, Nucleus pNucleus) {
    Object m = pRequest != null ? pRequest.getSessionManager() : null;
    if (m == null) {
      Nucleus n = pNucleus != null ? pNucleus : Nucleus.getGlobalNucleus();
      m = n == null ? null : n.resolveName(SESSION_MANAGER_PATH);
    }
    return m instanceof GenericSessionManager ? (GenericSessionManager) m : null;
  }

  /** Stops the session's components and unbinds its name context. */
  public static void invalidateSessionNameContext(DynamoHttpServletRequest pRequest, HttpSession pSession) {
    if (pSession == null) return;
    GenericSessionManager manager = sessionManagerOf(pRequest, pRequest == null ? null : pRequest.getNucleus());
    if (manager != null) manager.removeSessionNameContext(pSession);
  }

  /** Invalidates the session (ignoring one already invalid). */
  public static void invalidateSession(DynamoHttpServletRequest pRequest, HttpSession pSession) {
    if (pSession == null) return;
    try {
      pSession.invalidate();
    } catch (IllegalStateException e) {
      // already invalid
    }
    if (pRequest != null) pRequest.setSessionRequest(null);
  }

  /**
   * Invalidates the session and its name context; with pChildSessions also the other sessions
   * recorded as children of its name context.
   */
  public static void invalidateSessionsAndSessionNameContexts(DynamoHttpServletRequest pRequest,
                                                              HttpSession pSession, boolean pChildSessions) {
    if (pSession == null) return;
    NameContext nc = NameContextManager.findExistingNameContext(pSession, null);
    if (pChildSessions && nc instanceof SessionNameContext) {
      for (HttpSession child : ((SessionNameContext) nc).getChildSessions())
        if (child != pSession) invalidateSession(null, child);
    }
    invalidateSessionNameContext(pRequest, pSession);
    invalidateSession(pRequest, pSession);
  }

  /** @return the parent session id of the request: its attribute, else its session's */
  public static String getParentSessionId(DynamoHttpServletRequest pRequest) {
    if (pRequest == null) return null;
    Object id = pRequest.getAttribute(PARENT_SESSION_ID);
    if (id != null) return id.toString();
    HttpSession s = pRequest.getSession(false);
    if (s == null) return null;
    String fromSession = getParentSessionIdFromAttribute(s);
    return fromSession != null ? fromSession : s.getId();
  }

  /** Records the parent session id on the request (null removes it). */
  public static void setParentSessionIdRequestAttribute(DynamoHttpServletRequest pRequest, String pId) {
    if (pId == null) pRequest.removeAttribute(PARENT_SESSION_ID); else pRequest.setAttribute(PARENT_SESSION_ID, pId);
  }

  /** Records the parent session id on the session. */
  public static void setParentSessionIdAttribute(HttpSession pSession, String pId) {
    if (pId == null) pSession.removeAttribute(PARENT_SESSION_ID); else pSession.setAttribute(PARENT_SESSION_ID, pId);
  }

  /** @return the parent session id recorded on the session, or null */
  public static String getParentSessionIdFromAttribute(HttpSession pSession) {
    Object id = pSession == null ? null : pSession.getAttribute(PARENT_SESSION_ID);
    return id == null ? null : id.toString();
  }

  /** @return the display name of the request's web application, else its context path */
  public static String getCurrentServletContextName(DynamoHttpServletRequest pRequest) {
    ServletContext ctx = null;
    try {
      ctx = pRequest.getServletContext();
    } catch (RuntimeException e) {
      // a request built outside a container has none
    }
    String name = ctx == null ? null : ctx.getServletContextName();
    return name != null ? name : pRequest.getContextPath();
  }

  /** @return true if the request is being served through an include */
  public static boolean inInclude(DynamoHttpServletRequest pRequest) {
    return pRequest.getAttribute("javax.servlet.include.request_uri") != null;
  }

  /** @return the context path of the resource being served (the included one inside an include) */
  public static String getCurrentContextPath(DynamoHttpServletRequest pRequest) {
    Object p = inInclude(pRequest) ? pRequest.getAttribute("javax.servlet.include.context_path") : null;
    return p != null ? (String) p : pRequest.getContextPath();
  }

  /** @return the path info of the resource being served */
  public static String getCurrentPathInfo(DynamoHttpServletRequest pRequest, boolean pInInclude) {
    return pInInclude ? (String) pRequest.getAttribute("javax.servlet.include.path_info") : pRequest.getPathInfo();
  }

  /** @return the servlet path of the resource being served */
  public static String getCurrentServletPath(DynamoHttpServletRequest pRequest, boolean pInInclude) {
    return pInInclude ? (String) pRequest.getAttribute("javax.servlet.include.servlet_path") : pRequest.getServletPath();
  }

  /** @return the file system path of the resource being served, or null */
  public static String getCurrentPathTranslated(DynamoHttpServletRequest pRequest, boolean pInInclude) {
    if (!pInInclude) return pRequest.getPathTranslated();
    String path = getCurrentServletPath(pRequest, true);
    String info = getCurrentPathInfo(pRequest, true);
    if (info != null) path = path == null ? info : path + info;
    ServletContext ctx = pRequest.getServletContext();
    return path == null || ctx == null ? null : ctx.getRealPath(path);
  }

  /** @return the charset named in a content type, or pDefault */
  public static String getContentCharset(String pContentType, String pDefault) {
    if (pContentType != null) {
      for (String part : pContentType.split(";")) {
        String p = part.trim();
        if (p.regionMatches(true, 0, "charset=", 0, 8)) {
          String cs = p.substring(8).trim();
          if (cs.startsWith("\"") && cs.endsWith("\"") && cs.length() > 1) cs = cs.substring(1, cs.length() - 1);
          if (!cs.isEmpty()) return cs;
        }
      }
    }
    return pDefault;
  }

  /** @return the string with HTML special characters replaced by entities */
  public static String escapeHtmlString(String pString) {
    if (pString == null) return null;
    StringBuilder sb = new StringBuilder(pString.length() + 16);
    for (int i = 0; i < pString.length(); i++) {
      char c = pString.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Registers code to run when the request has been through the pipeline and the page.
   * @param pName identifies the processor; a second one of the same name replaces the first
   */
  public static void addPostRequestProcessor(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse,
                                             PostRequestProcessor pProcessor, String pName) {
    pRequest.addPostRequestProcessor(pName, pProcessor);
  }
}
