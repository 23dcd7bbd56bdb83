package atg.targeting;

import atg.nucleus.ServiceAdminServlet;
import atg.nucleus.TimedOperationService;

import com.sun.xml.rpc.client.ServiceFactoryImpl;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Iterator;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;

/**
 * A group count client that calls a web service (via SOAP) when called.
 * 
 */
public class GroupCountWSClient
  extends TimedOperationService
  implements GroupCountClient {

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/GroupCountWSClient.java#3 $$Change: 1174377 $";

  /** The default namespace URI of the web service */
  public static final String SERVICE_URI = "http://www.vendor.example/webservices";
  /** The default service name of the web service */
  public static final String SERVICE_NAME = "GetGroupCountByRulesSEIService";
  /** The default port name of the web service */
  public static final String PORT_NAME = "GetGroupCountByRulesSEIPort";
  /** The default operation name of the web service */
  public static final String OPERATION_NAME = "getGroupCountByRules";

  private String mServiceURL;

  /**
   * <p>
   * Sets the value of the serviceURL property.
   * </p>
   * 
   * @param pServiceURL the value to set
   */
  public void setServiceURL(String pServiceURL) {
    mServiceURL = pServiceURL;
  }

  /**
   * <p>
   * Returns the value of the serviceURL property.
   * </p>
   * 
   * @return an object of type {@link String}
   */
  public String getServiceURL() {
    return mServiceURL;
  }

  private boolean mEnabled = false;

  /**
   * <p>
   * Sets the value of the enabled property.
   * </p>
   * 
   * @param pEnabled the value to set
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /* (non-Javadoc)
   * @see atg.targeting.GroupCountClient#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    return mEnabled;
  }

  /** The namespace URI for the web service to be called */

  private String mServiceURI = "http://www.vendor.example/webservices";

  /**
   * <p>
   * Sets the value of the serviceURI property.
   * </p>
   * 
   * @param pServiceURI the value to set
   */
  public void setServiceURI(String pServiceURI) {
    mServiceURI = pServiceURI;
  }

  /**
   * <p>
   * Returns the value of the serviceURI property.
   * </p>
   * 
   * @return an object of type {@link String}
   */
  public String getServiceURI() {
    return mServiceURI;
  }

  /** The service name for the web service to be called */

  private String mServiceName = "GetGroupCountByRulesSEIService";

  /**
   * <p>
   * Sets the value of the serviceName property.
   * </p>
   * 
   * @param pServiceName the value to set
   */
  public void setServiceName(String pServiceName) {
    mServiceName = pServiceName;
  }

  /**
   * <p>
   * Returns the value of the serviceName property.
   * </p>
   * 
   * @return an object of type {@link String}
   */
  public String getServiceName() {
    return mServiceName;
  }

  /** The port name for the web service to be called */

  private String mPortName = "GetGroupCountByRulesSEIPort";

  /**
   * <p>
   * Sets the value of the portName property.
   * </p>
   * 
   * @param pPortName the value to set
   */
  public void setPortName(String pPortName) {
    mPortName = pPortName;
  }

  /**
   * <p>
   * Returns the value of the portName property.
   * </p>
   * 
   * @return an object of type {@link String}
   */
  public String getPortName() {
    return mPortName;
  }

  /** The operation name for the web service to be called */

  private String mOperationName = "getGroupCountByRules";

  /**
   * <p>
   * Sets the value of the operationName property.
   * </p>
   * 
   * @param pOperationName the value to set
   */
  public void setOperationName(String pOperationName) {
    mOperationName = pOperationName;
  }

  /**
   * <p>
   * Returns the value of the operationName property.
   * </p>
   * 
   * @return an object of type {@link String}
   */
  public String getOperationName() {
    return mOperationName;
  }

  /** The username to pass to the URL */

  private String mUsername = null;

  /**
   * <p>
   * Sets the value of the username property.
   * </p>
   * 
   * @param pUsername the value to set
   */
  public void setUsername(String pUsername) {
    mUsername = pUsername;
  }

  /**
   * <p>
   * Returns the value of the username property.
   * </p>
   * 
   * @return an object of type {@link String}
   */
  public String getUsername() {
    return mUsername;
  }

  /** The password to pass to the URL */

  private String mPassword = null;

  /**
   * <p>
   * Sets the value of the password property.
   * </p>
   * 
   * @param pPassword the value to set
   */
  public void setPassword(String pPassword) {
    mPassword = pPassword;
  }

  /**
   * <p>
   * Returns the value of the password property.
   * </p>
   * 
   * @return an object of type {@link String}
   */
  public String getPassword() {
    return mPassword;
  }

  /**
   * If <code>true</code>, use the RI ServiceFactory instead of the JAX-RPC default.
   */
  private boolean mUseRIServiceFactory;

  /**
   * <p>
   * Sets the value of the useRIServiceFactory property.
   * </p>
   * 
   * @param pUseRIServiceFactory the value to set
   */
  public void setUseRIServiceFactory(boolean pUseRIServiceFactory) {
    mUseRIServiceFactory = pUseRIServiceFactory;
  }

  /**
   * <p>
   * Returns the value of the useRIServiceFactory property.
   * </p>
   * 
   * @return <code>true</code> if the RI service factory is to be used instead of the JAX-RPC service factory.
   */
  public boolean isUseRIServiceFactory() {
    return mUseRIServiceFactory;
  }

  private ServiceFactory mServiceFactory;

  /**
   * <p>
   * Returns the value of the serviceFactory property.
   * </p>
   * 
   * @return an object of type {@link ServiceFactory}
   */
  public ServiceFactory getServiceFactory()
    throws ServiceException {
      
    // Created lazily and then cached; resetServiceFactory clears the cache so the choice of
    // factory is made again on the next call.
    if (mServiceFactory == null) {
      String appserver = 
        System.getProperty("atg.dynamo.appserver");

      // Uses the com.sun RI factory when configured or when the appserver system property names
      // weblogic; otherwise JAX-RPC discovery picks the implementation.
      if (isUseRIServiceFactory() ||
          appserver != null && appserver.equals("weblogic")) {
        // The com.sun.xml.rpc version is to be used instead of the default JAX-RPC impl.
        mServiceFactory = new ServiceFactoryImpl();
      }
      else {
        mServiceFactory = ServiceFactory.newInstance();   
      }
    }
    
    return mServiceFactory;
  }

  //-------------------------------------
  /**
   * Disables the client when no service URL is configured.
   */
  public void doStartService()
    throws atg.nucleus.ServiceException {

    // Quick sanity checks
    if (getServiceURL() == null) {
      setEnabled(false);
    }
  }

  /* (non-Javadoc)
   * @see atg.targeting.GroupCountClient#getGroupCountByRules(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public int getGroupCountByRules(String pRepository, String pRepositoryView, String pRules)
    throws TargetingException {

    // A disabled client fails loudly instead of returning 0, so callers can tell it apart from an
    // empty group.
    if (! isEnabled()) {
      throw new TargetingException("Client not enabled.");
    }

    // We don't have to hit the web service to get a count because we know without checking it's 0 if 
    // the rules is null.
    
    if (pRules == null) {
      return 0;
    }

    // All three names share the configured namespace URI, so changing serviceURI moves the
    // service, operation and port together.
    QName serviceName = new QName(getServiceURI(), getServiceName());
    QName operationName = new QName(getServiceURI(), getOperationName());
    QName portName = new QName(getServiceURI(), getPortName());

    if (isLoggingDebug()) {
      logDebug("serviceName:   " + serviceName);
      logDebug("operationName: " + operationName);
      logDebug("portName:      " + portName);
    }

    Object result = null;

    try {
      // Create a service proxy from the specified WSDL URL:
      ServiceFactory factory = getServiceFactory();
      // Builds a new service proxy and reads the WSDL again on every call; only the factory is
      // cached.
      Service service = factory.createService(new URL(getServiceURL()), serviceName);
        
      if (isLoggingDebug()) {
        logDebug("Available ports: ");
        
        for (Iterator it = service.getPorts(); it.hasNext(); ) {
          Object port = it.next();
          // An asterisk marks the port that matches the configured port name, to help diagnose a
          // name mismatch.
          logDebug("  " + port + (port.equals(portName) ? "*" : ""));
        }
        
        logDebug("Available calls: ");
        
        Call[] calls = service.getCalls(portName);
        
        for (int i=0; i < calls.length; i++) {
          logDebug("[" + i + "]: " + 
                   calls[i].getOperationName() + 
                   " at " + 
                   calls[i].getTargetEndpointAddress() + 
                   (calls[i].getOperationName().equals(operationName) ? "*" : ""));
        }
      }
      
      Call call = service.createCall(portName, operationName);
      // Requests SOAP section 5 encoding for the call.
      call.setProperty(Call.ENCODINGSTYLE_URI_PROPERTY, "http://schemas.xmlsoap.org/soap/encoding/");
      
      // Credentials are set only when a username is configured; the password is then sent even if
      // it is null.
      if (getUsername() != null) {
        if (isLoggingDebug()) {
          logDebug("Setting username and password.");
        }
        call.setProperty(Call.USERNAME_PROPERTY, getUsername());
        call.setProperty(Call.PASSWORD_PROPERTY, getPassword());
      }
      
      if (isLoggingDebug()) {
        logDebug("Invoking web service " + 
                 getOperationName() + 
                 " at " + 
                 call.getTargetEndpointAddress() + 
                 " with arguments (" + 
                 pRepository + ", " + 
                 pRepositoryView + ", " +
                 pRules + ")");
        logDebug("call: " + call);
      }
        
      result =
        call.invoke(new Object[] { pRepository, pRepositoryView, pRules });

        
      if (isLoggingDebug()) {
        logDebug("result: " + result);
      }
    }
    catch (ServiceException se) {
      if (isLoggingError()) {
        logError(se);
      }
      
      throw new TargetingException("Caught ServiceException.", se);
    }
    catch (MalformedURLException mue) {
      if (isLoggingError()) {
        logError(mue);
      }

      throw new TargetingException("Caught MalformedURLException.", mue); 
    }
    catch (RemoteException re) {
      if (isLoggingError()) {
        logError(re);
      }

      throw new TargetingException("Caught RemoteException.", re);       
    }
    
    // The result is assumed to be an Integer; any other type throws ClassCastException, and a null
    // result throws NullPointerException. Neither is wrapped in TargetingException.
    return ((Integer) result).intValue();
  }

  
  /**
   * Discards the cached factory so the next call chooses it again, for example after
   * useRIServiceFactory has been changed.
   */
  public void resetServiceFactory() {
    mServiceFactory = null;
  }

  //-------------------------------------
  /**
   * Create an admin servlet for this component.
   * 
   * @return the admin servlet
   */
  protected Servlet createAdminServlet() {

    //-------------------------------------
    /**
     * A servlet to let the user interact with the service.
     */
    class AdminServlet extends ServiceAdminServlet {
      //-------------------------------------
      /** Class version string */
      public static final String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/targeting/GroupCountWSClient.java#3 $$Change: 1174377 $";

      /** The servlet parameter to use for the repository name */
      public static final String REPOSITORY_NAME = "repository";
      /** The servlet parameter to use for the repository view name */
      public static final String REPOSITORY_VIEW_NAME = "view";
      /** The servlet parameter to use for the rules */
      public static final String RULES = "rules";

      /**
       * Class constructor.
       * @param pService the service to administer
       */
      public AdminServlet(Object pService) {
        super(pService, GroupCountWSClient.this.getNucleus());
      }

      /**
       * Escapes a value for use in HTML text or attribute values.
       */
      private String escapeHtml(String pValue) {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again.
        return pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
      }

      /**
       * Prints the query form and, if all parameters are given, the resulting count.
       * @param pRequest the request
       * @param pResponse the response
       * @param pOut the output stream
       * @throws ServletException if the request cannot be serviced
       * @throws IOException if writing fails
       */
      protected void printAdmin(
        HttpServletRequest pRequest, 
        HttpServletResponse pResponse,
        ServletOutputStream pOut)
        throws ServletException, IOException {

        // Figure out repository name and rules
        String repositoryName = pRequest.getParameter(REPOSITORY_NAME);
        String viewName = pRequest.getParameter(REPOSITORY_VIEW_NAME);
        String rules = pRequest.getParameter(RULES);
        
        String url = formatServiceName(pRequest.getPathInfo(), pRequest);
        pOut.println("<form action=\"" + url + "\">");
        pOut.println("<table>");
        pOut.println("<tr><td>Repository Name</td>" + 
                     "<td><input type=\"text\" " +
                     "name=\"" + REPOSITORY_NAME + "\" " + 
                     "value=\""+(repositoryName == null ? "" : escapeHtml(repositoryName)) + "\"/></td></tr>");
        pOut.println("<tr><td>Repository View</td>" + 
                     "<td><input type=\"text\" " + 
                     "name=\"" + REPOSITORY_VIEW_NAME + "\" " + 
                     "value=\""+(viewName == null ? "" : escapeHtml(viewName)) + "\"/>" + 
                     "</td></tr>");
        pOut.println("<tr><td>Rules</td>" + 
                     "<td><textarea rows=\"6\" cols=\"60\" name=\"" + RULES + "\">" + 
                     (rules == null ? "" : escapeHtml(rules)) + 
                     "</textarea></td></tr>");
        pOut.println("</table>");
        pOut.println("<input type=\"submit\" value=\"Get Count\"/>");
        pOut.println("</form>");
        // Runs a count only when all three parameters are present; a disabled client shows its
        // TargetingException as a trace on the page.
        if (repositoryName != null && viewName != null && rules != null) {
          try {
            int count = ((GroupCountWSClient) mService).getGroupCountByRules(repositoryName, viewName, rules);
            pOut.println("<table border=\"1\" style=\"border-color: green; background-color: #CFC\"><tr><td>Count: " + count + "</td></tr></table>");
          }
          catch (Exception e) {
            pOut.println("<table border=\"1\" style=\"border-color: red; background-color: #FCC\"><tr><td><pre>");
            PrintStream ps = new PrintStream(pOut);
            e.printStackTrace(ps);
            ps.flush();
            pOut.println("</pre></td></tr></table>");
          }
        }
      }
    }

    return new AdminServlet(this);
  }
}
