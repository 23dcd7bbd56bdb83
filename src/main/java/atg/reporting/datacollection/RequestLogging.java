package atg.reporting.datacollection;

import javax.servlet.http.HttpServletRequest;

/**
 *  Logs requests and keeps the request id tied to an HTTP request.
 *
 */

public interface RequestLogging
{
/**
 * Interface fields are implicitly public static final, so this field is a constant, unlike the
 * assignable CLASS_VERSION fields in the classes.
 */
String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/RequestLogging.java#3 $$Change: 1174377 $";


    
    /**
     * Log a Request from an event
     * @param pSessionId The session id tied to this request
     * @param pName The name of this request
     * @param pMember Was this user a member at the time of this request
     **/
    public Long logRequest(String pSessionId,String pName, boolean pMember) 
        throws LoggingException;

    /**
     * Get the requestId whose lifespan is on this request.
     * @param pRequest The request that is tied to this request
     **/
    public Long getRequestId(HttpServletRequest pRequest) 
        throws LoggingException;
        
    /**
     * set the requestId whose lifespan is on this request.
     * @param pRequestId The id of the logged request
     * @param pRequest The request that is tied to this request
     **/
    public void setRequestId(Long pRequestId, HttpServletRequest pRequest) 
        throws LoggingException;
        

} // end of atg.reporting.datacollection.RequestLogging
