// Stand-in for the platform's request pipeline: the request every pipeline servlet, droplet and form handler sees.
package atg.servlet;

import atg.naming.NameContext;
import atg.naming.NameResolver;
import atg.nucleus.Nucleus;
import atg.nucleus.ResolveNameHelper;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ParameterName;
import atg.servlet.minimal.WebApplicationInterface;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.servlet.sessiontracking.GenericSessionManager;
import atg.servlet.sessiontracking.SessionManager;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * Wraps the servlet container's request. Adds droplet parameters (a stack of frames over the
 * query and post parameters; open parameters are rendered with serviceParameter and
 * serviceLocalParameter), name resolution in the request's and session's scopes, the request
 * locale, event flags, post-request processors, and setters for the path parts so that requests
 * can be built outside a container.
 */
public class DynamoHttpServletRequest extends HttpServletRequestWrapper implements NameResolver {
  /** Request attribute under which the wrapped request can find this one */
  public static final String REQUEST_ATTRIBUTE = "atg.servlet.DynamoHttpServletRequest";
  /** Event flag bits: page, session and profile events; all set by default */
  public static final int ALL_EVENT_FLAGS = 1 | 2 | 4;
  /** Path of the request-scoped RequestLocale component */
  public static final String REQUEST_LOCALE_PATH = "/atg/dynamo/servlet/RequestLocale";

  final List<Map<String, Object>> mFrames = new ArrayList<>();
  Map<String, List<String>> mQueryParams;
  final Map<String, List<String>> mAddedQueryParams = new LinkedHashMap<>();
  final Map<String, PostRequestProcessor> mPostRequestProcessors = new LinkedHashMap<>();
  DynamoHttpServletResponse mResponse;
  Nucleus mNucleus;
  MimeTyper mMimeTyper;
  RequestScopeManager mRequestScopeManager;
  DynamoSessionManager mSessionManager;
  HttpSessionRequest mSessionRequest;
  WebApplicationInterface mWebApplication;
  Servlet mPageServlet;
  int mEventFlags = ALL_EVENT_FLAGS;
  boolean mDisableExitTracking;
  String mRequestURI, mPathInfo, mContextPath, mServletPath, mPathTranslated, mRemoteUser;
  boolean mRequestURISet, mPathInfoSet, mContextPathSet, mServletPathSet, mPathTranslatedSet, mRemoteUserSet;

  /** Creates a request wrapping an empty GenericHttpServletRequest; call setRequest. */
  public DynamoHttpServletRequest() {
    super(new GenericHttpServletRequest());
    mFrames.add(new HashMap<>());
  }

  /** Creates a request wrapping pRequest. */
  public DynamoHttpServletRequest(HttpServletRequest pRequest) {
    super(pRequest);
    mFrames.add(new HashMap<>());
    pRequest.setAttribute(REQUEST_ATTRIBUTE, this);
  }

  /** Wraps another servlet request (its paths and query parameters are read again). */
  public void setRequest(ServletRequest pRequest) {
    super.setRequest(pRequest);
    mQueryParams = null;
    mRequestURISet = mPathInfoSet = mContextPathSet = mServletPathSet = mPathTranslatedSet = false;
    pRequest.setAttribute(REQUEST_ATTRIBUTE, this);
  }

  //-------------------------------------
  // components and services

  /** @return the container the request resolves names in */
  public Nucleus getNucleus() { return mNucleus != null ? mNucleus : Nucleus.getGlobalNucleus(); }

  /** Sets the container the request resolves names in. */
  public void setNucleus(Nucleus pNucleus) { mNucleus = pNucleus; }

  /** @return the response of this request */
  public DynamoHttpServletResponse getResponse() { return mResponse; }

  /** Sets the response of this request. */
  public void setResponse(DynamoHttpServletResponse pResponse) { mResponse = pResponse; }

  /** @return the mime typer used for getMimeType */
  public MimeTyper getMimeTyper() { return mMimeTyper; }

  /** Sets the mime typer. */
  public void setMimeTyper(MimeTyper pMimeTyper) { mMimeTyper = pMimeTyper; }

  /** Sets the container that resolves this request's names (as the head servlet hands it on). */
  public void setNameResolverFactory(Nucleus pNucleus) { if (pNucleus != null) mNucleus = pNucleus; }

  /** @return the manager of request-scoped components */
  public RequestScopeManager getRequestScopeManager() {
    if (mRequestScopeManager == null) mRequestScopeManager = new RequestScopeManager();
    return mRequestScopeManager;
  }

  /** Sets the manager of request-scoped components. */
  public void setRequestScopeManager(RequestScopeManager pManager) { mRequestScopeManager = pManager; }

  /** @return the session manager handed on by the head servlet, or null */
  public DynamoSessionManager getSessionManager() { return mSessionManager; }

  /** Sets the session manager. */
  public void setSessionManager(DynamoSessionManager pManager) { mSessionManager = pManager; }

  /** @return the web application serving the request, or null */
  public WebApplicationInterface getWebApplication() { return mWebApplication; }

  /** Sets the web application serving the request. */
  public void setWebApplication(WebApplicationInterface pWebApplication) { mWebApplication = pWebApplication; }

  /** @return the servlet that renders the page once the pipeline is through, or null */
  public Servlet getPageServlet() { return mPageServlet; }

  /** Sets the servlet that renders the page once the pipeline is through. */
  public void setPageServlet(Servlet pServlet) { mPageServlet = pServlet; }

  /** @return the mime type of the requested path, or null */
  public String getMimeType() {
    String path = getPathInfo();
    if (path == null || path.isEmpty()) path = getServletPath();
    if (path == null || path.isEmpty()) path = getRequestURI();
    return mMimeTyper == null || path == null ? null : mMimeTyper.getMimeType(path);
  }

  /** @return the bits of the event kinds this request fires (1 page, 2 session, 4 profile) */
  public int getEventFlags() { return mEventFlags; }

  /** Sets the event flag bits. */
  public void setEventFlags(int pFlags) { mEventFlags = pFlags; }

  /** @return true if exit tracking is off for this request */
  public boolean isDisableExitTracking() { return mDisableExitTracking; }

  /** Turns exit tracking off or on. */
  public void setDisableExitTracking(boolean pDisable) { mDisableExitTracking = pDisable; }

  //-------------------------------------
  // name resolution

  /** Resolves a component path, creating request- and session-scoped components as needed. */
  public Object resolveName(String pName) { return resolveName(pName, true); }

  /** Resolves a component path in the global, session and request scopes. */
  public Object resolveName(String pName, boolean pCreate) {
    if (pName == null) return null;
    Nucleus n = getNucleus();
    if (n == null) return null;
    return n.resolveName(pName, getRequestNameContext(), getSessionNameContext(pCreate), pCreate);
  }

  /** Resolves a component name. */
  public Object resolveName(ComponentName pName) { return pName == null ? null : resolveName(pName.getName(), true); }

  /** Resolves a component name. */
  public Object resolveName(ComponentName pName, boolean pCreate) {
    return pName == null ? null : resolveName(pName.getName(), pCreate);
  }

  /** @return a helper resolving names in one scope with this request's contexts */
  public ResolveNameHelper getResolveNameHelper() {
    return new ResolveNameHelper(getNucleus(), getRequestNameContext(), getSessionNameContext(true));
  }

  /** @return the helper resolving names in one scope (there is a single container) */
  public ResolveNameHelper getMultiNucleusResolveNameHelper() { return getResolveNameHelper(); }

  /** @return the name context of this request's request-scoped components */
  public NameContext getRequestNameContext() { return getRequestScopeManager().getRequestScope(this); }

  /** @return the name context of this request's session-scoped components, or null */
  public NameContext getSessionNameContext(boolean pCreate) {
    HttpSession s = getSession(pCreate);
    if (s == null) return null;
    GenericSessionManager gm = ServletUtil.sessionManagerOf(this, getNucleus());
    if (gm != null) return gm.getRootContextForRequest(this);
    return NameContextManager.findExistingNameContext(s, getNucleus());
  }

  /**
   * @return the RequestLocale component of this request, its locale worked out on first use,
   * or null if there is none
   */
  public RequestLocale getRequestLocale() {
    Object o;
    try {
      o = resolveName(REQUEST_LOCALE_PATH, true);
    } catch (RuntimeException e) {
      o = null;
    }
    if (!(o instanceof RequestLocale)) return null;
    RequestLocale rl = (RequestLocale) o;
    rl.initialize(this);
    return rl;
  }

  //-------------------------------------
  // sessions

  /** @return the session holder of this request; with pCreate a session is made if needed */
  public HttpSessionRequest getSessionRequest(boolean pCreate) {
    if (mSessionRequest != null) return mSessionRequest;
    HttpSession s = super.getSession(pCreate);
    return s == null ? null : new HttpSessionRequest(s);
  }

  /** Makes this request use the session held by pSessionRequest (null: its own). */
  public void setSessionRequest(HttpSessionRequest pSessionRequest) { mSessionRequest = pSessionRequest; }

  public HttpSession getSession() { return getSession(true); }

  public HttpSession getSession(boolean pCreate) {
    if (mSessionRequest != null) {
      HttpSession s = mSessionRequest.getSession();
      if (s != null) return s;
    }
    return super.getSession(pCreate);
  }

  /** @return the text put before a session id in a URL */
  public String getURLSessionIdSpecifier() { return SessionManager.URL_SESSIONID_SPECIFIER; }

  //-------------------------------------
  // parameters

  /** Pushes a frame of parameters (copied from pParameters, which may be null). */
  public void pushParameters(Dictionary pParameters) {
    Map<String, Object> frame = new HashMap<>();
    if (pParameters != null) {
      for (Enumeration e = pParameters.keys(); e.hasMoreElements();) {
        Object k = e.nextElement();
        frame.put(String.valueOf(k), pParameters.get(k));
      }
    }
    mFrames.add(frame);
  }

  /** Pops the frame pushed last (the request's own frame stays). */
  public void popParameters() {
    if (mFrames.size() > 1) mFrames.remove(mFrames.size() - 1);
  }

  Map<String, Object> topFrame() { return mFrames.get(mFrames.size() - 1); }

  /** Sets a parameter in the current frame (a null value hides outer ones). */
  public void setParameter(String pName, Object pValue) { topFrame().put(pName, pValue); }

  /** @return the parameter from the frames, innermost first, else from the query and post data */
  public Object getObjectParameter(String pName) {
    for (int i = mFrames.size() - 1; i >= 0; i--) {
      Map<String, Object> f = mFrames.get(i);
      if (f.containsKey(pName)) return f.get(pName);
    }
    List<String> added = mAddedQueryParams.get(pName);
    if (added != null && !added.isEmpty()) return added.get(0);
    return super.getParameter(pName);
  }

  /** @return the parameter of that name */
  public Object getObjectParameter(ParameterName pName) { return getObjectParameter(pName.getName()); }

  /** @return the parameter as a string */
  public String getParameter(String pName) {
    Object o = getObjectParameter(pName);
    if (o == null) return null;
    if (o instanceof String[]) return ((String[]) o).length == 0 ? null : ((String[]) o)[0];
    return o.toString();
  }

  /** @return the parameter as a string */
  public String getParameter(ParameterName pName) { return getParameter(pName.getName()); }

  /** @return the parameter set in the current frame only (e.g. a droplet's own) */
  public Object getLocalParameter(String pName) { return topFrame().get(pName); }

  /** @return the parameter set in the current frame only */
  public Object getLocalParameter(ParameterName pName) { return getLocalParameter(pName.getName()); }

  public String[] getParameterValues(String pName) {
    for (int i = mFrames.size() - 1; i >= 0; i--) {
      Map<String, Object> f = mFrames.get(i);
      if (f.containsKey(pName)) {
        Object o = f.get(pName);
        if (o == null) return null;
        return o instanceof String[] ? (String[]) o : new String[] { o.toString() };
      }
    }
    List<String> added = mAddedQueryParams.get(pName);
    if (added != null) return added.toArray(new String[0]);
    return super.getParameterValues(pName);
  }

  public Enumeration<String> getParameterNames() {
    Set<String> names = new LinkedHashSet<>(Collections.list(super.getParameterNames()));
    names.addAll(mAddedQueryParams.keySet());
    for (Map<String, Object> f : mFrames) names.addAll(f.keySet());
    return Collections.enumeration(names);
  }

  public Map<String, String[]> getParameterMap() {
    Map<String, String[]> m = new LinkedHashMap<>();
    for (Enumeration<String> e = getParameterNames(); e.hasMoreElements();) {
      String n = e.nextElement();
      String[] v = getParameterValues(n);
      if (v != null) m.put(n, v);
    }
    return Collections.unmodifiableMap(m);
  }

  /**
   * Renders a parameter: an open parameter (a Servlet) is serviced, any other value is
   * printed. The frames are searched innermost first.
   * @return false if there is no such parameter
   */
  public boolean serviceParameter(String pName, ServletRequest pRequest, ServletResponse pResponse)
    throws ServletException, IOException {
    return render(getObjectParameter(pName), pRequest, pResponse);
  }

  /** Renders a parameter of that name. */
  public boolean serviceParameter(ParameterName pName, ServletRequest pRequest, ServletResponse pResponse)
    throws ServletException, IOException {
    return serviceParameter(pName.getName(), pRequest, pResponse);
  }

  /**
   * Renders a parameter of the current frame only (e.g. an open parameter given to the
   * droplet being serviced).
   * @return false if the current frame has no such parameter
   */
  public boolean serviceLocalParameter(String pName, ServletRequest pRequest, ServletResponse pResponse)
    throws ServletException, IOException {
    return render(getLocalParameter(pName), pRequest, pResponse);
  }

  /** Renders a parameter of the current frame only. */
  public boolean serviceLocalParameter(ParameterName pName, ServletRequest pRequest, ServletResponse pResponse)
    throws ServletException, IOException {
    return serviceLocalParameter(pName.getName(), pRequest, pResponse);
  }

  boolean render(Object pValue, ServletRequest pRequest, ServletResponse pResponse)
    throws ServletException, IOException {
    if (pValue == null) return false;
    if (pValue instanceof DynamoServlet && pRequest instanceof DynamoHttpServletRequest
        && pResponse instanceof DynamoHttpServletResponse) {
      ((DynamoServlet) pValue).service((DynamoHttpServletRequest) pRequest, (DynamoHttpServletResponse) pResponse);
    } else if (pValue instanceof Servlet) {
      ((Servlet) pValue).service(pRequest, pResponse);
    } else {
      pResponse.getWriter().print(pValue instanceof String[] ? String.join(",", (String[]) pValue) : pValue.toString());
    }
    return true;
  }

  //-------------------------------------
  // query, post and URL parameters

  Map<String, List<String>> queryParams() {
    if (mQueryParams == null) {
      mQueryParams = new LinkedHashMap<>();
      String q = super.getQueryString();
      if (q != null) {
        for (String pair : q.split("&")) {
          if (pair.isEmpty()) continue;
          int eq = pair.indexOf('=');
          String n = decode(eq < 0 ? pair : pair.substring(0, eq));
          String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
          mQueryParams.computeIfAbsent(n, k -> new ArrayList<>()).add(v);
        }
      }
    }
    return mQueryParams;
  }

  static String decode(String pText) {
    try {
      return URLDecoder.decode(pText, "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      return pText;
    }
  }

  /** @return the parameter from the query string only */
  public String getQueryParameter(String pName) {
    List<String> added = mAddedQueryParams.get(pName);
    if (added != null && !added.isEmpty()) return added.get(0);
    List<String> v = queryParams().get(pName);
    return v == null || v.isEmpty() ? null : v.get(0);
  }

  /** @return the names of the query string's parameters */
  public Enumeration<String> getQueryParameterNames() {
    Set<String> names = new LinkedHashSet<>(queryParams().keySet());
    names.addAll(mAddedQueryParams.keySet());
    return Collections.enumeration(names);
  }

  /** Adds a parameter as if it were in the query string. */
  public void addQueryParameter(String pName, String pValue) {
    mAddedQueryParams.computeIfAbsent(pName, k -> new ArrayList<>()).add(pValue);
  }

  /** @return the parameter from the posted form data only */
  public String getPostParameter(String pName) {
    String[] all = super.getParameterValues(pName);
    if (all == null) return null;
    List<String> q = queryParams().get(pName);
    int skip = q == null ? 0 : q.size();
    return all.length > skip ? all[skip] : null;
  }

  /** @return a parameter given in the URL's path as ";name=value" */
  public String getURLParameter(String pName) {
    String uri = getRequestURI();
    if (uri == null) return null;
    for (String seg : uri.split("[/;]")) {
      int eq = seg.indexOf('=');
      if (eq > 0 && seg.substring(0, eq).equals(pName)) return decode(seg.substring(eq + 1));
    }
    return null;
  }

  public String getQueryString() {
    String q = super.getQueryString();
    if (mAddedQueryParams.isEmpty()) return q;
    StringBuilder sb = new StringBuilder(q == null ? "" : q);
    for (Map.Entry<String, List<String>> e : mAddedQueryParams.entrySet())
      for (String v : e.getValue()) {
        if (sb.length() > 0) sb.append('&');
        sb.append(encode(e.getKey())).append('=').append(encode(v));
      }
    return sb.toString();
  }

  static String encode(String pText) {
    try {
      return java.net.URLEncoder.encode(pText == null ? "" : pText, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return pText;
    }
  }

  /** @return the request URI followed by "?" and the query string, if any */
  public String getRequestURIWithQueryString() {
    String q = getQueryString();
    String uri = getRequestURI();
    return q == null || q.isEmpty() ? uri : uri + "?" + q;
  }

  //-------------------------------------
  // path parts (settable for requests built outside a container)

  public String getRequestURI() { return mRequestURISet ? mRequestURI : super.getRequestURI(); }

  /** Sets the request URI. */
  public void setRequestURI(String pURI) { mRequestURI = pURI; mRequestURISet = true; }

  public String getPathInfo() { return mPathInfoSet ? mPathInfo : super.getPathInfo(); }

  /** Sets the path info. */
  public void setPathInfo(String pPathInfo) { mPathInfo = pPathInfo; mPathInfoSet = true; }

  public String getContextPath() {
    if (mContextPathSet) return mContextPath == null ? "" : mContextPath;
    return super.getContextPath();
  }

  /** Sets the context path (null: the root context). */
  public void setContextPath(String pPath) { mContextPath = pPath; mContextPathSet = true; }

  public String getServletPath() {
    if (mServletPathSet) return mServletPath == null ? "" : mServletPath;
    return super.getServletPath();
  }

  /** Sets the servlet path. */
  public void setServletPath(String pPath) { mServletPath = pPath; mServletPathSet = true; }

  public String getPathTranslated() { return mPathTranslatedSet ? mPathTranslated : super.getPathTranslated(); }

  /** Sets the translated path. */
  public void setPathTranslated(String pPath) { mPathTranslated = pPath; mPathTranslatedSet = true; }

  public String getRemoteUser() { return mRemoteUserSet ? mRemoteUser : super.getRemoteUser(); }

  /** Sets the authenticated user's name for the rest of the request. */
  public void setRemoteUser(String pUser) { mRemoteUser = pUser; mRemoteUserSet = true; }

  //-------------------------------------
  // post-request processing

  void addPostRequestProcessor(String pName, PostRequestProcessor pProcessor) {
    mPostRequestProcessors.put(pName == null ? String.valueOf(pProcessor) : pName, pProcessor);
  }

  /** Runs (once) the processors registered through ServletUtil.addPostRequestProcessor. */
  public void runPostRequestProcessors(DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    List<PostRequestProcessor> list = new ArrayList<>(mPostRequestProcessors.values());
    mPostRequestProcessors.clear();
    for (PostRequestProcessor p : list) p.afterRequest(this, pResponse);
  }
}
