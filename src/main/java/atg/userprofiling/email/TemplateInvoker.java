package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.net.HTTPConnection;
import atg.core.util.ResourceUtils;
import atg.core.util.UnsynchronizedHashtable;
import atg.multisite.PushedSiteParamFilter;
import atg.naming.NameContext;
import atg.nucleus.logging.LogRedirectingGenericService;
import atg.service.dynamo.LangLicense;
import atg.servlet.ByteArrayServletOutputStream;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.GenericHttpServletRequest;
import atg.servlet.GenericHttpServletResponse;
import atg.servlet.HttpSessionRequest;
import atg.servlet.NameContextManager;
import atg.servlet.ServletUtil;
import atg.servlet.SessionNameContext;
import atg.servlet.TemplateEmailConstants;
import atg.servlet.pipeline.HeadPipelineServlet;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.servlet.sessiontracking.GenericHttpSession;
import atg.servlet.sessiontracking.SessionManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharConversionException;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Provides support for rendering Scenario JSP templates in
 * servlets executed outside of the scope of the
 * ATG DAF dynamo Request lifecycle.  This class can either
 * initiate servlet requests via a socket connection to make
 * the request and receive the response back
 * or it can make the request directly to the ATG DAF
 * dynamo servlet pipeline when its servlet module is running
 * in the same application server engine (with the same
 * servlet context).  The configuration parameters to tell this
 * object which of these two use cases apply are set
 * in fields of this class, which are also used to propagate
 * the settings to any <code>TemplateInvoker</code> that is
 * derived from a configured
 * {@link atg.userprofiling.email.TemplateEmailSender}.
 * <p>
 * <b>Configuration Parameters</b>
 * <dl>
 * <dt> Nucleus
 * <dd> This service must be configured in a Nucleus component.
 * <dt> SessionManager
 * <dd> The SessionManager with which the Scenario web application is
 *      configured.  If not set, the one returned by
 *      <code>ServletUtil.getSessionManager()</code> is used.
 * <dt>applicationPrefix
 * <dd> String that must prefix pages when the Scenario web application
 *      resides in a non-root context of the application server.  For
 *      example, if the web application resides in the <code>CSREJsp</code>
 *      context, then this property should be set to <code>/CSREJsp</code>.
 * <dt> initSessionURL
 * <dd> Generic servlet URL that causes a session to be initiated and
 *      its session cookie to be returned.
 *      The default is <code>/init-session</code>.
 * <dt> loopbackRequestsEnabled
 * <dd> Set to <code>true</code> to enable this service to make socket
 *      requests rather than direct servlet service calls.  Ignored
 *      when running as a Dynamo J2EE server.
 * <dt> siteHttpServerName
 * <dd> The name of the HTTP server at which this dynamo server can be
 *      reached from a different VM.  This is only required if
 *      <code>loopbackRequestsEnabled</code> is set to <code>true</code>.
 * <dt> siteHttpServerPort
 * <dd> The listening port for the value given for
 *      <code>siteHttpServerName</code>.  It is only required if
 *      <code>loopbackRequestsEnabled</code> is set to <code>true</code>.
 *      It defaults to the default HTTP port 80 if not set.
 * <dt> requestSetupServlet
 * <dd> HeadPipelineServlet that must be fed all requests.
 * <dt> templateRendererServlet
 * <dd> The servlet that does the actual template rendering after the
 *      request is set up by the <code>requestSetupServlet</code>.
 * </dl>
 *
 */
public class TemplateInvoker
  extends LogRedirectingGenericService
  implements TemplateEmailConstants
{
  //---------------------------------------------------------------------------
  // CONSTANTS
  //---------------------------------------------------------------------------
    
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateInvoker.java#3 $$Change: 1174377 $";

  static final String MY_RESOURCE_NAME =
    "atg.userprofiling.ProfileResources";

  static ResourceBundle sResourceBundle =
    LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, 
               LangLicense.getLicensedDefault());
 

  //---------------------------------------------------------------------------
  // PROPERTIES
  //---------------------------------------------------------------------------

  /*
   * True to request pages through socket connection
   * to HTTP server rather than directly as module servlet.
   */
  boolean mLoopbackRequestsEnabled = false;
  public boolean getLoopbackRequestsEnabled () {
    return mLoopbackRequestsEnabled;
  }
  public void setLoopbackRequestsEnabled (boolean pLoopbackRequestsEnabled) {
    mLoopbackRequestsEnabled = pLoopbackRequestsEnabled;
  }

  /*
   * HTTP server name at which this dynamo server can be
   * contacted from another app server host.
   */
  String mSiteHttpServerName;
  public String getSiteHttpServerName () {
    return mSiteHttpServerName;
  }
  public void setSiteHttpServerName (String pSiteHttpServerName) {
    mSiteHttpServerName = pSiteHttpServerName;
  }

  /*
   * HTTP server port at which this dynamo server can be
   * reached from another VM on the same host.
   */
  int mSiteHttpServerPort = -1;
  public int getSiteHttpServerPort () {
    return mSiteHttpServerPort;
  }
  public void setSiteHttpServerPort (int pSiteHttpServerPort) {
    mSiteHttpServerPort = pSiteHttpServerPort;
  }

  // The servlet that renders templates for local requests
  // by calling its service method directly.
  Servlet mTemplateRendererServlet;
  public Servlet getTemplateRendererServlet() {
    return mTemplateRendererServlet;
  }
  public void setTemplateRendererServlet(Servlet pServlet) {
    mTemplateRendererServlet = pServlet;
  }

  /*
   * The servlet pipeline beginning point.  All requests must be
   * sent to it. 
   */
  HeadPipelineServlet mRequestSetupServlet;
  public HeadPipelineServlet getRequestSetupServlet () {
    return mRequestSetupServlet;
  }
  public void setRequestSetupServlet (HeadPipelineServlet pServlet) {
    mRequestSetupServlet = pServlet;
  }

  /*
   * The application context (web application) prefix for
   * the SCENARIO web application if it is not at top-level.
   */
  String mApplicationPrefix;
  public String getApplicationPrefix() {
    return mApplicationPrefix;
  }
  public void setApplicationPrefix(String pApplicationPrefix) {
    mApplicationPrefix = pApplicationPrefix;
  }

  /*
   * The generic URL within the web application that
   * allocates a session and returns a cookie with the session ID.
   */
  String mInitSessionURL = "/init-session";
  public String getInitSessionURL() {
    return mInitSessionURL;
  }
  public void setInitSessionURL(String pInitSessionURL) {
    mInitSessionURL = pInitSessionURL;
  }

  // The URL requested through the local servlet pipeline
  // to allocate a dynamo session.
  String mDynamoInitSessionURL = "/min.jhtml";
  public void setDynamoInitSessionURL (String pDynamoInitSessionURL) {
    mDynamoInitSessionURL = pDynamoInitSessionURL;
  }
  public String getDynamoInitSessionURL () {
    return mDynamoInitSessionURL;
  }

  // Some of the invoker requests are made directly
  // to the dynamo servlet pipeline and thus not with
  // the dynamo session service, so we need explicit
  // access to it.
  DynamoSessionManager mSessionManager;
  public DynamoSessionManager getSessionManager() {
    // Resolved on first use when none was configured, then cached for later calls.
    if (mSessionManager == null)
      mSessionManager = ServletUtil.getSessionManager();

    return mSessionManager;
  }

  /**
   * Set the value of the Session Manager property.
   * 
   * @param pSessionManager the session manager used to look up sessions
   *
   */
  public void setSessionManager(DynamoSessionManager pSessionManager) {
    mSessionManager = pSessionManager;
  }

  // The default content type of the response if one
  // is not set by the individual JSP.
  String mDefaultContentType = "text/html; charset=ISO-8859-1";
  public void setDefaultContentType(String pDefaultContentType) {
    mDefaultContentType = pDefaultContentType;
  }
  public String getDefaultContentType() {
    return mDefaultContentType;
  }

  //---------------------------------------------------------------------------
  // CONSTRUCTORS
  //---------------------------------------------------------------------------
    
  /**
   * Empty public constructor.
   */
  public TemplateInvoker () {
  }

  /**
   * Create one of these and copy its configuration
   * from the passed-in TemplateEmailSender.
   */
  public TemplateInvoker (TemplateEmailSender pSender) {
    // Copies each setting from the sender so this invoker uses the same transport choice, servlets
    // and session manager.
    super (pSender);

    setApplicationPrefix(pSender.getApplicationPrefix());
    setInitSessionURL(pSender.getInitSessionURL());
    setDynamoInitSessionURL(pSender.getDynamoInitSessionURL());
    // Copies the sender's value through its getter, so when the sender has no session manager set
    // this may already be the ServletUtil one.
    setSessionManager(pSender.getSessionManager());
    setLoopbackRequestsEnabled(pSender.getLoopbackRequestsEnabled());
    setSiteHttpServerName(pSender.getSiteHttpServerName());
    setSiteHttpServerPort(pSender.getSiteHttpServerPort());
    setTemplateRendererServlet(pSender.getTemplateRendererServlet());
    setRequestSetupServlet(pSender.getRequestSetupServlet());
  } 

  //---------------------------------------------------------------------------
  // UTILITY METHODS
  //---------------------------------------------------------------------------
    
  /**
   * Create a Request for the passed-in Response and use the Dynamo
   * servlet pipeline to get a Dynamo servlet session allocated for it,
   * either a new one or the one named by the
   * <code>pSessionId</code> argument.  This is used by the
   * <code>TemplateSession</code> class to prime the Dynamo
   * session mechanism <em>before</em> rendering any
   * templates so that the session is allocated and managed
   * outside of the scope of any JSP template rendering.
   *
   * @param pResponse The Dynamo response object to receive the response
   * @param pTemplateUrl The URL to request
   * @param pParameters   parameters to be used for the request
   * @param pSession request's session
   * @param pSessionId request's sessionId
   * @throws TemplateEmailException
   */
  protected DynamoHttpServletRequest createRequest
    (DynamoHttpServletResponse pResponse, String pTemplateUrl,
     Dictionary pParameters, HttpSession pSession, String pSessionId)
    throws TemplateEmailException
  {
    // template relative path
    String templateURL = pTemplateUrl;
    if (templateURL == null) {
      throw new TemplateEmailException (ResourceUtils.getMsgResource("emailNoTemplateURL",
                                                                     MY_RESOURCE_NAME, sResourceBundle));
    }

    // Get our request initialized and contribute it
    // to the response object on the pipeline.  Even though this may
    // involve a local call avoiding any socket transport, it gets
    // the same sequence of processing as though the call came from
    // a remote application server
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();
    // When pSessionId is given, the generic request carries it as a cookie and as the requested
    // session id. The pipeline then binds the existing session instead of allocating a new one.
    GenericHttpServletRequest greq = createGenericHttpServletRequest
      (pSession, pSessionId, templateURL);
    
    request.setRequest (greq); 
    request.setNucleus (getNucleus());
    // Dereferences mRequestSetupServlet without a check, so local requests need that property
    // configured.
    request.setMimeTyper(mRequestSetupServlet.getMimeTyper());
    request.setNameResolverFactory
      (mRequestSetupServlet.getNameResolverFactory());
    request.setRequestScopeManager(mRequestSetupServlet.getRequestScopeManager());

    // Clear the entry and exit tracking event flags since
    // tracking doesn't apply to us here.
    int flags = request.getEventFlags();
    // Clears the two lowest event-flag bits, the entry and exit tracking events named in the
    // comment above. Both must stay clear together with disabled exit tracking so these synthetic
    // requests raise no tracking events.
    flags &= ~(1 | 2);
    request.setEventFlags(flags);
    request.setDisableExitTracking(true);

    // We push the parameters directly, which doesn't initialize
    // the session.
    request.pushParameters (pParameters);

    // Set the response to be a DynamoHttpServletResponse that
    // is streamed as a byte array
    pResponse.setRequest (request); 
    // Collects the output in memory, since there is no client connection behind this response.
    pResponse.setOutputStream (new ByteArrayServletOutputStream());

    // In case this request is to be used for a subsequent <code>TemplateSession</code>.
    ServletUtil.setParentSessionIdRequestAttribute(request, pSessionId);

    try {
      // Service the request through the entire servlet pipeline
      mRequestSetupServlet.service (request, pResponse);
    }
    catch (IOException e) {
      throw new TemplateEmailException (e.toString(), e);
    }
    catch (ServletException e) {
      throw new TemplateEmailException (e.toString(), e);
    }

    // A status other than 200 is not treated as failure here. The session check after this is the
    // real test. The status is reset so that later response checks start from OK.
    if (pResponse.getStatus() != HttpServletResponse.SC_OK) {
      // The servlet pipeline may set the status in various ways
      // while it sets up the session, so reset it and rely on
      // the session check below instead.
      pResponse.setStatus(HttpServletResponse.SC_OK);
    }

    // Verify that the request has a session.
    HttpSession session = request.getSession(true);
    if (session == null) {
      Object [] args = new Object [] { templateURL };
      throw
	new TemplateEmailException (ResourceUtils.getMsgResource("emailNoSession",
											    MY_RESOURCE_NAME, sResourceBundle, args));
    }

    return request;
  }
    

  /**
   * Create a response backed by a new
   * <code>GenericHttpServletResponse</code>.
   *
   * @return An initialized dynamo servlet response.
   *
   */
  protected DynamoHttpServletResponse createResponse() {
    DynamoHttpServletResponse response = new DynamoHttpServletResponse();
    response.setResponse (new GenericHttpServletResponse());
    return response;
  }
    
  /**
   * Create a session by requesting the init session URL
   * over HTTP and picking up the returned session cookie.
   * Any other returned cookies are stored in the session
   * so they can be sent with later requests.
   */
  protected HttpSession createTemplateEmailSession()
    throws TemplateEmailException
  {
    URL url = null;
    String dynSessionId = null;
    String cookieString = "";
    
    // Get the cookie vector so we can pick out the
    // dynamo session cookie.
    HTTPConnection conn = null;
    try {
      // Use the generic init session URL that we know will
      // return a DynamoSession.
      url = new URL ("http", getSiteHttpServerName(),
                     getSiteHttpServerPort() == -1 ? 80 : getSiteHttpServerPort(),
                     getApplicationPrefix() + getInitSessionURL() + "?ignoreMetric=true");

      conn = new HTTPConnection (url);
      // The header may come back as a Vector of values or as a single value; both are normalised
      // into a Vector below.
      Object cookies = conn.getHeaderFields ("set-cookie");

      Vector values;
      if (cookies instanceof Vector)
        values = (Vector)cookies;
      else {
        values = new Vector(1);
        // If there is no set-cookie header, a null element is added and then skipped by the loop.
        values.addElement (cookies);
      }
    
      // Set up any returned session cookies to streamline
      // the invocation of the JSP pages that we're after.
      if (values != null) {
        for (int i = 0; i < values.size(); i++) {
          String value = (String)values.elementAt (i);
          if (value == null)
            continue;
          
          value = value.trim();
          
          int ix = value.indexOf ("=");
          if (ix == -1)
            continue;
          
          // The cookie name is everything before the first "=". Entries without "=" are ignored.
          String cookieName = value.substring (0, ix);
          cookieName = cookieName.trim();
          
          if (cookieName.equalsIgnoreCase ("dynsessionid")) {
            // Keeps only the value up to the first ";", dropping attributes such as path. If
            // several dynsessionid cookies arrive, the last one wins.
            value = value.substring (ix + 1);
            ix = value.indexOf (";");
            if (ix != -1)
              value = value.substring (0, ix);
            
            dynSessionId = value;
          }
          // Ignore any dynurlsessionid cookie.
          else if (cookieName.equalsIgnoreCase ("dynurlsessionid")) {
            // do nothing
          }
          else {
            // Pick up any other cookies that may have been set
            // by the http server and attach them to the string to
            // go to the socket connections.
            value = value.substring (ix + 1);
            ix = value.indexOf (";");
            if (ix != -1)
              value = value.substring (0, ix);
            
            // Builds a single Cookie header value. For example, cookies a=1 and b=2 become
            // "a=1;b=2". The URL session cookie is left out because the session id travels in the
            // path.
            if (!cookieString.equals (""))
              cookieString = cookieString + ";";
            cookieString = cookieString + cookieName + "=" + value;
          }
          
        } // end of cookie loop
      } // end if values != null
    } // end of try
    catch (IOException e) {
      throw new TemplateEmailException (e.toString(), e);
    }
    finally {
      // We won't use the connection object any more.
      if (conn != null) {
        try {
          // A close failure is ignored, so the outcome depends only on the cookies already read.
          conn.close();
        }
        catch (IOException e) {
          // do nothing
        }
      }
    }
    
    // Without a session cookie the remote server gave no session, so no template can be rendered
    // against it.
    if (dynSessionId == null) {
      Object [] args = new Object[] { url, getAbsoluteName() };
      throw
        new TemplateEmailException (ResourceUtils.getMsgResource("emailNoDynSessionId",
										      MY_RESOURCE_NAME, sResourceBundle, args));
    }
    
    // The session must also be known to the session manager here. An unknown id means the remote
    // session cannot be reached from this server.
    HttpSession session = getSessionManager().getSession (dynSessionId);
    
    if (session == null) {
      Object [] args = new Object [] { dynSessionId, url };
      throw
	new TemplateEmailException (ResourceUtils.getMsgResource("emailNoSessionForDynSessionId",
											    MY_RESOURCE_NAME, sResourceBundle, args));
    }
    
    // Use a generic session with the same id to carry the
    // cookies and the parent session id.
    session = new GenericHttpSession (dynSessionId);
    
    // Set the cookies that the socket-based requests will
    // play back on all invocations.
    session.setAttribute ("atg.templateEmail.sessionCookies", cookieString);
    
    // Set the parent session ID so it can be
    // transferred to the request.
    ServletUtil.setParentSessionIdAttribute(session, dynSessionId);
    
    if (isLoggingDebug())
      logDebug ("created session " + session + " with id " + session.getId()
                + " parent session id = " + dynSessionId +
                ", cookieString = " + cookieString);
    
    return session;
  } // end of createTemplateEmailSession

  /**
   * Initialize the session with a flag that tells us it is
   * one of ours.
   *
   * @param pRequest the DynamoHttpServletRequest
   * @param pSession A session already bound to the request.
   * @param pParameterMap Parameter map used by TemplateEmailSender.sendEmailXXX
   *    methods.  It is stored in the session name context if not null.
   *
   */
  void initializeSession (DynamoHttpServletRequest pRequest,
                          HttpSession pSession,
                          Map pParameterMap)
  {
    // Set this so that the session tracking request handler
    // will set up a SessionNameContext
    ServletUtil.setParentSessionIdRequestAttribute
      (pRequest, ServletUtil.getParentSessionIdFromAttribute(pSession));
       
    NameContext context = ServletUtil.getSessionNameContext(pRequest,
							    pSession,
							    getNucleus());
    // Marks the context as a template email session. The parameter map is stored only when it is
    // non-null, so a null map leaves any earlier value in place.
    context.putElement ("atg.templateEmail.emailSession", new Boolean (true));
    if (pParameterMap != null)
      context.putElement ("atg.templateEmail.inputParams", pParameterMap);
  } // initializeSession

  /**
   * Create a GenericHttpServletRequest with relevant session and
   * cookie information
   *
   * @param pSession request's session
   * @param pSessionId request's sessionId
   * @param pTemplateURL template's URL as request's URI
   * @return GenericHttpServletRequest object
   */

  protected GenericHttpServletRequest createGenericHttpServletRequest
                                                   (HttpSession pSession, String pSessionId, String pTemplateURL)
  {
    // make sure that session is traceable
    GenericHttpServletRequest greq = new GenericHttpServletRequest(pSession);
    // The server name and port match those used for the remote URLs, with -1 again meaning port
    // 80.
    greq.setServerName (getSiteHttpServerName());
    greq.setServerPort (getSiteHttpServerPort() == -1 ? 80 : getSiteHttpServerPort());
    greq.setRequestURI (pTemplateURL);
    
    if (pSessionId != null) {
      // Set a session cookie on the request so that the
      // session is "known" in the context of this vm.
      greq.setHeader("Cookie", SessionManager.SESSION_COOKIE_NAME + "=" + pSessionId);
      greq.setRequestedSessionId (pSessionId);
    }
    
    return greq;
    
  }

  /**
   * This is a factory method to construct the principal high-level object
   * managed by the <code>TemplateInvoker</code> services.  The returned
   * <code>TemplateSession</code> is the one that actually renders templates.
   * @return TemplateSession
   */
  public TemplateSession createSession (Map pParameterMap,
                                        RequestResponseInitializer pReqResInitializer)
    throws TemplateEmailException 
  {
    return new TemplateSession (pParameterMap, pReqResInitializer);
  }
    
  //---------------------------------------------------------------------------
  // TemplateSession CLASS
  //---------------------------------------------------------------------------
    
  public class TemplateSession {
    // The session on the other application server if applicable.
    HttpSession mSessionOtherAppServer;

    // Session ID string passed to the dynamo servlet pipeline
    // since the HttpSession will not usually drive the
    // session tracking in this context.
    String mSessionId;
    public String getSessionId() {
      return mSessionId;
    }

    // The request that is currently being processed.
    DynamoHttpServletRequest mCurrentRequest;
    public DynamoHttpServletRequest getCurrentRequest() {
      return mCurrentRequest;
    }

    // The response to the current request.
    DynamoHttpServletResponse mCurrentResponse;
    public DynamoHttpServletResponse getCurrentResponse() {
      return mCurrentResponse;
    }

    // ID of the site associated with this email.
    String mSiteId;
    public String getSiteId() {
      return mSiteId;
    }
    public void setSiteId(String pSiteId) {
      mSiteId = pSiteId;
    }

    // The request that is currently set in the ServletUtil.
    // This is typically the request in which a task executes
    // that uses this TemplateInvoker facility.
    DynamoHttpServletRequest mOldRequest = ServletUtil.getCurrentRequest();

    // The request established directly by this object to get,
    // in effect, a session in a known state.
    DynamoHttpServletRequest mFirstRequest;
    
    // Map of custom parameters specified on the call to createSession().
    // The Map itself is not used directly; rather it is used only
    // to create the parameter Dictionary.  We store the Map,
    // though, to support removal and retrieval of custom parameters.
    Map mParameterMap;
    Dictionary mParameterDict;

    // Initializer for custom setup of each request and response.
    RequestResponseInitializer mReqResInitializer;

    // Used to save a reference to the session for each
    // request associated with or derived from this object.
    HttpSessionRequest mSessionRequest;

    /**
     * The constructor initializes the session itself, either
     * locally or on a remote server, depending on context.
     *
     * @param pParameterMap Map of parameters to be used for this session.
     *        May be empty or null.
     */
    public TemplateSession (Map pParameterMap,
                            RequestResponseInitializer pReqResInitializer)
      throws TemplateEmailException 
    {
      mReqResInitializer = pReqResInitializer;

      mParameterMap = null;
      mParameterDict = null;
            
      // An empty or null map leaves both the map and the dictionary null, so no parameters are
      // pushed until setParameter is called.
      if (pParameterMap != null && pParameterMap.size() > 0) {
        // Create an entirely new map to avoid problems that could
        // occur if the caller modifies the Map after making
        // the createSession() call.
        mParameterMap = new HashMap();
        mParameterMap.putAll(pParameterMap);
                
        // Translate the given map into a dictionary.
        mParameterDict = new UnsynchronizedHashtable();

        Set params = mParameterMap.entrySet();
        Iterator entries = params.iterator();
        while (entries.hasNext())
        {
                    
          Map.Entry entry = (Map.Entry) entries.next();
          String paramName = (String) entry.getKey();
          Object paramValue = entry.getValue();

          // Null keys are skipped and null values are left out of the dictionary, because a
          // Hashtable-style dictionary cannot hold nulls. The copied map still keeps those
          // entries.
          if (paramName == null)
            continue;
                  
          if (paramValue == null) {
            mParameterDict.remove(paramName);
            continue;
          }
          else {
            mParameterDict.put(paramName, paramValue);
          }
        } // end of loop through map entries

      } // end if there is a parameter map

      // The local path primes a session through the dynamo pipeline. The remote path creates one
      // on the other server. Either way mSessionId is set before any render.
      if (useLocalRequests()) {
        // Make the session-establishing request.
        mFirstRequest = createRequest (createResponse(),
                                       getDynamoInitSessionURL(),
                                       null,
                                       null,
                                       null);

        // Never null after createRequest returns normally, since that method already checks the
        // session and would have thrown.
        if (mFirstRequest.getSession() == null) {
          Object [] args = new Object [] { getDynamoInitSessionURL() };
          throw
	    new TemplateEmailException (ResourceUtils.getMsgResource
							       ("emailNoSession",
								MY_RESOURCE_NAME, sResourceBundle, args));
        }
          
        mSessionId = mFirstRequest.getSession().getId();
        // Keep a reference to the session request
        mSessionRequest = mFirstRequest.getSessionRequest(true);
      } // end if we are making a local request
      else {
        // Create a session on the other app server so that we can
        // send requests to use it.
        mSessionOtherAppServer = createTemplateEmailSession();
        
        // Set values that will be used in generating requests to the
        // other app server session.
        mSessionId = mSessionOtherAppServer.getId();
      } // end else we are making a remote request


    }


    /**
     * This method creates a request from a response, including 
     * allocation of session.  
     * @param pResponse The response that will be used to send the request.
     * @param pTemplateURL   relative path to the template
     * @return new DynamoHttpServletRequest that is associated with the
     *  specified response as well as with this TemplateSession.
     */
    protected DynamoHttpServletRequest createRequestAndSetCurrent
      (DynamoHttpServletResponse pResponse, String pTemplateURL)
      throws TemplateEmailException
    {
      // Only the first call builds a request. Later calls reuse it, changing only the path and URI
      // and relinking the response, so session state persists across templates.
      if (mCurrentRequest == null) {
        if (useLocalRequests()) {
          mCurrentRequest = ((DynamoHttpServletRequest) createRequest
                             (pResponse, pTemplateURL, mParameterDict, null, 
			      mSessionId));
        } // end if we are making a local request
        else {
          mCurrentRequest = ((DynamoHttpServletRequest) createRequest
                             (pResponse, pTemplateURL, mParameterDict, mSessionOtherAppServer, 
			      mSessionId));
        } // end else we are making a remote request
      }
      else {
        // We keep the same request, just change the template
        // that we're after.
        mCurrentRequest.setPathInfo(pTemplateURL);
        mCurrentRequest.setRequestURI(pTemplateURL);
        pResponse.setRequest(mCurrentRequest);
      }
      
      // Advise the ServletUtil that the current request is this request of ours.
      ServletUtil.setCurrentRequest(mCurrentRequest);
      
      return mCurrentRequest;
    }
      
    
    /**
     * Cause session to end.
     */
    public void endSession () {
      // We expect the first and current sessions to be
      // the same one, but check anyway.
      boolean isSameSession = true;
      HttpSession firstSession = null;
      // Fetched before any request-scope context is removed, because removal may change what the
      // request can still return.
      HttpSession currentSession = (mCurrentRequest == null) ?
        null : mCurrentRequest.getSession(true);
      if (mFirstRequest != null) {
        mFirstRequest.getRequestScopeManager().removeContext (mFirstRequest);
	firstSession = mFirstRequest.getSession(true);
	// Both sessions are compared by id. When exactly one is null they differ. When both are null
	// they count as the same, so only the current session is invalidated.
	if (currentSession != null && firstSession != null) {
	  isSameSession = firstSession.getId().equals
	    (currentSession.getId());
	}
	else if (currentSession != firstSession) {
	  // One is null, the other isn't, so they can't
	  // possibly be the same session.
	  isSameSession = false;
	}
      } // end if there is a first request

      // The mCurrentRequest may actually have a different session
      // than mFirstRequest, even though they normally would be the
      // same.  The removal of context is deferred until the
      // mFirstRequest session has also been fetched.
      if (mCurrentRequest != null)
        mCurrentRequest.getRequestScopeManager().removeContext (mCurrentRequest);

      // Local sessions are invalidated here directly. For remote ones, child sessions of the
      // current session's name context are invalidated when present; otherwise the manager's
      // session with that id is invalidated.
      if (useLocalRequests()) {
        // Invalidate the current session directly, and the
        // first session too if it is a different one.
        if (currentSession != null)
          currentSession.invalidate();

        if (!isSameSession && firstSession != null)
          firstSession.invalidate();
      }
      else {
        if (currentSession != null) {
          SessionNameContext context = (SessionNameContext)NameContextManager.findExistingNameContext
	    (mCurrentRequest, currentSession, getNucleus());
          HttpSession [] childSessions =
            (context != null) ? context.getChildSessions() : null;
          if (childSessions != null && childSessions.length > 0) {
            // Invalidate the child sessions of the current session.
            for (HttpSession ses:childSessions)
              ses.invalidate();
          }
          else {
            // Obtain the session from the session manager and
            // invalidate it.
            getSessionManager().getSession(currentSession.getId()).invalidate();
          }
        }
      } // end else we are making a remote request
        
      // Clearing these makes the next render rebuild both the request and the session. mSessionId
      // keeps its old value.
      mCurrentRequest = null;
      mCurrentResponse = null;
      mFirstRequest = null;
      mSessionOtherAppServer = null;
        
      // Set the old request back to the current request.
      ServletUtil.setCurrentRequest(mOldRequest);
    } // end of endSession
      

    /**
     * Create our current request and response if they have
     * been cleared out.
     *
     */
    protected void createCurrentRequestAndResponse (String pTemplateURL)
      throws TemplateEmailException
    {
      // The response is always to start empty.
      if (mCurrentResponse == null)
        mCurrentResponse = createResponse();
      else
        mCurrentResponse.setResponse (new GenericHttpServletResponse());

      if (mCurrentRequest == null) {
        mCurrentRequest = createRequestAndSetCurrent (mCurrentResponse, pTemplateURL);
      }
    } // end of createCurrentRequestAndResponse
      

    
    /**
     * This method structurally simulates the request sent to us
     * by the servlet pipeline when we use JSPRenderers to render
     * JSP templates that we send out as emails.
     *
     * @param pTemplateURL Template URL specifier that is relative
     *      to the application context.  Multi-part URLs are allowed.
     * @param pReqResInitArgument Optional argument to be passed to
     *      the {@link RequestResponseInitializer} that was provided
     *      on the {@link TemplateInvoker#createSession} method call.
     * @return the resulting page
     * @throws TemplateEmailException if the template could not be rendered
     */
    public String renderTemplate (String pTemplateURL,
                                  Object pReqResInitArgument)
      throws TemplateEmailException
    {
      // Create our current request and response if they have
      // been cleared out.
      if (mCurrentRequest == null || mCurrentResponse == null)
        createCurrentRequestAndResponse(pTemplateURL);
      
      // Get a GenericHttpServletRequest with relevant
      // session and cookie information
      GenericHttpServletRequest greq = createGenericHttpServletRequest
        (mSessionOtherAppServer, mSessionId, pTemplateURL);
    
      // Set it into our current request object and initialize
      // the session
      mCurrentRequest.setRequest (greq); 
          
      // A non-null remote session means requests go to the other server. That session's name
      // context is marked as a template email session on every render. Local sessions instead
      // reuse the session request saved from the first request.
      if (mSessionOtherAppServer != null) {      
        // Mark the session name context of the other app server
        // session as a template email session.
        initializeSession (mCurrentRequest, mSessionOtherAppServer, mParameterMap);
      } // end if we have another app server handle
      else
        // Use the session request obtained from the first request.
        mCurrentRequest.setSessionRequest (mSessionRequest); 
          
      mCurrentResponse.setContentType (getDefaultContentType());

      // Clear the entry and exit tracking event flags.
      int flags = mCurrentRequest.getEventFlags();
      // Repeated on every render because the initializer or pipeline may have set the tracking
      // flags on the reused request again.
      flags &= ~(1 | 2);
      mCurrentRequest.setEventFlags(flags);
      mCurrentRequest.setDisableExitTracking(true);

      // Parameters are pushed again on every render, so calls to setParameter between renders
      // reach the next template.
      if (mParameterDict != null)
        mCurrentRequest.pushParameters(mParameterDict);

      // Local requests have no context path, servlet path
      // or translated path.
      if (useLocalRequests()) {
        mCurrentRequest.setContextPath(null);
        mCurrentRequest.setServletPath(null);
        mCurrentRequest.setPathTranslated(null);
      }

      // Complete the request/response initialization using the
      // given initializer.
      if (mReqResInitializer != null) {
        mReqResInitializer.initRequest(mCurrentRequest, pReqResInitArgument);
        mReqResInitializer.initResponse(mCurrentResponse, pReqResInitArgument);
      }

      // For local requests the path info is taken from the
      // request URI.
      pTemplateURL = mCurrentRequest.getRequestURI();
      if (useLocalRequests())
        mCurrentRequest.setPathInfo(pTemplateURL);

      // Append the session id to the path info as a URL session id.
      mCurrentRequest.setPathInfo (mCurrentRequest.getPathInfo() + 
                                   SessionManager.URL_SESSIONID_SPECIFIER + 
                                   mSessionId);
      
      // In case a site parameter needs to be appended to URLs, ensure the
      // site parameter is present as a request parameter.
      String pushedSiteParameter = null;
      String paramName = null;
      // Only resolves the filter; when the component is missing or has no push-site parameter
      // name, no site parameter is added and the remote URL carries none.
      PushedSiteParamFilter filter = ((PushedSiteParamFilter)
                                      mCurrentRequest.resolveName("/atg/multisite/RequestParameterRuleFilter"));
      if (filter != null)
        paramName = filter.getPushSiteParamName();
      if (paramName != null) {
        mCurrentRequest.addQueryParameter (paramName, mSiteId);
        // With paramName "site" and mSiteId "s1", this yields "&site=s1" for the remote URL. The
        // local request gets the same value as a query parameter. A null mSiteId is written as the
        // text "null".
        pushedSiteParameter = "&" + paramName + "=" + mSiteId;
      }

      beforeRender(mCurrentRequest, mCurrentResponse);

      if (isLoggingDebug())
        logDebug ("rendering path info " + mCurrentRequest.getPathInfo());
	  
      // Both branches return or throw, so every call either yields the rendered text or raises
      // TemplateEmailException.
      if (useLocalRequests()) {
        ByteArrayServletOutputStream bytesOut = null;
        StringWriter stringOut = null;
        // Capture the output both as bytes and as characters.
        bytesOut = new ByteArrayServletOutputStream();
        mCurrentResponse.setOutputStream(bytesOut);
        stringOut = new StringWriter();
        PrintWriter outWriter = new PrintWriter(stringOut);
        mCurrentResponse.setWriter(outWriter);

        // Let the servlet render the page.
        try {
					mTemplateRendererServlet.service (mCurrentRequest, mCurrentResponse);
          // Now that we've rendered our template, get rid
          // of the request scoped context.
          mCurrentRequest.getRequestScopeManager().removeContext (mCurrentRequest);
        }
        catch (IOException e) {
          throw new TemplateEmailException (e.toString(), e);
        }
        catch (ServletException exc) {
          Throwable rootCause = exc.getRootCause();
          if (rootCause instanceof CharConversionException) {
            // Log the exception message since it indicates
            // an encoding problem that has to be fixed.
            if (isLoggingWarning())
              logWarning (rootCause.toString());
            throw  new TemplateEmailException (rootCause.toString(), rootCause);
          }

          throw new TemplateEmailException (exc.toString(), exc);
        }
        
				// We verify here that we received status 200 (OK).
				verifyResponseStatus((String)mCurrentRequest.getPathInfo(), mCurrentResponse.getStatus(), null);
        
        // Prefer the bytes output; fall back to the characters
        // written to the string writer if no bytes were written.
        String renderedContent = bytesOut.toString();
        if (renderedContent.length() == 0)
          renderedContent = stringOut.toString();
        return renderedContent;
      }
      else {
        HTTPConnection conn = null;
        BufferedReader reader = null;
        try {
          // Use the request's path info, which has the session
          // id embedded in it, to make the call.
          URL url = new URL ("http", getSiteHttpServerName(),
                             getSiteHttpServerPort() == -1 ? 80 : getSiteHttpServerPort(),
                             mCurrentRequest.getPathInfo() +
                             "?_templateEmailRequest" +
                             (pushedSiteParameter != null ? pushedSiteParameter : ""));
          
          conn = new HTTPConnection (url);
          
          // Send any cookies that we have stored in the session.
          String cookies = (String) mCurrentRequest.getSession().getAttribute
            ("atg.templateEmail.sessionCookies");
          // Replays the non-session cookies returned by the init-session request. The session
          // itself is identified by the id embedded in the path info, not by a cookie.
          conn.setRequestProperty ("Cookie", cookies);
          
          // Fire off the connection to render the email body.
          DataInputStream in = conn.getDataInputStream();
          
          // We verify here that we received status 200, OK, and
          // throw an exception otherwise.
          verifyResponseStatus (url.toString(), conn.getStatusCode(),
                                conn.getStatusMessage());
          
          // This may not strictly apply, but we set it
          String contentType = conn.getContentType();
          mCurrentResponse.setContentType (contentType);
          if (isLoggingDebug())
            logDebug ("rendered template has content type " + contentType);
          
          // Falls back to "ASCII" when the content type names no charset. In that case the stream
          // is read with the platform default decoder rather than being buffered and decoded with
          // an explicit charset.
          String charset = ServletUtil.getContentCharset (contentType,
                                                          "ASCII");
          // The equality test relies on the fallback value coming back unchanged. A content type
          // that literally declares "ASCII" takes the same path.
          if (charset.equals ("ASCII"))
            reader = new BufferedReader (new InputStreamReader (in));
          else {
            // Read all of the bytes ourselves so that they can
            // be decoded with the content charset.
            byte [] bytes = null;
            byte buf [] = new byte [4096];
            int len;
            // Reads in 4096-byte chunks and regrows the array each time, so the whole body ends up
            // in one array before it is decoded with the content charset. For example, 4096 + 4096
            // + 100 bytes read gives a final 8292-byte array. The loop stops on the first read
            // that returns 0 or less.
            while ((len = in.read(buf)) > 0) {
              if (bytes == null) {
                bytes = new byte [len];
                System.arraycopy (buf, 0, bytes, 0, len);
              }
              else {
                byte oldbytes [] = bytes;
                bytes = new byte [len + bytes.length];
                System.arraycopy (oldbytes, 0, bytes, 0, oldbytes.length);
                System.arraycopy (buf, 0, bytes, oldbytes.length, len);
              }
            } // end of while

            // Do not close the input stream in our finally block,
            // it will close the underlying HTTPConnection, which we need
            // to be able to close in the best possible way.  Instead,
            // we let it be dropped.
            InputStream bytesIn = new ByteArrayInputStream (bytes == null ? new byte [0] : bytes);
            reader = new BufferedReader (new InputStreamReader (bytesIn, charset));
          } // end else we have a non-ASCII charset
          
          StringBuffer out = new StringBuffer ();
          char [] chars = new char [4096];
          int len;
          while ((len = reader.read (chars)) > 0)
            out.append (chars, 0, len);

          return out.toString();
        } // end of try
        
        
        catch (IOException e) {
          throw new TemplateEmailException (e.toString(), e);
        }
        finally {
          // We won't use the connection object any more.
          if (conn != null) {
            try {
              conn.close();
            }
            catch (IOException e) {
              // do nothing
            }
          }
        }
      } // end else we are using remote requests

    } // end of renderTemplate


    /**
     * Convenience method to allow overriders of this class the chance to transfer state
     * to the Request and Response objects being used for a single invocation of a
     * Scenario JSP template.
     *
     * @param pRequest the request about to be rendered
     * @param pResponse the response of that request
     */
    protected void beforeRender(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse) {}


    /**
     * Convenience method to set or remove an individual
     * custom parameter.
     *
     * @param pName -- name of the parameter.  Must not be null.
     * @param pValue -- value of the custom parameter.
     *    Null indicates that the given parameter name should
     *    be removed from the request.
     */
    public void setParameter (String pName, Object pValue) {
      // Don't waste resources if doing a no-op.
      if (pValue == null && mParameterMap == null && mParameterDict == null)
        return;
        
      if (mParameterMap == null) {
        mParameterMap = new HashMap();
      }
      if (mParameterDict == null) {
        mParameterDict = new UnsynchronizedHashtable();
      }
        
      // The map keeps a null entry for removed names, while the dictionary drops it. Only the
      // dictionary is pushed into requests.
      mParameterMap.put (pName, pValue);
      
      if (pValue == null) {
        mParameterDict.remove (pName);
      }
      else {
        mParameterDict.put (pName, pValue);
      }
    }
    
  } // end of TemplateSession class
  

  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------

  /**
   * This method verifies the response status and throws an exception
   * if there is something wrong with the servlet or JSP.
   * @param pPathInfo
   * @param pStatus
   * @param pErrorMessage - Optional status message.
   * @throws TemplateEmailException - if status not 200 OK
   */
  protected void verifyResponseStatus (String pPathInfo, int pStatus, String pErrorMessage)
    throws TemplateEmailException {
    
    if (pStatus == HttpServletResponse.SC_OK) {
      return;
    }

    // Known error codes get fixed text. Any other non-200 status uses the caller's message, which
    // is null for local renders.
    String strHttp = new String("");

    switch(pStatus) {
    case HttpServletResponse.SC_NO_CONTENT: //204
      strHttp = new String("No Content");
      break;
    case HttpServletResponse.SC_MOVED_TEMPORARILY: //302
      strHttp = new String("Temporarily Moved");
      break;
    case HttpServletResponse.SC_NOT_FOUND: //404
      strHttp = new String("Not Found");
      break;
    case HttpServletResponse.SC_INTERNAL_SERVER_ERROR: //500
      strHttp = new String("Internal Server Error");
      break;
    case HttpServletResponse.SC_NOT_IMPLEMENTED: //501
      strHttp = new String("Not Implemented");
      break;
    case HttpServletResponse.SC_SERVICE_UNAVAILABLE: //503
      strHttp = new String("Service Unavailable");
      break;
    default :
      strHttp = pErrorMessage;
      break;
    }

    Object args [] =
      new Object [] { pPathInfo, new Integer(pStatus).toString(),
                      strHttp };

    throw new TemplateEmailException (
                                      ResourceUtils.getMsgResource("emailResponseError",
								   MY_RESOURCE_NAME,  sResourceBundle, args));
  } // verifyResponseStatus method


   /**
    * This method checks to find out if this TemplateInvoker should
    * make a local or socket request to the servlet pipeline.
    *
    * <p>If the server is running as a Dynamo J2EE server, then
    * it will always use a local request.  Otherwise, socket requests
    * are used only if <code>loopbackRequestsEnabled</code> is true.
    */
   protected boolean useLocalRequests()
   {
      // A Dynamo J2EE server always renders locally, whatever the loopback setting. Otherwise
      // loopback enabled means remote requests.
      if (ServletUtil.isDynamoJ2EEServer())
         return true;

      if (getLoopbackRequestsEnabled())
         return false;

      return true;
   }
} // end of TemplateInvoker class
