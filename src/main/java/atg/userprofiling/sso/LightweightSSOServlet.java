package atg.userprofiling.sso;

import atg.core.util.StringUtils;
import atg.security.IdentityManager;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.servlet.pipeline.InsertableServletImpl;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileServices;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.ldap.LDAPProfileServices;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * 
 * The LightweightSSOServlet expects to receive ticket if user is not logged in. It sends the ticket to SSO 
 * server to get the user name associated with the ticket. On a logout request from SSO, the user is logged out 
 * and the servlet replies with the SSO "yes" reply on success, otherwise with the SSO "no" reply.
 *
 */

public class LightweightSSOServlet extends InsertableServletImpl {
    //---------------------------------------
    // CONSTANTS
    //---------------------------------------
    public static final String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/sso/LightweightSSOServlet.java#2 $$Change: 1174377 $";

    // Default value for KeepAlivePollingFrequency (Time in minutes)
    private static final int DEFAULT_KEEP_ALIVE_POLLING_FREQ = 30;
    
    // Default number of retry attempts in case of failures while making Keep Alive call
    private static final int DEFAULT_KEEP_ALIVE_ATTEMPTS = 3; 	
    
    // Default time out in case of calling Keep Alive servlet (ms) 
    private static final int DEFAULT_KEEP_ALIVE_TIMEOUT = 5000; 	
    
    // Default lastKeepAliveAttributeName
    private static final String DEFAULT_KEEP_ALIVE_ATTRIBUTE_NAME = "lastKeepAliveTime";
    
    // Default requestURILogoutString
    private static final String DEFAULT_REQUEST_URI_LOGOUT_STRING = "LOGOUT.JSP";	
    
    // Default servletPathLogoutString
    private static final String DEFAULT_SERVLET_PATH_LOGOUT_STRING = "LOGOUT.JSP";	
    
    // Default queryStringLogoutString
    private static final String DEFAULT_QUERY_STRING_LOGOUT_STRING = "LOGOUT";		
    	
    
    //-------------------------------------
    // Property: timeout
    //-------------------------------------
    int mTimeout = 5;

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int pTimeout) {
        mTimeout = pTimeout;
    }
    
    //-------------------------------------
    // Property: LightweightSSOTools
    //-------------------------------------
    LightweightSSOTools mLightweightSSOTools; 

    public LightweightSSOTools getLightweightSSOTools() {
      return mLightweightSSOTools;
    }
    
    public void setLightweightSSOTools(LightweightSSOTools pLightweightSSOTools) {
      mLightweightSSOTools = pLightweightSSOTools;
    }

    //------------------------------------------
    // Property : ResponseDelimiter
    //------------------------------------------
    char mResponseDelimiter = '\n';
    
    public char getResponseDelimiter() {
        return mResponseDelimiter;
    }

    public void setResponseDelimiter(char pResponseDelimiter) {
        mResponseDelimiter = pResponseDelimiter;
    }
    
    //------------------------------------------
    // Property : validTicketResponse
    //------------------------------------------
    String mValidTicketResponse = "yes";
    
    public String getValidTicketResponse() {
    	return mValidTicketResponse;
    }

    public void setValidTicketResponse(String pValidTicketResponse) {
    	mValidTicketResponse = pValidTicketResponse;
    }
    
    //------------------------------------------
    // Property : profilePath
    //------------------------------------------
    String mProfilePath;
    
    public void setProfilePath(String pProfilePath) {
        mProfilePath = pProfilePath;
    }

    public String getProfilePath() {
        return mProfilePath;
    }
    
    //------------------------------------------
    // Property : profileTools
    //------------------------------------------
    ProfileTools mProfileTools;

    public void setProfileTools(ProfileTools pProfileTools) {
        mProfileTools = pProfileTools;
    }

    public ProfileTools getProfileTools() {
        return mProfileTools;
    }
 
    //------------------------------------------
    // Property : ProfileServices
    //------------------------------------------
    ProfileServices mProfileServices;
    
    public void setProfileServices(ProfileServices pProfileServices) {
        mProfileServices = pProfileServices;
    }

    public ProfileServices getProfileServices() {
        return mProfileServices;
    }
    
    //------------------------------------------
    // Property: LDAPProfileServices
    //------------------------------------------
    LDAPProfileServices mLDAPProfileServices;

    public LDAPProfileServices getLDAPProfileServices() {
      return mLDAPProfileServices;
    }

    public void setLDAPProfileServices(LDAPProfileServices pLDAPProfileServices) {
      mLDAPProfileServices = pLDAPProfileServices;
    }
    
    //------------------------------------------
    // Property : keepAlivePollingFrequency - the time in minutes at which we call the KeepAlive Servlet
    //------------------------------------------
    private int mKeepAlivePollingFrequency = DEFAULT_KEEP_ALIVE_POLLING_FREQ;
    
    public int getKeepAlivePollingFrequency() {
        return mKeepAlivePollingFrequency;
    }

    public void setKeepAlivePollingFrequency(int pKeepAlivePollingFrequency) {
        mKeepAlivePollingFrequency = pKeepAlivePollingFrequency;
    }
    
    //------------------------------------------
    // Property : keepAliveTimeout - Time in ms to wait for a reply when calling the KeepAlive Servlet.
    //------------------------------------------
    private int mKeepAliveTimeout = DEFAULT_KEEP_ALIVE_TIMEOUT;
    
    public int getKeepAliveTimeout() {
        return mKeepAliveTimeout;
    }

    public void setKeepAliveTimeout(int pKeepAliveTimeout) {
        mKeepAliveTimeout = pKeepAliveTimeout;
    }
    
    //------------------------------------------
    // Property : keepAliveAttempts - number of retries to call the KeepAlive servlet
    //------------------------------------------
    private int mKeepAliveAttempts = DEFAULT_KEEP_ALIVE_ATTEMPTS;
    
    public int getKeepAliveAttempts() {
        return mKeepAliveAttempts;
    }

    public void setKeepAliveAttempts(int pKeepAliveAttempts) {
        mKeepAliveAttempts = pKeepAliveAttempts;
    }
    
	//------------------------------------------
    // Property : lastKeepAliveAttributeName
    //------------------------------------------
	private String mLastKeepAliveAttributeName = DEFAULT_KEEP_ALIVE_ATTRIBUTE_NAME;
    public String getLastKeepAliveAttributeName() {
        return mLastKeepAliveAttributeName;
    }
    public void setLastKeepAliveAttributeName(String pLastKeepAliveAttributeName) {
        mLastKeepAliveAttributeName = pLastKeepAliveAttributeName;
    }
    
    
	//------------------------------------------
    // Property : requestURILogoutString
    //------------------------------------------
	private String mRequestURILogoutString = DEFAULT_REQUEST_URI_LOGOUT_STRING;
    public String getRequestURILogoutString() {
        return mRequestURILogoutString;
    }
    public void setRequestURILogoutString(String pRequestURILogoutString) {
        mRequestURILogoutString = pRequestURILogoutString;
    }
    
	//------------------------------------------
    // Property : servletPathLogoutString
    //------------------------------------------
	private String mServletPathLogoutString = DEFAULT_SERVLET_PATH_LOGOUT_STRING;
    public String getServletPathLogoutString() {
        return mServletPathLogoutString;
    }
    public void setServletPathLogoutString(String pServletPathLogoutString) {
        mServletPathLogoutString = pServletPathLogoutString;
    }
    
	//------------------------------------------
    // Property : queryStringLogoutString
    //------------------------------------------
	private String mQueryStringLogoutString = DEFAULT_QUERY_STRING_LOGOUT_STRING;
    public String getQueryStringLogoutString() {
        return mQueryStringLogoutString;
    }
    public void setQueryStringLogoutString(String pQueryStringLogoutString) {
        mQueryStringLogoutString = pQueryStringLogoutString;
    }
    
    //------------------------------------
    // Service
    //------------------------------------
    
    public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
            throws IOException, ServletException {

        vlogDebug("Entered Service(): pRequest: {0}", pRequest);

        // obtain userid of Session associated with current request, if any
        String sessionProfileLogin = getSessionProfileLogin(pRequest);
        vlogDebug("sessionProfileLogin: {0}", sessionProfileLogin);

        // get service ticket from request parameter (if present)
        String serviceTicketValue = pRequest.getParameter(getLightweightSSOTools().getTicketParameterName());
        vlogDebug("service ticket from request: {0}", serviceTicketValue);

        // is the user already logged in from a previously processed request?
        if (!StringUtils.isEmpty(sessionProfileLogin)) {
        	
            // check for logout
            if (isLogoutRequestFromSSO(pRequest)) {
                vlogDebug("Performing Logout - userid : {0}", sessionProfileLogin);
                // Forces the session to expire for this logout only, as ProfileServices' forced
                // logout does: the request says so, not the shared expireSessionOnLogout setting.
                pRequest.setParameter(ProfileServices.FORCED_LOGOUT_PARAM, Boolean.TRUE);
                getProfileServices().logoutUser();
                pRequest.setParameter(ProfileServices.FORCED_LOGOUT_PARAM, null);
                
                // Validate logout
                PrintWriter out = pResponse.getWriter();
                // Re-reading the login after logout is the success test: a null login means the
                // profile was logged out, and the SSO server gets the yes reply, otherwise the no
                // reply.
                if (getSessionProfileLogin(pRequest) == null) {
                	// Success if getSessionProfileLogin returns null; 
                	out.println(getLightweightSSOTools().getSSOYesReply());
                	vlogDebug("User logout successful");
                } else {
                	out.println(getLightweightSSOTools().getSSONoReply());
                	vlogDebug("User logout unsuccessful");
                }
                // Remove the tgt ticket from the session and lastKeepAliveTime attribute
                pRequest.getSession().removeAttribute(getLightweightSSOTools().getTGTParameterName());
                // Both attributes are dropped so that checkKeepAlive finds no ticket and makes no
                // further keep-alive calls for this session.
                pRequest.getSession().removeAttribute(mLastKeepAliveAttributeName);
                
            	// Returns without calling super.service, so a logout request from SSO never
            	// reaches the rest of the pipeline; the yes or no reply is the whole response.
            	return;
            }
            
            // user is already logged in
            pRequest.setRemoteUser(sessionProfileLogin);
            
        } else if (!StringUtils.isEmpty(serviceTicketValue)) {
            // user is not logged in and service ticket is present in the request; user presented a ticket to SSO 
        	// for ticket validation
            String validationURLString = getLightweightSSOTools().createTicketValidationURL(pRequest);
            vlogDebug("URL to validate SSO ticket: {0}", validationURLString);

            if (StringUtils.isEmpty(validationURLString)) {
                throw new ServletException("Can't contruct URL to validate SSO ticket");
            }
            URL ticketValidationURL = new URL(validationURLString);

            String urlParameters = getLightweightSSOTools().getTicketValidationParams(pRequest);
            vlogDebug("urlParameters : {0}", urlParameters);
            HttpURLConnection connection = (HttpURLConnection) ticketValidationURL.openConnection();
            connection.setConnectTimeout(getTimeout() * 1000);
            connection.setReadTimeout(getTimeout() * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is counted in chars, and writeBytes sends one byte per char (the low
            // byte), so the header matches the body only while the parameters are single-byte text
            // such as URL-encoded ASCII.
            connection.setRequestProperty("Content-Length", String.valueOf(urlParameters.length()));
            connection.setRequestProperty("Content-Language", "en-US");
            
            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            
            //Get Response
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName("UTF-8")));
            // Handle case of NULL line
            String reply = StringUtils.extractStringIfBlank(in.readLine(), null);

            vlogDebug("Got reply from Ticket validation: {0}", reply);
        	
            // The reply is read as lines in the order status, user id, ticket-granting ticket id.
            // Only a first line equal to the yes reply, ignoring case, logs the user in; any other
            // reply leaves the request anonymous, with no error.
            if ( !StringUtils.isEmpty(reply) &&
                 reply.equalsIgnoreCase(getLightweightSSOTools().getSSOYesReply()) ) {
                // SSO server is stating ticket is valid, hence expecting to receive userid in next line
            	
            	// getting user name from the reply
                String userId = StringUtils.extractStringIfBlank(in.readLine(), null);
                vlogDebug("Got userId: {0} : setting as remote user in request", userId);
                // The third line may be absent or blank, in which case tgtId is null and the
                // attribute set below carries no ticket, so checkKeepAlive returns early for this
                // session.
                String tgtId = StringUtils.extractStringIfBlank(in.readLine(), null);
                vlogDebug("Got tgtId (present: {0}) : passing to KeepAlive component", tgtId != null);

                // Load the user and store tgtId in session attribute
                loadUser(pRequest, userId);
                pRequest.getSession().setAttribute(getLightweightSSOTools().getTGTParameterName(), tgtId);
                // Starts the polling clock at login, so the first keep-alive call is made only
                // after keepAlivePollingFrequency minutes.
                pRequest.getSession().setAttribute(mLastKeepAliveAttributeName, System.currentTimeMillis());
            }
            in.close();
        }
        // Check the KeepAlive for the ticket
        checkKeepAlive(pRequest);
        
        // Reached by every path except the SSO logout, including a failed ticket validation, so
        // the request always continues down the pipeline.
        super.service(pRequest, pResponse);
    }
    //------------------------------------
    // loadUser method
    //------------------------------------
    /**
     * loads an ATG Profile into the current session
     * authenticating to an ATG repository
     * by taking the given user name.
     **/
    protected void loadUser(DynamoHttpServletRequest pRequest, String pUserId) {
        // The remote user is set before the session check, so the request carries the SSO user
        // even when the session already holds that login.
        pRequest.setRemoteUser(pUserId);

        String sessionUserId = getSessionProfileLogin(pRequest);
        vlogDebug("Session UserId: {0}", sessionUserId);

        // The comparison ignores case, so a login that differs from the session login only in case
        // keeps the current session and profile.
        if (!pUserId.equalsIgnoreCase(sessionUserId)) {
            if (sessionUserId != null) {
                // remove session connected with previous SSO session
                vlogDebug("removing session connected with previous SSO session: {0}", pRequest.getSession().getId());
                // A different user already holds this session, so that session is invalidated
                // before the new identity is assumed; getSession() then creates a fresh session
                // for it.
                ServletUtil.invalidateSessionsAndSessionNameContexts(pRequest, pRequest.getSession(false), true);
                pRequest.getSession();
            }

            IdentityManager identityManager = getProfileTools().getUserLoginManager().getIdentityManager(pRequest);
            identityManager.assumeIdentityByLogin(pUserId);

            // Force LDAP reload
            Profile profileObject = (Profile) pRequest.resolveName(getProfilePath(), false);
            // An LDAP reload is forced only when an LDAP profile service is configured and the
            // profile resolves, so that cached LDAP data for the new identity is not reused.
            if (profileObject != null && mLDAPProfileServices != null) {
              // force LDAP reload for Profile in current session
              mLDAPProfileServices.invalidateProfile(profileObject.getDataSource());
            }
        }
    }

    //------------------------------------
    // getSessionProfileLogin
    //------------------------------------
    /**
     * Allows to retrieve Login of the Session associated with the current Http Request
     * Returns null in the following cases:
     *			- session not created
     *			- session created but user has not logged in yet
     *			- session and user login are present but the session is in the process of being invalidated (logout)
     **/
    protected String getSessionProfileLogin(DynamoHttpServletRequest pRequest) {

        String sessionUserId = null;

        // obtain current session
        HttpSession session = pRequest.getSession(false);
        if (session != null) {
            // if session is not null, the user might be logged in
            vlogDebug("Session associated with current request: {0}; isNew: {1}", session.getId(), session.isNew());

            // obtain the profile in the current session
            Object profileObject = pRequest.resolveName(getProfilePath(), false);
            vlogDebug("Profile associated with current request: {0}", profileObject);

            // ensure profile object is valid
            if ((profileObject instanceof Profile) && (!((Profile) profileObject).isTransient())) {
                sessionUserId =
                        (String) ((Profile) profileObject).getPropertyValue(getProfileTools().getPropertyManager()
                                .getLoginPropertyName());
            }
        } else {
            vlogDebug("Session associated with current request is null");
        }

        vlogDebug("returning sessionUserId: {0}", sessionUserId);
        return sessionUserId;
    }

    //------------------------------------
    // isLogoutRequestFromSSO
    //------------------------------------
    /**
     * check to see if request if a client request
     * to log out from SSO
     **/
    protected boolean isLogoutRequestFromSSO(DynamoHttpServletRequest pRequest) {

        // read ssoLogoutParam and convert to boolean
        String ssoLogoutParam = pRequest.getParameter("lightweightSSOLogout");
        vlogDebug("ssoLogoutParam: {0}", ssoLogoutParam);
        // Any value other than "true", ignoring case, and a missing parameter both give false.
        boolean isSsoLogout = new Boolean(ssoLogoutParam).booleanValue();

        // Strips the context path, so for context "/app" and URI "/app/logout/x" the path checked
        // is "/logout/x". Both the flag and the path prefix must match for the request to count as
        // a logout.
        String requestPath = pRequest.getRequestURI().substring(pRequest.getContextPath().length());
        if (isSsoLogout && requestPath.startsWith(getLightweightSSOTools().getBccLogoutPath())) {
            return true;
        } else {
            return false;
        }
    }
    
    //------------------------------------
    // checkKeepAlive
    //------------------------------------
    /**
     * This method does the following things:
     * 		- Check to see if we have a TGTid stored in the session.
     * 			- If so, do we need to call KeepAlive?
     * 				- if so, then fire a new thread to make the call 
     * 				  and asynchronously handle the reply.
     **/
    protected void checkKeepAlive(DynamoHttpServletRequest pRequest) {
    	
    	// get the session, if it exists
    	HttpSession session = pRequest.getSession(false);
    	if (session == null) {
    		// there is nothing to do
    		return;
    	}
    	
    	// check for our tgt id
    	String ticketId = (String) session.getAttribute(getLightweightSSOTools().getTGTParameterName());
		if (ticketId == null) {
			// Not a SSO logged in user, so do nothing...
    		return;
    	}
    	
    	// Get the lastKeepAliveTime
    	long lastKeepAliveCall = ((Long)session.getAttribute(mLastKeepAliveAttributeName)).longValue();
    	vlogDebug("lastKeepAliveTime = {0}",lastKeepAliveCall);
    	
    	// what is the current time?
    	long currentTime = System.currentTimeMillis();
    	vlogDebug("currentTime = {0}",currentTime);
    	
    	// has the time elapsed
    	if(currentTime - lastKeepAliveCall < getKeepAlivePollingFrequency()*1000*60){
    		// time since last call has not exceeded configured period, so return
    		return;
    	}
    	
    	// Ok, we should make a call. Lets find out if this is a logout...
    	String servletPath = pRequest.getServletPath();
    	String queryString = pRequest.getQueryString();
    	String requestURI = pRequest.getRequestURI();
    	// is this a logout call?
    	if((requestURI != null && requestURI.toUpperCase().indexOf(getRequestURILogoutString())>-1) || // requestURI
   	 	   (servletPath != null && servletPath.toUpperCase().indexOf(getServletPathLogoutString())>-1) || // servletPath
    	   (queryString != null && queryString.toUpperCase().indexOf(getQueryStringLogoutString())>-1)){ // queryString
    		// Skip wasting time on keep alive, this is on the way to being logged out..
    		return;
    	}
    	
    	// ok lets make a call and set the lastKeepAliveTime
    	session.setAttribute(mLastKeepAliveAttributeName, System.currentTimeMillis());
    	// The call runs on its own thread so the request never waits on the SSO server. The thread
    	// keeps a reference to the session and may change it after the request has ended.
    	MakeKeepAliveCall makeKeepAliveCall = new MakeKeepAliveCall(session, ticketId);
    	Thread t = new Thread(makeKeepAliveCall);
    	t.start();
    }
    
    //------------------------------------------
    // Class: MakeKeepAliveCall
    //------------------------------------------
    private class MakeKeepAliveCall implements Runnable {
    	HttpSession mHttpSession;
    	String mTicketId;
    	
    	public MakeKeepAliveCall(HttpSession pHttpSession, String pTicketId){
    		mHttpSession = pHttpSession;
    		mTicketId = pTicketId;
    	}
    	
    	public void run() {
    		vlogDebug("LightweightSSOServlet: MakeKeepAliveCall.run() called");
    		        	
    		URL keepAliveURL = null;
    		try {
    			// If the URL cannot be built, the error is logged and keepAliveURL stays null. The
    			// first attempt then fails with a NullPointerException, which the IOException
    			// handler does not catch.
    			keepAliveURL = new URL(getLightweightSSOTools().createSsoKeepAliveURL());
    		} catch (MalformedURLException mue){
                vlogError("Error constructing Keep Alive Servlet URL. {0}", mue.getMessage());
    		}    		    			

    		// loop until we get a reply or depletes the number of attempts (configurable)
    		for (int i=0; i<getKeepAliveAttempts(); i++ ){
    			vlogDebug("Attempt {0} to call the KeepAlive Servlet", (i+1));

    			BufferedReader in = null;
    			String reply = null;
    			try {
    				HttpURLConnection connection = (HttpURLConnection) keepAliveURL.openConnection();
    				// The same timeout applies to connecting and to reading; the default is 5000
    				// ms.
    				connection.setConnectTimeout(getKeepAliveTimeout());
    				connection.setReadTimeout(getKeepAliveTimeout());
    				// The ticket is sent as a request header whose name is the TGT parameter name,
    				// not as a query parameter.
    				connection.setRequestProperty(getLightweightSSOTools().getTGTParameterName(), mTicketId);
    				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));    			
    				// Handle case of NULL line
    				reply = StringUtils.extractStringIfBlank(in.readLine(), null);    				 

    				vlogDebug("Got reply from KeepAliveServlet: {0}", reply);
    			}
    			catch (IOException ioe){
    				vlogError("IOException: {0}", ioe.getMessage());    					
    			} 
    			finally{
    				if (in != null){
    					try {
    						in.close();    					
    					} catch (IOException ioe){
    						vlogError("Error in makeKeepAliveCall(): {0}", ioe.getMessage());
    					}
    				}
    			}
    			// if we received a reply, check whether the ticket is still valid
    			if (!StringUtils.isEmpty(reply)) {
    				// If it returns YES, then there is nothing more to do, we can just return
    				if ( reply.startsWith(getLightweightSSOTools().getSSOYesReply()) ){
    					return;
       				}
    				// If it returns NO, then the ticket isn't valid and we need to clean up the ticket from the 
    				// TGT parameter name and the lastKeepAliveAttributeName
    				else if ( reply.startsWith(getLightweightSSOTools().getSSONoReply()) ){
                        // A no reply ends the retries at once, since another attempt would not
                        // make the ticket valid again.
                        break;
    				}
    			}			
    		}
    		
    		// If we have gotten to this point, we attempted but were not successful to validate the ticket.
    		// So we want to remove it. They can try again with a new login.
            mHttpSession.removeAttribute(getLightweightSSOTools().getTGTParameterName());
            mHttpSession.removeAttribute(mLastKeepAliveAttributeName);
    		
    	}
    }
    
}
