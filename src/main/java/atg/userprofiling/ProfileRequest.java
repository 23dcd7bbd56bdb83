package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Works out which profile id a request asks for, where that id came from, and whether the user is
 * known. It stores these in requestedId, requestSource and status.
 */
public class ProfileRequest 
  extends GenericService
  implements ProfileRequestConstants
{

  //---------------------------------------------------------------------------
  /* constants */
  
  /**
   * The version number of the source file this class was compiled from.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileRequest.java#3 $$Change: 1174377 $" ;

  /** Unknown source of profile ID */
  public static final int PRFSRC_NONE = 0 ;
  /** Profile ID extracted from cookie */
  public static final int PRFSRC_COOKIE = 1 ;
  /** Profile ID extracted from URL */
  public static final int PRFSRC_URL = 2 ;
  /** Profile ID extracted from basic HTTP authentication */
  public static final int PRFSRC_BASICAUTH = 3 ;
  /** Profile ID extracted from x.509 certificate */
  public static final int PRFSRC_CERTIFICATE = 4 ;
  
  /** Profile request status, unknown user */
  public static final int PRFSTATUS_UNKNOWN = 0 ;
  /** Profile request status, new user accepted */
  public static final int PRFSTATUS_NEW = 1 ;
  /** Profile request status, known user */
  public static final int PRFSTATUS_OLD = 2 ;
  /** Profile request status, new user refused */
  public static final int PRFSTATUS_REFUSED = 3 ;
  /** Profile request status, error */
  public static final int PRFSTATUS_ERROR = 4 ;
  
  //---------------------------------------------------------------------------
  /* properties */
  
  //---------------------------------------
  /** id requested */
  protected Object mRequestedId = null;
  
  /**
   * Get id requested.
   * @beaninfo
   *   description: id requested
   */
  public Object getRequestedId ()
  {
    return mRequestedId;
  } //-- getRequestedId ()

  //---------------------------------------
  /** source of requested id */
  protected int mRequestSource = PRFSRC_NONE;
  
  //---------------------------------------
  /** Request status */
  protected int mStatus = PRFSTATUS_UNKNOWN;

  /**
   * Get request status.
   * @beaninfo
   *   description: request status
   */
  public int getStatus () 
  {
    return mStatus;
  } //-- getStatus()

  /**
   * Set request status.
   * @beaninfo
   *   description: request status
   */
  public void setStatusCode (int pCode) 
  {
    // Any int is accepted. Nothing checks it against the PRFSTATUS constants.
    mStatus = pCode;
  } //-- setStatusCode()
  
  //---------------------------------------
  /** boolean to indicate if the request is valid  */
  boolean mRequestInvalid = false;

  /**
   * Sets mRequestInvalid on the request current cookie
   * @beaninfo
   *   description: A cookie read from the current request is valid
   */
  public void setRequestInvalid (boolean pRequestInvalid)
  {
    mRequestInvalid = pRequestInvalid;
  } //-- setRequestInvalid ()

  /**
   * Returns true if the current cookie id is invalid
   * @beaninfo
   *   description: The cookie id is invalid
   */
  public boolean isRequestInvalid ()
  {
    return mRequestInvalid;
  } //-- isRequestInvalid ()

  /**
   * Get request source.
   * @beaninfo
   *   description: request source
   */
  public int getRequestSource ()
  {
    return mRequestSource;
  } //-- getRequestSource ()

  //---------------------------------------
  /** originating HTTP request */
  DynamoHttpServletRequest mOriginatingRequest;
  
  /**
   * Set the originating HTTP request.
   * @beaninfo
   *   description: originating http request
   */
  public void setOriginatingRequest (DynamoHttpServletRequest pOriginatingRequest)
  {
    mOriginatingRequest = pOriginatingRequest;
  } //-- setOriginatingRequest
  
  /**
   * Get the originating HTTP request.
   * @beaninfo
   *   description: originating http request
   */
  public DynamoHttpServletRequest getOriginatingRequest ()
  {
    return mOriginatingRequest;
  } //-- getOriginatingRequest

  //---------------------------------------
  /** Cookie Manager */
  CookieManager mCookieManager;
  
  /**
   * Set the cookie manager object.
   * @beaninfo
   *   description: cookie manager
   */
  public void setCookieManager (CookieManager pCookieManager)
  {
    mCookieManager = pCookieManager;
  } //-- setCookieManager
  
  /**
   * Get the cookie manager object.
   * @return cookie manager
   * @beaninfo
   *   description: cookie manager
   */
  public CookieManager getCookieManager ()
  {
    return mCookieManager;
  } //-- getCookieManager

  //---------------------------------------
  /** flag to extract profile Id from query parameter */
  boolean mExtractProfileFromQueryParameter = false;

  /**  
   * Set extraction of profile id from query parameter.  
   * @beaninfo 
   *   description: flag to extract profile Id from query parameter
   */
  public void setExtractProfileFromQueryParameter (boolean pExtractProfileFromQueryParameter)
  {
    mExtractProfileFromQueryParameter = pExtractProfileFromQueryParameter;
  } //-- setExtractProfileFromQueryParameter

  /**  
   * Get extraction of profile id from query parameter.  
   * @beaninfo 
   *   description: flag to extract profile Id from query parameter
   */
  public boolean isExtractProfileFromQueryParameter ()
  {
    return mExtractProfileFromQueryParameter;
  } //-- isExtractProfileFromQueryParameter

  //---------------------------------------
  /** flag to extract profile Id from post parameter */
  boolean mExtractProfileFromPostParameter = false;

  /**  
   * Set extraction of profile id from post parameter.  
   * @beaninfo 
   *   description: flag to extract profile Id from post parameter
   */
  public void setExtractProfileFromPostParameter (boolean pExtractProfileFromPostParameter)
  {
    mExtractProfileFromPostParameter = pExtractProfileFromPostParameter;
  } //-- setExtractProfileFromPostParameter

  /**  
   * Get extraction of profile id from post parameter.  
   * @beaninfo 
   *   description: flag to extract profile Id from post parameter
   */
  public boolean isExtractProfileFromPostParameter ()
  {
    return mExtractProfileFromPostParameter;
  } //-- isExtractProfileFromPostParameter

  //---------------------------------------
  /** flag to extract profile Id from <code>URLParameter</code> */
  boolean mExtractProfileFromURLParameter = false;

  /**  
   * Set extraction of profile id from <code>URLParameter</code>.  
   * @beaninfo 
   *   description: flag to extract profile Id from <code>URLParameter</code>
   */
  public void setExtractProfileFromURLParameter (boolean pExtractProfileFromURLParameter)
  {
    mExtractProfileFromURLParameter = pExtractProfileFromURLParameter;
  } //-- setExtractProfileFromURLParameter

  /**  
   * Get extraction of profile id from <code>URLParameter</code>.  
   * @beaninfo 
   *   description: flag to extract profile Id from <code>URLParameter</code>
   */
  public boolean isExtractProfileFromURLParameter ()
  {
    return mExtractProfileFromURLParameter;
  } //-- isExtractProfileFromURLParameter

  //---------------------------------------
  /** flag to extract profile Id from cookie parameter */
  boolean mExtractProfileFromCookieParameter = true;

  /**  
   * Set extraction of profile id from cookie parameter.  
   * @beaninfo 
   *   description: flag to extract profile Id from cookie parameter
   */
  public void setExtractProfileFromCookieParameter (boolean pExtractProfileFromCookieParameter)
  {
    mExtractProfileFromCookieParameter = pExtractProfileFromCookieParameter;
  } //-- setExtractProfileFromCookieParameter

  /**  
   * Get extraction of profile id from cookie parameter.  
   * @beaninfo 
   *   description: flag to extract profile Id from cookie parameter
   */
  public boolean isExtractProfileFromCookieParameter ()
  {
    return mExtractProfileFromCookieParameter;
  } //-- isExtractProfileFromCookieParameter

  //---------------------------------------
  /** flag to extract profile Id from basic authentication */
  boolean mExtractProfileFromBasicAuthentication = false;

  /**  
   * Set extraction of profile id from basic authentication.  
   * @beaninfo 
   *   description: flag to extract profile Id from basic authentication
   */
  public void setExtractProfileFromBasicAuthentication (boolean pExtractProfileFromBasicAuthentication)
  {
    mExtractProfileFromBasicAuthentication = pExtractProfileFromBasicAuthentication;
  } //-- setExtractProfileFromBasicAuthentication

  /**  
   * Get extraction of profile id from basic authentication.  
   * @beaninfo 
   *   description: flag to extract profile Id from basic authentication
   */
  public boolean isExtractProfileFromBasicAuthentication ()
  {
    return mExtractProfileFromBasicAuthentication;
  } //-- isExtractProfileFromBasicAuthentication

  //---------------------------------------------------------------------------
  /* methods */
  
  //---------------------------------------
  /** 
   * Initializes this object from the originating request when the service starts
   */
  
  public void doStartService ()
    throws ServiceException
  {
    try {
      // The service runs against the stored originating request with a null response. If no
      // originating request was set, service only logs a warning. IOException and ServletException
      // are rethrown with their text alone.
      service (mOriginatingRequest, null);
    }
    catch (IOException exc) {
      throw new ServiceException (exc.toString());
    }
    catch (ServletException exc) {
      throw new ServiceException (exc.toString());
    }
  } //-- doStartService ()

  //---------------------------------------
  /** 
   * Initialization of Profile Request object
   */
  
  public void service (DynamoHttpServletRequest pRequest, 
                       DynamoHttpServletResponse pResponse)
    throws IOException, ServletException
  {
    String login;
    
    if (isLoggingDebug ()) {
      logDebug ("initializing");
    }
    
    // With no request, requestedId, requestSource and status keep their previous values.
    if (pRequest == null) {
      if (isLoggingWarning ()) {
        logWarning ("no request object, cannot initialize");
      }
      return;
    }
    
    // When enabled, basic authentication comes before every other source. An authenticated user
    // becomes the requested id and is marked known, with no cookie check.
    if (isExtractProfileFromBasicAuthentication ()) {

      if (isLoggingDebug ()) {
        logDebug ("check for basic auth");
      }
      
      login = pRequest.getRemoteUser ();
      if (login != null) {
        mRequestSource = PRFSRC_BASICAUTH;
        mRequestedId = login;
        setStatusCode (PRFSTATUS_OLD);
        return;
      }
      
    }
    
    // compute ID from HTTP request
    if (isLoggingDebug ()) {
      logDebug ("extract id from http parameters");
    }
    
    // When no id is found, requestSource is not reset and keeps any earlier value (PRFSRC_NONE on
    // a fresh object).
    mRequestedId = extractId (pRequest, pResponse);
    
    // set request status
    if (mRequestedId != null) {
      // Any found id marks the user known and no id marks the user new. This method never sets
      // PRFSTATUS_REFUSED or PRFSTATUS_ERROR.
      setStatusCode (PRFSTATUS_OLD);
    }
    else {
      setStatusCode (PRFSTATUS_NEW);
    }
    
  } //-- service()
  
  //---------------------------------------
  /**
   * Gets the requested user id from the request/response parameters.  This
   * method attempts to retrieve the id from a cookie, url parameter, query 
   * string or post parameters depending on what is configured.
   */
  protected String extractId (DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
    throws IOException, ServletException
  {
    if (isLoggingDebug ()) {
      logDebug ("Attempting to extract Profile Id from DynamoHttpServletRequest");
    }
    
    String id = null;
    
    // Sources are tried in a fixed order: URL parameter, query parameter, post parameter, then
    // cookie. The first non-null id wins, so an enabled URL parameter overrides a cookie.
    if (isExtractProfileFromURLParameter ()) {
      id = pRequest.getURLParameter (PROFILE_PARAMETER_NAME);
      if (id != null) {
        mRequestSource = PRFSRC_URL;
        if (isLoggingDebug ()) {
          logDebug ("Profile Id (" + id + ") found in url parameter " + PROFILE_PARAMETER_NAME);
        }
        return id;
      }
    }
    
    if (isExtractProfileFromQueryParameter ()) {
      id = pRequest.getQueryParameter (PROFILE_PARAMETER_NAME);
      if (id != null) {
        // Query and post parameters also report PRFSRC_URL. requestSource therefore cannot tell
        // them apart from the URL parameter.
        mRequestSource = PRFSRC_URL;
        if (isLoggingDebug ()) {
          logDebug ("Profile Id (" + id + ") found in query parameter " + PROFILE_PARAMETER_NAME);
        }
        return id;
      }
    }
    
    if (isExtractProfileFromPostParameter ()) {
      id = pRequest.getPostParameter (PROFILE_PARAMETER_NAME);
      if (id != null) {
        mRequestSource = PRFSRC_URL;
        if (isLoggingDebug ()) {
          logDebug ("Profile Id (" + id + ") found in post parameter " + PROFILE_PARAMETER_NAME);
        }
        return id;
      }
    }
    
    // Without a cookie manager the cookie source is skipped silently, even when enabled.
    if (isExtractProfileFromCookieParameter () && (mCookieManager != null)) {
      id = mCookieManager.extractProfileId (pRequest, pResponse);
      if (id != null) {
        if (isLoggingDebug ()) {
          logDebug ("Profile Id (" + id + ") found in cookie " + PROFILE_PARAMETER_NAME);
        }
        mRequestSource = PRFSRC_COOKIE;
        // An id from a cookie that fails validation is still returned and still gives
        // PRFSTATUS_OLD. Only requestInvalid records the failure, and only this cookie path
        // changes that flag.
        if (mCookieManager.cookieProfileIdValid (id, pRequest, pResponse)) {
          if (isLoggingDebug ()) {
            logDebug ("Profile Id (" + id + ") cookie is valid");
          }
          setRequestInvalid (false);
        }
        else {
          if (isLoggingDebug ()) {
            logDebug ("Profile Id (" + id + ") cookie is invalid");
          }
          setRequestInvalid (true);
        }
        return id;
      }
    }
    
    // Only null counts as absent. An empty parameter value is returned as a found id.
    return null;
  } //-- extractId()
} // ProfileRequest
