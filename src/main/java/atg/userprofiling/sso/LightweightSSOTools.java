/*
 * Builds the URLs and query strings used to talk to a single sign-on server from a configured
 * host, port and paths: the login redirect, ticket validation, keep-alive and logout-success URLs.
 * Each builder starts from getProtocolString and getSsoServerHostPort, then appends a configured
 * path. Login and validation also carry the current request's own URL, with the ticket parameter
 * stripped and URL-encoded, as the service parameter. Validation parameters add a logout callback
 * URL that points back at the requesting host and carries the session id. The logout-success URL
 * is cached in a field and checked against a redirect URL validator component, whose allowed hosts
 * may be extended with its host.
 */
package atg.userprofiling.sso;

import atg.core.net.URLUtils;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.servlet.pipeline.RedirectURLValidatorService;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;

public class LightweightSSOTools
  extends GenericService
{
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/sso/LightweightSSOTools.java#2 $$Change: 1174377 $";
  /**
   * Name of the flag that getBCCLogoutURL appends, with value true, to the logout callback URL;
   * that method writes the same literal rather than this constant.
   */
  public static final String SSO_LOGOUT_PARAM = "lightweightSSOLogout";
  public static final String DEFAULT_URL_VALIDATOR_PATH = "/atg/dynamo/servlet/pipeline/RedirectURLValidator";
  public static final String DEFAULT_SSO_LOGOUT_PATH = "/atg/bcc";
  public static final String DEFAULT_TGT_PARAMETER_NAME = "ATG_SSO_TGT";
  public static final String DEFAULT_SSO_YES_REPLY = "yes";
  public static final String DEFAULT_SSO_NO_REPLY = "no";
  public static final String AMPERSAND = "&";
  public static final String EQUALS = "=";
  public static final String QUESTION_MARK = "?";
  



  /**
   * Last logout-success URL that passed isValidLogoutSuccessURL. getLogoutSuccessURL rebuilds the
   * URL on each call and revalidates only when the result differs from this value.
   */
  protected String mLogoutSuccessURL;
  



  /**
   * Combined host:port. getSsoServerHostPort overwrites it whenever both host and port are set, so
   * a value set directly survives only while one of them is null.
   */
  String mSsoServerHostPort;
  


  private String mSsoServerHost;
  



  private String mSsoServerPort;
  



  public String getSsoServerHost() { return mSsoServerHost; }
  
  public void setSsoServerHost(String pSsoServerHost)
  {
    mSsoServerHost = pSsoServerHost;
  }
  
  public String getSsoServerPort() { return mSsoServerPort; }
  
  public void setSsoServerPort(String pSsoServerPort)
  {
    mSsoServerPort = pSsoServerPort;
  }
  
  /**
   * The host goes through URLUtils.getAddressForUrl before the port is appended, so host sso and
   * port 8443 give that address followed by :8443.
   */
  public String getSsoServerHostPort() {
    if ((getSsoServerHost() != null) && (getSsoServerPort() != null)) {
      mSsoServerHostPort = 
        (URLUtils.getAddressForUrl(getSsoServerHost()) + ":" + getSsoServerPort());
    }
    return mSsoServerHostPort;
  }
  
  public void setSsoServerHostPort(String pSsoServerHostPort)
  {
    mSsoServerHostPort = pSsoServerHostPort;
  }
  





  String mSsoLoginPath;
  





  public String getSsoLoginPath()
  {
    return mSsoLoginPath;
  }
  
  public void setSsoLoginPath(String pSsoLoginPath) {
    mSsoLoginPath = pSsoLoginPath;
  }
  




  String mServiceParameterName;
  





  public String getServiceParameterName()
  {
    return mServiceParameterName;
  }
  
  public void setServiceParameterName(String pServiceParameterName) {
    mServiceParameterName = pServiceParameterName;
  }
  




  /**
   * Charset name for every URLEncoder call in this class. If the JVM does not support the name,
   * encoding fails: some callers turn that into null and others into a ServletException.
   */
  String mURLEncoding = "UTF-8";
  





  String mLogoutParameterName;
  





  String mSsoLogoutPath;
  





  String mBccLogoutPath;
  




  String[] mLogoutUrlParams;
  




  public String getURLEncoding()
  {
    return mURLEncoding;
  }
  
  public void setURLEncoding(String pUrlEncoding) {
    mURLEncoding = pUrlEncoding;
  }
  
  public String getLogoutParameterName()
  {
    return mLogoutParameterName;
  }
  
  public void setLogoutParameterName(String pLogoutParameterName) {
    mLogoutParameterName = pLogoutParameterName;
  }
  
  public String getSsoLogoutPath()
  {
    return mSsoLogoutPath;
  }
  
  public void setSsoLogoutPath(String pSsoLogoutPath) {
    mSsoLogoutPath = pSsoLogoutPath;
  }
  
  public String getBccLogoutPath() {
    return mBccLogoutPath;
  }
  
  public void setBccLogoutPath(String pBccLogoutPath) {
    mBccLogoutPath = pBccLogoutPath;
  }
  
  public String[] getLogoutUrlParams() {
    return mLogoutUrlParams;
  }
  
  public void setLogoutUrlParams(String[] plogoutUrlParams) {
    mLogoutUrlParams = plogoutUrlParams;
  }
  




  String mTicketParameterName;
  






  public String getTicketParameterName()
  {
    return mTicketParameterName;
  }
  
  public void setTicketParameterName(String pTicketParameterName) {
    mTicketParameterName = pTicketParameterName;
  }
  




  /**
   * Cookie name that getSSOCookie looks for; it defaults to the same value as
   * DEFAULT_TGT_PARAMETER_NAME.
   */
  String mTGTParameterName = "ATG_SSO_TGT";
  




  public String getTGTParameterName() {
    return mTGTParameterName;
  }
  
  public void setTGTParameterName(String pTGTParameterName) {
    mTGTParameterName = pTGTParameterName;
  }
  




  String mSsoValidationPath;
  





  public String getSsoValidationPath()
  {
    return mSsoValidationPath;
  }
  
  public void setSsoValidationPath(String pSsoValidationPath) {
    mSsoValidationPath = pSsoValidationPath;
  }
  




  String mSsoKeepAlivePath;
  





  public String getSsoKeepAlivePath()
  {
    return mSsoKeepAlivePath;
  }
  
  public void setSsoKeepAlivePath(String pSsoKeepAlivePath) {
    mSsoKeepAlivePath = pSsoKeepAlivePath;
  }
  
  /**
   * Chooses the scheme prefix in getProtocolString, which serves both the SSO server URLs and the
   * URLs that point back at the requesting host.
   */
  protected boolean mUseHttpsProtocol = false;
  





  public boolean isUseHttpsProtocol()
  {
    return mUseHttpsProtocol;
  }
  
  public void setUseHttpsProtocol(boolean pUseHttpsProtocol) {
    mUseHttpsProtocol = pUseHttpsProtocol;
  }
  
  /**
   * Path appended to the requesting host and port to form the encoded service value of the
   * logout-success URL.
   */
  protected String mSsoLogoutSuccessPath = "/atg/bcc";
  




  public String getSsoLogoutSuccessPath()
  {
    return mSsoLogoutSuccessPath;
  }
  
  public void setSsoLogoutSuccessPath(String pSsoLogoutSuccessPath) {
    mSsoLogoutSuccessPath = pSsoLogoutSuccessPath;
  }
  
  /**
   * Nucleus component path resolved in isValidLogoutSuccessURL; it must name a
   * RedirectURLValidatorService or the cast there fails.
   */
  protected String mUrlValidator = "/atg/dynamo/servlet/pipeline/RedirectURLValidator";
  




  public String getUrlValidatorPath()
  {
    return mUrlValidator;
  }
  
  public void setUrlValidatorPath(String pUrlValidator) {
    mUrlValidator = pUrlValidator;
  }
  
  protected String mSSOYesReply = "yes";
  




  public String getSSOYesReply()
  {
    return mSSOYesReply;
  }
  
  public void setSSOYesReply(String pSSOYesReply) {
    mSSOYesReply = pSSOYesReply;
  }
  
  protected String mSSONoReply = "no";
  




  public String getSSONoReply()
  {
    return mSSONoReply;
  }
  
  public void setSSONoReply(String pSSONoReply) {
    mSSONoReply = pSSONoReply;
  }
  








  /**
   * Uses the request bound to the current thread; the overload below holds the rules and the
   * result.
   */
  public String createSSOLoginURL()
  {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    return createSSOLoginURL(request);
  }
  
  public String createSSOLoginURL(DynamoHttpServletRequest pRequest)
  {
    if (StringUtils.isEmpty(getSsoServerHostPort())) {
      vlogError("serverPort is null", new Object[0]); return null;
    }
    
    if (StringUtils.isEmpty(getSsoLoginPath())) {
      vlogError("ssoLoginPath is null", new Object[0]); return null;
    }
    
    if (StringUtils.isEmpty(getServiceParameterName())) {
      vlogError("serviceParameterName is null", new Object[0]); return null;
    }
    
    if (StringUtils.isEmpty(getLogoutParameterName())) {
      vlogError("logoutParameterName is null", new Object[0]); return null;
    }
    
    StringBuffer ssoLoginUrl = new StringBuffer(getProtocolString());
    
    ssoLoginUrl.append(getSsoServerHostPort()).append(getSsoLoginPath());
    
    // Null here means encoding failed, so the emptiness check below also catches an unsupported
    // charset.
    String serviceParamValue = getOriginalRequestURLEscaped(pRequest);
    
    if (StringUtils.isEmpty(serviceParamValue)) {
      vlogError("serviceParamValue is null", new Object[0]); return null;
    }
    
    ssoLoginUrl.append("?");
    ssoLoginUrl.append(getServiceParameterName()).append("=").append(serviceParamValue);
    
    vlogDebug("ssoLoginURL == {0}", new Object[] { ssoLoginUrl.toString() });
    
    return ssoLoginUrl.toString();
  }
  










  /**
   * Returns only scheme, host:port and validation path; the ticket itself is not appended here,
   * because getTicketValidationParams builds the parameters. The ticket check only makes a request
   * without a ticket yield null and an error log.
   */
  public String createTicketValidationURL(DynamoHttpServletRequest pRequest)
    throws ServletException
  {
    if (StringUtils.isEmpty(getSsoServerHostPort())) {
      vlogError("serverPort is null", new Object[0]); return null;
    }
    
    if (StringUtils.isEmpty(getSsoValidationPath())) {
      vlogError("ticketValidationPath is null", new Object[0]); return null;
    }
    
    if (StringUtils.isEmpty(pRequest.getParameter(getTicketParameterName()))) {
      vlogError("request ticket value is null", new Object[0]); return null;
    }
    
    StringBuffer ticketValidationURL = new StringBuffer(getProtocolString());
    
    ticketValidationURL.append(getSsoServerHostPort()).append(getSsoValidationPath());
    
    vlogDebug("Returning ticketValidationURL = {0}", new Object[] { ticketValidationURL });
    
    return ticketValidationURL.toString();
  }
  











  /**
   * Needs no request; returns null with an error log when host:port or the keep-alive path is
   * empty.
   */
  public String createSsoKeepAliveURL()
  {
    if (StringUtils.isEmpty(getSsoServerHostPort())) {
      vlogError("serverPort is null", new Object[0]); return null;
    }
    
    if (StringUtils.isEmpty(getSsoKeepAlivePath())) {
      vlogError("ssoKeepAlivePath is null", new Object[0]); return null;
    }
    
    StringBuffer ssoKeepAliveURL = new StringBuffer(getProtocolString());
    
    ssoKeepAliveURL.append(getSsoServerHostPort()).append(getSsoKeepAlivePath());
    
    vlogDebug("ssoKeepAliveURL initialized to {0}", new Object[] { ssoKeepAliveURL });
    
    return ssoKeepAliveURL.toString();
  }
  



  protected String getOriginalRequestURLEscaped(DynamoHttpServletRequest pRequest)
  {
    StringBuffer serviceParamValue = new StringBuffer(pRequest.getRequestURL());
    
    String queryString = pRequest.getQueryString();
    
    vlogDebug("getOriginalRequestURLEscaped(): serviceParamValue == {0}", new Object[] { serviceParamValue });
    
    if (!StringUtils.isEmpty(queryString)) {
      String params = removeTicketParameter(queryString);
      
      // If the ticket was the only parameter, nothing is left, so no bare question mark is added.
      if (!StringUtils.isEmpty(params)) {
        serviceParamValue.append("?");
        serviceParamValue.append(params);
      }
    }
    
    vlogDebug("getOriginalRequestURLEscaped() : serviceParamValue after ticket param removed== {0}", new Object[] { serviceParamValue });
    
    try
    {
      return URLEncoder.encode(serviceParamValue.toString(), getURLEncoding());
    }
    catch (UnsupportedEncodingException e) {
      vlogError("Exception encoding URL - {0}: encoding = {1}", new Object[] { e, getURLEncoding() }); }
    return null;
  }
  








  /**
   * Returns the first cookie whose name equals the TGT parameter name, or null when none matches.
   * getCookies returns null when the request has no cookies, hence the guard.
   */
  public Cookie getSSOCookie(DynamoHttpServletRequest pRequest)
  {
    Cookie[] cookies = pRequest.getCookies();
    if (cookies != null) {
      for (Cookie cookie : cookies) {
        if (cookie.getName().equals(getTGTParameterName())) {
          vlogDebug("Got TGT from Request", new Object[0]);
          return cookie;
        }
      }
    }
    
    vlogDebug("No TGT in Request", new Object[0]);
    return null;
  }
  






  /**
   * Builds the URL the SSO server can call to log this session out. It joins the requesting host
   * and port, the context path, the configured logout path, the session id specifier plus the id,
   * then lightweightSSOLogout=true, and encodes all of it as one value. getSession() creates a
   * session if none exists. An unsupported charset becomes a ServletException.
   */
  protected String getBCCLogoutURL(DynamoHttpServletRequest pRequest)
    throws ServletException
  {
    StringBuffer logoutParamValue = new StringBuffer(getBccHostPortFromRequest(pRequest));
    logoutParamValue.append(pRequest.getContextPath());
    logoutParamValue.append(getBccLogoutPath());
    logoutParamValue.append(pRequest.getURLSessionIdSpecifier()).append(pRequest.getSession().getId());
    logoutParamValue.append("?");
    logoutParamValue.append("lightweightSSOLogout").append("=true");
    
    try
    {
      return URLEncoder.encode(logoutParamValue.toString(), getURLEncoding());
    }
    catch (UnsupportedEncodingException e) {
      vlogError("Exception encoding URL - {0}: encoding = {1}", new Object[] { e, getURLEncoding() });
      throw new ServletException(e);
    }
  }
  






  protected String getBccHostPortFromRequest(DynamoHttpServletRequest pRequest)
  {
    try {
      vlogDebug("Request URL : {0}", new Object[] { pRequest.getRequestURL().toString() });
      URL requestURL = new URL(pRequest.getRequestURL().toString());
      StringBuffer sb = new StringBuffer(getProtocolString()).append(requestURL.getHost());
      // no explicit port in the request URL means the default port
      if (requestURL.getPort() != -1) {
        sb.append(":").append(requestURL.getPort());
      }
      
      vlogDebug("BCC host:port from request : {0}", new Object[] { sb.toString() });
      return sb.toString();
    } catch (MalformedURLException e) {
      vlogError("Exception in getBccHostPort : {0}", new Object[] { e }); }
    return null;
  }
  





  protected String getProtocolString()
  {
    StringBuffer sb = new StringBuffer();
    if (isUseHttpsProtocol()) {
      sb.append("https://");
    } else {
      sb.append("http://");
    }
    
    return sb.toString();
  }
  








  /**
   * Returns true at once when the validator component accepts the URL. Otherwise, if the URL
   * parses, its lower-cased host is appended to the validator's allowed host names and true is
   * returned, so that shared configuration grows. Only an unparsable URL yields false.
   */
  protected boolean isValidLogoutSuccessURL(String pURLString)
  {
    vlogDebug("verifyLogoutSuccessURL() called", new Object[0]);
    

    RedirectURLValidatorService validator = (RedirectURLValidatorService)Nucleus.getGlobalNucleus().resolveName(getUrlValidatorPath());
    if (!validator.isUrlAllowedForRedirection(pURLString, false)) {
      vlogDebug("url not allowedForRedirection: {0}", new Object[] { pURLString });
      





      URL urlParsed = null;
      try {
        urlParsed = new URL(pURLString);
      } catch (MalformedURLException e) {
        vlogError("Exception parsing SSO Server Login URL : {0}", new Object[] { e });
        return false;
      }
      
      String strHostLower = urlParsed.getHost().toLowerCase();
      




      // add the URL's host to the validator's allowed host names
      String[] allowedHostNames = validator.getAllowedHostNames();
      // A null allowed-host array is treated as empty, so the new array has exactly one more slot
      // than the old list.
      int arrayLength = allowedHostNames == null ? 0 : allowedHostNames.length;
      String[] newHostNamesArray = new String[arrayLength + 1];
      
      if ((allowedHostNames != null) && (allowedHostNames.length > 0)) {
        for (int i = 0; i < arrayLength; i++) {
          newHostNamesArray[i] = allowedHostNames[i];
        }
      }
      

      newHostNamesArray[arrayLength] = strHostLower;
      
      validator.setAllowedHostNames(newHostNamesArray);
      
      vlogDebug("RedirectURLValidatorService updated to allow url: {0}", 
        new Object[] { pURLString });
    }
    
    vlogDebug("logoutSuccessURL is valid: {0}", new Object[] { pURLString });
    return true;
  }
  
























  /**
   * Produces ticket=value&service=encoded request URL&logout=encoded logout URL, using the
   * configured parameter names. The ticket value is encoded on its own. Failing to encode, or to
   * build the service value, throws ServletException instead of returning null.
   */
  public String getTicketValidationParams(DynamoHttpServletRequest pRequest)
    throws ServletException
  {
    vlogDebug("Entered getTicketValidationParams()", new Object[0]);
    StringBuffer ticketValidationParams = new StringBuffer();
    
    try
    {
      ticketValidationParams.append(getTicketParameterName()).append("=").append(URLEncoder.encode(String.valueOf(pRequest.getParameter(getTicketParameterName())), getURLEncoding()));
    }
    catch (UnsupportedEncodingException e) {
      vlogError("Exception encoding URL - {0}: encoding = {1}", new Object[] { e, getURLEncoding() });
      throw new ServletException(e);
    }
    
    String serviceParamValue = getOriginalRequestURLEscaped(pRequest);
    
    if (StringUtils.isEmpty(serviceParamValue)) {
      throw new ServletException("serviceParamValue is null");
    }
    
    ticketValidationParams.append("&");
    ticketValidationParams.append(getServiceParameterName()).append("=").append(serviceParamValue);
    


    ticketValidationParams.append("&");
    ticketValidationParams.append(getLogoutParameterName()).append("=").append(getBCCLogoutURL(pRequest));
    



    vlogDebug("Returning ticketValidationParams", new Object[0]);
    
    return ticketValidationParams.toString();
  }
  












  /**
   * Splits on & and drops each pair that starts with the ticket name followed by =, keeping the
   * order of the rest, then removes the single trailing & left by appending. Example with name
   * ticket: ticket=T&a=1&b=2 gives a=1&b=2. ticketId=5 is kept because the = must follow the exact
   * name. Every matching pair is dropped, duplicates included.
   */
  protected String removeTicketParameter(String pQueryString)
  {
    vlogDebug("Entered removeTicketParameter(): pQueryString: {0}", new Object[] { pQueryString });
    
    StringBuffer sb = new StringBuffer();
    
    if (!StringUtils.isEmpty(pQueryString)) {
      String[] parts = pQueryString.split("&");
      



      for (int i = 0; i < parts.length; i++) {
        if (!parts[i].startsWith(getTicketParameterName() + "=")) {
          sb.append(parts[i]).append("&");
        }
      }
      

      int length = sb.length();
      
      if ((length > 0) && (sb.charAt(length - 1) == "&".charAt(0))) {
        sb.deleteCharAt(length - 1);
      }
    }
    

    vlogDebug("Leaving removeTicketParameter(): sb: {0}", new Object[] { sb });
    return sb.toString();
  }
  
















  public String getLogoutSuccessURL()
  {
    vlogDebug("Entered getLogoutSuccessURL(): mLogoutSuccessURL: {0}", new Object[] { mLogoutSuccessURL });
    
    String urlString = new StringBuffer(getProtocolString()).append(getSsoServerHostPort()).append(getSsoLogoutPath()).toString();
    vlogDebug("urlString initialized to : {0}", new Object[] { urlString });
    

    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    
    String bccHostPort = getBccHostPortFromRequest(request);
    if (bccHostPort != null)
    {

      String queryString = new StringBuffer(bccHostPort).append(getSsoLogoutSuccessPath()).toString();
      
      try
      {
        queryString = URLEncoder.encode(queryString, getURLEncoding());
      }
      catch (UnsupportedEncodingException e) {
        vlogError("Exception encoding URL - {0}: encoding = {1}", new Object[] { e, getURLEncoding() });
        return null;
      }
      urlString = new StringBuffer(urlString).append("?").append(getServiceParameterName()).append("=").append(queryString).toString();
      


      vlogDebug("urlString with logoutSuccessParam: {0}", new Object[] { urlString });
    }
    

    // Validation runs only when the URL has changed since the last cached value, which also limits
    // how often the validator's host list is extended.
    if ((mLogoutSuccessURL == null) || (!mLogoutSuccessURL.equals(urlString))) {
      if (!isValidLogoutSuccessURL(urlString)) {
        vlogError("Invalid urlString: {0}", new Object[] { urlString });
        return null;
      }
      
      mLogoutSuccessURL = urlString;
    }
    
    vlogDebug("Leaving getLogoutSuccessURL(): mLogoutSuccessURL: {0}", new Object[] { mLogoutSuccessURL });
    return mLogoutSuccessURL;
  }
}
