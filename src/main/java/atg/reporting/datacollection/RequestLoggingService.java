package atg.reporting.datacollection;

import atg.core.util.ResourceUtils;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Logs requests through the data collection framework. For every
 * request it records the time of occurrence and the session the request
 * belongs to, and optionally the request name if one is passed in. It can
 * also store request identifiers as servlet request attributes for other
 * components that want to refer to a particular request.
 *
 * <p>
 * It has the following properties in addition to all the properties
 * from the "IdGeneratorLoggingService" object:
 *
 * <ul>
 *
 * <li><b>enableContentNameTruncation</b> - If true, request names longer
 * than maxLengthContentName are truncated.
 *
 * <li><b>maxLengthContentName</b> - The maximum length applied to request
 * names when truncation is enabled.
 *
 * <li><b>totalItemCount</b> - Total count of the requests logged by this
 * service.
 *
 * </ul>
 *
 * @see atg.reporting.datacollection.RequestLogEntry
 */
public class RequestLoggingService
  extends IdGeneratorLoggingService
  implements RequestLogging
{
  ////////////////////////////////////////////////////////////////////////////
  // static variables
  ////////////////////////////////////////////////////////////////////////////
  static public String
    CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/RequestLoggingService.java#3 $$Change: 1174377 $";


  ////////////////////////////////////////////////////////////////////////////
  // constants
  ////////////////////////////////////////////////////////////////////////////
  /**
   * Request ids are stored in the HttpServletRequest object under this key.
   */
  public static final String    REQUEST_ID_ATTRIBUTE_KEY =
    "com.atg.reporting.REQUEST_ID";

  /**
   * The base name of the resource bundle; message lookups pass it along with the loaded bundle so
   * keys resolve against the same resources.
   */
  static final String           MY_RESOURCE_NAME =
    "atg.reporting.datacollection.LoggingResources";
  /**
   * Loaded once when the class is initialised, using the licensed default locale rather than the
   * request's locale.
   */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME,
                                                                           LangLicense.getLicensedDefault());


  ////////////////////////////////////////////////////////////////////////////
  // properties
  ////////////////////////////////////////////////////////////////////////////
  /** 
   * Set enable content name truncation.
   */
  boolean           mEnableContentNameTruncation = true;
  public void setEnableContentNameTruncation(boolean pEnableContentNameTruncation)
  {
    mEnableContentNameTruncation = pEnableContentNameTruncation;
  }
  public boolean isEnableContentNameTruncation() {
    return mEnableContentNameTruncation;
  }

  /** 
   * Set the maximum length of a potential content name.
   */
  int           mMaxLengthContentName = 254;
  public void setMaxLengthContentName(int pMaxLengthContentName)
  {
    mMaxLengthContentName = pMaxLengthContentName;
  }
  public int getMaxLengthContentName() {
    return mMaxLengthContentName;
  }

  /** 
   * The number of requests logged by this service.
   */
  long mTotalItemCount;
  public long getTotalItemCount() 
  {
    return mTotalItemCount;
  }
  /**
   * Not synchronized; concurrent calls to logRequest can lose increments, so the count is
   * approximate under load.
   */
  void incrementTotalItemCount()
  {
    mTotalItemCount++;
  }



  ////////////////////////////////////////////////////////////////////////////
  // public methods
  ////////////////////////////////////////////////////////////////////////////
  // methods in RequestLogging interface
  ////////////////////////////////////////////////////////////////////////////
  /**
   * @see RequestLogging#logRequest(String,String,boolean)
   */
  @Override
  public Long logRequest(String pSessionId,
                         String pRequestName,
                         boolean pMember)
    throws LoggingException
  {
    // Checked before any id is generated, so a disabled service neither consumes ids nor counts
    // the request.
    if (!isEnableLogging()) {
      Object[] args = { getName() };
      String msg = ResourceUtils.
        getMsgResource("loggingDisabledNamed",
                       MY_RESOURCE_NAME, sResourceBundle, args);
      throw new LoggingException(msg);
    }
    
    // Throws if no id can be generated, in which case nothing is sent and the count is not
    // incremented.
    RequestLogEntry entry = createRequestLog(pSessionId, pRequestName,
                                    pMember);
    sendDataItem(entry);
    // Counted only after the entry has been handed to the data listeners.
    incrementTotalItemCount();

    return entry.getId();
  }


  /**
   * @see RequestLogging#getRequestId(HttpServletRequest)
   */
  @Override
  public Long getRequestId(HttpServletRequest pRequest)
    throws LoggingException
  {
    // Even a plain read of the attribute is refused while logging is disabled.
    if (!isEnableLogging()) {
      Object[] args = { getName() };
      String msg = ResourceUtils.
        getMsgResource("loggingDisabledNamed",
                       MY_RESOURCE_NAME, sResourceBundle, args);
      throw new LoggingException(msg);
    }

    // Returns null if no id was stored on this request; a non-Long value stored under the key
    // raises ClassCastException.
    return (Long)pRequest.getAttribute(REQUEST_ID_ATTRIBUTE_KEY);
  }


  /**
   * @see RequestLogging#setRequestId(Long,HttpServletRequest)
   */
  @Override
  public void setRequestId(Long pRequestId, HttpServletRequest pRequest)
    throws LoggingException
  {
    if (!isEnableLogging()) {
      Object[] args = { getName() };
      String msg = ResourceUtils.
        getMsgResource("loggingDisabledNamed",
                       MY_RESOURCE_NAME, sResourceBundle, args);
      throw new LoggingException(msg);
    }

    try {
      // Only a DynamoHttpServletRequest is accepted; any other request type is reported as a
      // LoggingException instead of a ClassCastException.
      DynamoHttpServletRequest dreq = (DynamoHttpServletRequest)pRequest;
      dreq.setAttribute(REQUEST_ID_ATTRIBUTE_KEY, pRequestId);
    }
    catch (ClassCastException exc) {
      throw new LoggingException(ResourceUtils.
                                 getMsgResource("requestSupportedHttpServletRequest",
                                                MY_RESOURCE_NAME, sResourceBundle));
    }
  }


  ////////////////////////////////////////////////////////////////////////////
  // methods for other services
  ////////////////////////////////////////////////////////////////////////////
  RequestLogEntry createRequestLog(String pSessionId,
                                   String pRequestName,
                                   boolean pMember)
    throws LoggingException
  {
    // The timestamp is taken before the id is requested, so it marks when logging began even if id
    // generation is slow.
    long time = System.currentTimeMillis();

    Long id = null;
    Exception rootCause = null;
    try {
      id = nextId();
    }
    catch (LoggingException exc) {
      // A failed id is not rethrown here; it becomes the cause of the "requestNoId" exception
      // below.
      rootCause = exc;

      if (isLoggingDebug()) {
        logDebug(exc);
      }
    }
    
    // now create the entry
    if (id != null) {
 
      if(isEnableContentNameTruncation()){
        if(pRequestName != null){
            // Names at or below the limit pass unchanged; with the default of 254, a 300-character
            // name keeps its first 254 characters. A negative limit makes substring throw.
            if(pRequestName.length() > getMaxLengthContentName()){
                    String truncName = pRequestName.substring(0, getMaxLengthContentName());
                    return new RequestLogEntry(id, time, pSessionId, pMember, truncName);
            }
        }
      }
      return new RequestLogEntry(id, time, pSessionId, pMember, pRequestName);
    }

    // no id could be generated
    Object[] args = { new Long(time), pSessionId, pRequestName };
    String msg    = ResourceUtils.
      getMsgResource("requestNoId", MY_RESOURCE_NAME, sResourceBundle, args);

    // Reached with no root cause when nextId returned null without throwing.
    if (rootCause != null) {
      throw new LoggingException(msg, rootCause);
    }

    throw new LoggingException(msg);
  }

}
