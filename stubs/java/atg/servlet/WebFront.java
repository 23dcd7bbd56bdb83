// Stand-in for the platform's web front: an embedded servlet container (Jetty with JSP) serving the pages through the request pipeline.
package atg.servlet;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.servlet.minimal.WebApplicationInterface;
import atg.servlet.pipeline.HeadPipelineServlet;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The web front: starts an embedded servlet container on host:port (localhost:8840 by
 * default; port 0 picks a free one, and port then tells which) serving the JSP pages under
 * docRoot, with the page tag library (uri "/dsp"). Every request is wrapped in a
 * DynamoHttpServletRequest/Response and run through the pipeline of headPipelineServlet
 * (sessions, request scope, current request, pipeline servlets, form handling) before the page
 * or the admin pages (/dyn/admin/nucleus/&lt;component path&gt;) serve it. Filter components
 * (filters, with filterPaths) run between the pipeline and the page.
 */
public class WebFront extends GenericService implements WebApplicationInterface {
  /** Class path resource of the page tag library's descriptor */
  public static final String TLD_RESOURCE = "META-INF/dsp.tld";

  String mHost = "localhost";
  int mPort = 8840;
  String mDocRoot = "examples/pages";
  String mContextPath = "/";
  String mScratchDir;
  int mSessionTimeout = 1800;
  boolean mAdminEnabled = true;
  HeadPipelineServlet mHeadPipelineServlet;
  MimeTyper mMimeTyper;
  Filter[] mFilters;
  String[] mFilterPaths;
  Server mServer;

  /** @return the host name the server listens on */
  public String getHost() { return mHost; }

  /** Sets the host name the server listens on. */
  public void setHost(String pHost) { mHost = pHost; }

  /** @return the port (the one actually used once started) */
  public int getPort() { return mPort; }

  /** Sets the port (0: any free port). */
  public void setPort(int pPort) { mPort = pPort; }

  /** @return the directory of the pages */
  public String getDocRoot() { return mDocRoot; }

  /** Sets the directory of the pages (relative to the working directory, or absolute). */
  public void setDocRoot(String pDocRoot) { mDocRoot = pDocRoot; }

  /** @return the context path of the pages */
  public String getContextPath() { return mContextPath; }

  /** Sets the context path of the pages. */
  public void setContextPath(String pPath) { mContextPath = pPath; }

  /** @return the directory compiled pages go to (a temporary one if unset) */
  public String getScratchDir() { return mScratchDir; }

  /** Sets the directory compiled pages go to. */
  public void setScratchDir(String pDir) { mScratchDir = pDir; }

  /** @return the session timeout in seconds */
  public int getSessionTimeout() { return mSessionTimeout; }

  /** Sets the session timeout in seconds. */
  public void setSessionTimeout(int pSeconds) { mSessionTimeout = pSeconds; }

  /** @return true if the admin pages are served */
  public boolean isAdminEnabled() { return mAdminEnabled; }

  /** Sets whether the admin pages are served. */
  public void setAdminEnabled(boolean pEnabled) { mAdminEnabled = pEnabled; }

  /** @return the head of the request pipeline */
  public HeadPipelineServlet getHeadPipelineServlet() { return mHeadPipelineServlet; }

  /** Sets the head of the request pipeline. */
  public void setHeadPipelineServlet(HeadPipelineServlet pServlet) { mHeadPipelineServlet = pServlet; }

  /** @return the mime typer of the web application */
  public MimeTyper getMimeTyper() { return mMimeTyper; }

  /** Sets the mime typer of the web application. */
  public void setMimeTyper(MimeTyper pMimeTyper) { mMimeTyper = pMimeTyper; }

  /** @return the filter components applied after the pipeline, before the page */
  public Filter[] getFilters() { return mFilters; }

  /** Sets the filter components applied after the pipeline (e.g. a DispatchFilter guarding pages). */
  public void setFilters(Filter[] pFilters) { mFilters = pFilters; }

  /** @return the URL pattern of each filter (default "/*") */
  public String[] getFilterPaths() { return mFilterPaths; }

  /** Sets the URL pattern of each filter, in the order of filters. */
  public void setFilterPaths(String[] pPaths) { mFilterPaths = pPaths; }

  /** @return the base URL of the pages, e.g. http://localhost:8840 */
  public String getURL() {
    String ctx = mContextPath == null || "/".equals(mContextPath) ? "" : mContextPath;
    return "http://" + mHost + ":" + mPort + ctx;
  }

  public void doStartService() throws ServiceException {
    if (mHeadPipelineServlet == null && isLoggingWarning())
      logWarning("no headPipelineServlet: requests get no pipeline");
    if (mHeadPipelineServlet != null && mHeadPipelineServlet.getWebApplication() == null)
      mHeadPipelineServlet.setWebApplication(this);
    if (mMimeTyper == null && mHeadPipelineServlet != null) mMimeTyper = mHeadPipelineServlet.getMimeTyper();
    File docRoot = new File(mDocRoot);
    if (!docRoot.isDirectory()) throw new ServiceException("docRoot " + docRoot.getAbsolutePath() + " is not a directory");
    ClassLoader loader = getClass().getClassLoader();
    ClassLoader old = Thread.currentThread().getContextClassLoader();
    try {
      File scratch = mScratchDir != null ? new File(mScratchDir) : Files.createTempDirectory("webfront-jsp").toFile();
      scratch.mkdirs();
      Server server = new Server();
      ServerConnector connector = new ServerConnector(server);
      connector.setHost(mHost);
      connector.setPort(mPort);
      server.addConnector(connector);

      ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
      ctx.setContextPath(mContextPath);
      ctx.setDisplayName(getAbsoluteName() == null ? "WebFront" : getAbsoluteName());
      ctx.setResourceBase(docRoot.getAbsolutePath());
      ctx.setWelcomeFiles(new String[] { "index.jsp", "index.html" });
      ctx.getSessionHandler().setMaxInactiveInterval(mSessionTimeout);
      ctx.setClassLoader(new URLClassLoader(new URL[0], loader));
      ctx.setAttribute("javax.servlet.context.tempdir", scratch);
      ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
      URL tld = loader.getResource(TLD_RESOURCE);
      if (tld != null) ctx.setAttribute("org.eclipse.jetty.tlds", Collections.singletonList(tld));
      ctx.addBean(new ServletContextHandler.Initializer(ctx, new JettyJasperInitializer()), true);

      ServletHolder jsp = new ServletHolder("jsp", JettyJspServlet.class);
      jsp.setInitOrder(0);
      jsp.setInitParameter("scratchdir", scratch.getAbsolutePath());
      jsp.setInitParameter("fork", "false");
      jsp.setInitParameter("compilerSourceVM", "1.8");
      jsp.setInitParameter("compilerTargetVM", "1.8");
      ctx.addServlet(jsp, "*.jsp");
      if (mAdminEnabled) ctx.addServlet(new ServletHolder("admin", new NucleusAdminServlet()), "/dyn/admin/*");
      ServletHolder def = new ServletHolder("default", DefaultServlet.class);
      def.setInitParameter("dirAllowed", "true");
      ctx.addServlet(def, "/");
      ctx.addFilter(new FilterHolder(new PipelineFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
      for (int i = 0; mFilters != null && i < mFilters.length; i++) {
        String path = mFilterPaths != null && i < mFilterPaths.length ? mFilterPaths[i].trim() : "/*";
        ctx.addFilter(new FilterHolder(mFilters[i]), path, EnumSet.of(DispatcherType.REQUEST));
      }

      server.setHandler(ctx);
      Thread.currentThread().setContextClassLoader(loader);
      server.start();
      mServer = server;
      mPort = connector.getLocalPort();
      if (isLoggingInfo()) logInfo("serving " + docRoot.getAbsolutePath() + " at " + getURL());
    } catch (Exception e) {
      throw new ServiceException("could not start the web front on " + mHost + ":" + mPort + ": " + e, e);
    } finally {
      Thread.currentThread().setContextClassLoader(old);
    }
  }

  public void doStopService() throws ServiceException {
    if (mServer == null) return;
    try {
      mServer.stop();
    } catch (Exception e) {
      throw new ServiceException("could not stop the web front: " + e, e);
    } finally {
      mServer = null;
    }
  }

  /** Runs every request through the pipeline; the rest of the filter chain serves the page. */
  class PipelineFilter implements Filter {
    public void init(FilterConfig pConfig) {}

    public void doFilter(ServletRequest pRequest, ServletResponse pResponse, final FilterChain pChain)
      throws IOException, ServletException {
      HttpServletRequest req = (HttpServletRequest) pRequest;
      HttpServletResponse res = (HttpServletResponse) pResponse;
      if (req.getCharacterEncoding() == null) req.setCharacterEncoding("UTF-8");
      GenericServlet page = new GenericServlet() {
        public void service(ServletRequest pReq, ServletResponse pRes) throws ServletException, IOException {
          pChain.doFilter(pReq, pRes);
        }
      };
      HeadPipelineServlet head = mHeadPipelineServlet;
      if (head != null) {
        head.serviceRequest(req, res, page);
        return;
      }
      DynamoHttpServletRequest dreq = new DynamoHttpServletRequest(req);
      DynamoHttpServletResponse dres = new DynamoHttpServletResponse(res);
      dres.setRequest(dreq);
      dreq.setWebApplication(WebFront.this);
      dreq.setMimeTyper(mMimeTyper);
      DynamoHttpServletRequest old = ServletUtil.getCurrentRequest();
      ServletUtil.setCurrentRequest(dreq);
      try {
        page.service(dreq, dres);
      } finally {
        ServletUtil.setCurrentRequest(old);
        dreq.getRequestScopeManager().removeContext(dreq);
      }
    }

    public void destroy() {}
  }
}
