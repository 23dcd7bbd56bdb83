// Stand-in for the platform's request pipeline: the first servlet of the chain.
package atg.servlet.pipeline;

import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.HttpSessionRequest;
import atg.servlet.MimeTyper;
import atg.servlet.RequestScopeManager;
import atg.servlet.ServletUtil;
import atg.servlet.minimal.WebApplicationInterface;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.servlet.sessiontracking.GenericHttpSession;
import atg.servlet.sessiontracking.GenericSessionManager;
import java.io.IOException;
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
 * one), passes it down the chain of nextServlet components, then runs the post-request
 * processors and saves backed-up session components.
 */
public class HeadPipelineServlet extends PipelineableServletImpl {
  MimeTyper mMimeTyper;
  DynamoSessionManager mSessionManager;
  RequestScopeManager mRequestScopeManager = new RequestScopeManager();
  WebApplicationInterface mWebApplication;
  boolean mCreateSessions = true;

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

  /**
   * Serves a container request: wraps it, runs it through the pipeline and then pPage (the
   * page), and finally drops its request-scoped components. The pipeline sees the path within
   * the context as the path info; the page sees the container's servlet path and path info.
   */
  public void serviceRequest(HttpServletRequest pRequest, HttpServletResponse pResponse, final Servlet pPage)
    throws ServletException, IOException {
    final DynamoHttpServletRequest req = new DynamoHttpServletRequest(pRequest);
    DynamoHttpServletResponse res = new DynamoHttpServletResponse(pResponse);
    res.setRequest(req);
    final String servletPath = pRequest.getServletPath(), pathInfo = pRequest.getPathInfo();
    req.setServletPath("");
    req.setPathInfo((servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo));
    req.setPageServlet(new GenericServlet() {
      public void service(ServletRequest pReq, ServletResponse pRes) throws ServletException, IOException {
        req.setServletPath(servletPath);
        req.setPathInfo(pathInfo);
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
    ServletUtil.setCurrentRequest(pRequest);
    try {
      if (mCreateSessions) {
        HttpSession s = pRequest.getSession(true);
        GenericSessionManager gm = genericSessionManager();
        if (gm != null && s != null) gm.getSessionNameContext(s, true);
      }
      pushTemplateEmailParameters(pRequest);
      passRequest(pRequest, pResponse);
      pRequest.runPostRequestProcessors(pResponse);
      GenericSessionManager gm = genericSessionManager();
      if (gm != null && gm.isBackingUpSessions()) gm.saveSessionData(pRequest);
    } finally {
      ServletUtil.setCurrentRequest(old);
    }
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
