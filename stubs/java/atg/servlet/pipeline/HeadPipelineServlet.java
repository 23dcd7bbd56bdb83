// Stand-in for the platform's request pipeline: the first servlet of the chain.
package atg.servlet.pipeline;

import atg.nucleus.Nucleus;
import atg.security.LoginUserAuthority;
import atg.security.ThreadSecurityManager;
import atg.security.User;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.HttpSessionRequest;
import atg.servlet.MimeTyper;
import atg.servlet.RequestScopeManager;
import atg.servlet.ServletUtil;
import atg.servlet.minimal.WebApplicationInterface;
import atg.servlet.security.UserLoginManager;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.servlet.sessiontracking.GenericHttpSession;
import atg.servlet.sessiontracking.GenericSessionManager;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.servlet.GenericServlet;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The head of the pipeline. It sets up each request (container, mime typer, request scope,
 * session manager; the session and its name context; the request as ServletUtil's current
 * one; the session's security user, logged in through userLoginManager when the request carries
 * HTTP basic credentials, as the thread's user), passes it down the chain of nextServlet
 * components, then runs the post-request processors and saves backed-up session components.
 */
public class HeadPipelineServlet extends PipelineableServletImpl {
  MimeTyper mMimeTyper;
  DynamoSessionManager mSessionManager;
  RequestScopeManager mRequestScopeManager = new RequestScopeManager();
  WebApplicationInterface mWebApplication;
  boolean mCreateSessions = true;
  UserLoginManager mUserLoginManager;
  LoginUserAuthority mLoginUserAuthority;

  /** @return the mime typer given to each request */
  public MimeTyper getMimeTyper() { return mMimeTyper; }

  /** Sets the mime typer given to each request. */
  public void setMimeTyper(MimeTyper pMimeTyper) { mMimeTyper = pMimeTyper; }

  /** @return the session manager */
  public DynamoSessionManager getSessionManager() { return mSessionManager; }

  /** Sets the session manager. */
  public void setSessionManager(DynamoSessionManager pManager) { mSessionManager = pManager; }

  /** @return the manager of request-scoped components */
  public RequestScopeManager getRequestScopeManager() { return mRequestScopeManager; }

  /** @return the container requests resolve their names in */
  public Nucleus getNameResolverFactory() { return getNucleus() != null ? getNucleus() : Nucleus.getGlobalNucleus(); }

  /** @return the web application requests are served by, or null */
  public WebApplicationInterface getWebApplication() { return mWebApplication; }

  /** Sets the web application requests are served by. */
  public void setWebApplication(WebApplicationInterface pWebApplication) { mWebApplication = pWebApplication; }

  /** @return true if every request gets a session */
  public boolean isCreateSessions() { return mCreateSessions; }

  /** Sets whether every request gets a session. */
  public void setCreateSessions(boolean pCreate) { mCreateSessions = pCreate; }

  /** @return the manager of the session's security user (bound to the thread per request) */
  public UserLoginManager getUserLoginManager() { return mUserLoginManager; }

  /** Sets the manager of the session's security user. */
  public void setUserLoginManager(UserLoginManager pManager) { mUserLoginManager = pManager; }

  /** @return the authority HTTP basic credentials are checked by */
  public LoginUserAuthority getLoginUserAuthority() { return mLoginUserAuthority; }

  /** Sets the authority HTTP basic credentials are checked by. */
  public void setLoginUserAuthority(LoginUserAuthority pAuthority) { mLoginUserAuthority = pAuthority; }

  /**
   * Serves a container request: wraps it, runs it through the pipeline and then pPage (the
   * page), and finally drops its request-scoped components. The pipeline sees the path within
   * the context as the path info; the page (and any forward from it) sees the container's paths again.
   */
  public void serviceRequest(HttpServletRequest pRequest, HttpServletResponse pResponse, final Servlet pPage)
    throws ServletException, IOException {
    final DynamoHttpServletRequest req = new DynamoHttpServletRequest(pRequest);
    DynamoHttpServletResponse res = new DynamoHttpServletResponse(pResponse);
    res.setRequest(req);
    String servletPath = pRequest.getServletPath(), pathInfo = pRequest.getPathInfo();
    req.setServletPath("");
    req.setPathInfo((servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo));
    req.setPageServlet(new GenericServlet() {
      public void service(ServletRequest pReq, ServletResponse pRes) throws ServletException, IOException {
        req.setRequest(req.getRequest());
        pPage.service(pReq, pRes);
      }
    });
    try {
      service(req, res);
    } finally {
      req.getRequestScopeManager().removeContext(req);
    }
  }

  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    prepare(pRequest, pResponse);
    DynamoHttpServletRequest old = ServletUtil.getCurrentRequest();
    User oldUser = ThreadSecurityManager.currentUser();
    ServletUtil.setCurrentRequest(pRequest);
    try {
      if (mCreateSessions) {
        HttpSession s = pRequest.getSession(true);
        GenericSessionManager gm = genericSessionManager();
        if (gm != null && s != null) gm.getSessionNameContext(s, true);
      }
      ThreadSecurityManager.setThreadUser(mUserLoginManager == null ? null : mUserLoginManager.getCurrentUser(pRequest));
      loginBasicAuthentication(pRequest);
      pushTemplateEmailParameters(pRequest);
      passRequest(pRequest, pResponse);
      pRequest.runPostRequestProcessors(pResponse);
      GenericSessionManager gm = genericSessionManager();
      if (gm != null && gm.isBackingUpSessions()) gm.saveSessionData(pRequest);
    } finally {
      ServletUtil.setCurrentRequest(old);
      ThreadSecurityManager.setThreadUser(oldUser);
    }
  }

  /** Logs the session's security user in with the request's HTTP basic credentials, if any; sets the remote user. */
  void loginBasicAuthentication(DynamoHttpServletRequest pRequest) {
    String auth = pRequest.getHeader("Authorization");
    if (mUserLoginManager == null || auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) return;
    String[] credentials = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
    if (credentials.length == 2
        && mUserLoginManager.loginCurrentUser(credentials[0], credentials[1], null, pRequest, mLoginUserAuthority))
      pRequest.setRemoteUser(credentials[0]);
  }

  /**
   * A template email rendering request (query _templateEmailRequest) gets, as page parameters,
   * the template parameters its mailing stored in the session (atg.templateEmail.inputParams).
   */
  void pushTemplateEmailParameters(DynamoHttpServletRequest pRequest) {
    String q = pRequest.getQueryString();
    if (q == null || q.indexOf("_templateEmailRequest") < 0) return;
    atg.naming.NameContext ctx = pRequest.getSessionNameContext(false);
    Object params = ctx == null ? null : ctx.getElement("atg.templateEmail.inputParams");
    if (!(params instanceof java.util.Map)) return;
    java.util.Hashtable<Object, Object> dict = new java.util.Hashtable<>();
    for (Object o : ((java.util.Map) params).entrySet()) {
      java.util.Map.Entry e = (java.util.Map.Entry) o;
      if (e.getKey() != null && e.getValue() != null) dict.put(e.getKey(), e.getValue());
    }
    pRequest.pushParameters(dict);
  }

  GenericSessionManager genericSessionManager() {
    return mSessionManager instanceof GenericSessionManager ? (GenericSessionManager) mSessionManager : null;
  }

  /** Gives the request what it needs from this servlet, and binds it to its session by id. */
  void prepare(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    pRequest.setNucleus(getNameResolverFactory());
    if (pRequest.getMimeTyper() == null) pRequest.setMimeTyper(mMimeTyper);
    pRequest.setRequestScopeManager(mRequestScopeManager);
    if (pRequest.getSessionManager() == null) pRequest.setSessionManager(mSessionManager);
    if (pRequest.getWebApplication() == null) pRequest.setWebApplication(mWebApplication);
    if (pResponse.getRequest() != pRequest) pResponse.setRequest(pRequest);
    String id = pRequest.getRequestedSessionId();
    if (id != null && mSessionManager != null && pRequest.getSession(false) == null) {
      HttpSession s = mSessionManager.getSession(id);
      if (s != null) {
        if (s instanceof GenericHttpSession) ((GenericHttpSession) s).access();
        pRequest.setSessionRequest(new HttpSessionRequest(s));
      }
    }
  }
}
