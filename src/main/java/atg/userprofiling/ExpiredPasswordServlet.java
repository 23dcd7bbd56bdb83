package atg.userprofiling;

import atg.servlet.DefaultMimeTyper;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.MimeTyper;
import atg.servlet.ServletUtil;
import atg.servlet.minimal.WebApplicationInterface;
import atg.servlet.pipeline.InsertableServletImpl;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;

//--------------------------------------------------------------------------------------------
/**
 * This servlet checks to see if the user's password has expired. If it has, it redirects them
 * to the change password page.
 **/
public class  ExpiredPasswordServlet extends InsertableServletImpl
{
    //---------------------------------------------
    // member variables
    //---------------------------------------------
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ExpiredPasswordServlet.java#3 $$Change: 1174377 $";
    private boolean mEnabled = false;
    private String[] mNonRedirectMimeTypes;
    private MimeTyper mMimeTyper;

    //---------------------------------------------
    // property: Enable
    //---------------------------------------------
    public boolean isEnabled() { return mEnabled;}
    public void setEnabled(boolean pEnabled) {mEnabled = pEnabled;}

    //-------------------------------------
    /**
     * Sets the array of mime types that should not cause a redirect to redirectPath
     * while the password is expired.
     * 
     * If null then no mime types will prevent expired password checking.
     * 
     * @param pNonRedirectMimeTypes the new non-redirect mime types
     */
    public void setNonRedirectMimeTypes(String[] pNonRedirectMimeTypes) {
      mNonRedirectMimeTypes = pNonRedirectMimeTypes;
    }

    //-------------------------------------
    /**
     * Gets the array of mime types that should not cause a redirect to redirectPath
     * while the password is expired.
     * 
     * If null then no mime types will prevent expired password checking.
     * 
     * @return the non-redirect mime types
     */
    public String[] getNonRedirectMimeTypes() {
      return mNonRedirectMimeTypes;
    }

    //-------------------------------------
    /**
     * Returns the value of property mimeTyper.
     * 
     * @return value of property mimeTyper.
     */
    public MimeTyper getMimeTyper() {
      return mMimeTyper;
    }
    
    //-------------------------------------
    /**
     * Sets the mimeTyper property.
     * 
     * @param pMimeTyper  the value of the mimeTyper property
     */
    public void setMimeTyper(MimeTyper pMimeTyper) {
      mMimeTyper = pMimeTyper;
    }
    
    //--------------------------------------------------------------------------------------
    /**
     * This session var lets us know if the password is expired
     */
    private String mPasswordExpiredSessionParam = "passwordexpired";
    public String getPasswordExpiredSessionParam(){return mPasswordExpiredSessionParam;}
    public void setPasswordExpiredSessionParam(String pPasswordExpiredSessionParam){mPasswordExpiredSessionParam = pPasswordExpiredSessionParam;}


    //--------------------------------------------------------------------------------------
    /**
     * The number of days a password stays valid after it was changed.
     */
    private int mPasswordValidForNumDays = 120;
    public int getPasswordValidForNumDays(){return mPasswordValidForNumDays;}
    public void setPasswordValidForNumDays(int pPasswordValidForNumDays){mPasswordValidForNumDays = pPasswordValidForNumDays;}

    
    //--------------------------------------------------------------------------------------
    /**
     * The path, relative to the context path, that users with an expired password are
     * redirected to.
     */
    private String mRedirectPath = "";
    
    public String getRedirectPath(){return mRedirectPath;}
    public void setRedirectPath(String pRedirectpath){mRedirectPath = pRedirectpath;}

    //--------------------------------------------------------------------------------------------
    /**
     * The last time the webapp required all users to update their password.
     */
    private Date mForcePasswordUpdateTimestamp = null;
    public Date getForcePasswordUpdateTimestamp(){return mForcePasswordUpdateTimestamp;}
    public void setForcePasswordUpdateTimestamp(Date pForcePasswordUpdateTimestamp){mForcePasswordUpdateTimestamp = pForcePasswordUpdateTimestamp;}
    
    //--------------------------------------------------------------------------------------
    /**
     * This is a String [] of the exact local urls that may still be accessed while the password
     * is expired. They are compared against the pathInfo of the request as opposed to the
     * requestURI.  For example, http://203.0.113.10/myapp/forgotpassword.jsp becomes
     * /forgotpassword.jsp  (note the leading slash).
     *   
     * If not set then no local urls are allowed.
     */
    private String[] mLocalUrlsToAllow = null;
    public String[] getLocalUrlsToAllow(){return mLocalUrlsToAllow;}
    public void setLocalUrlsToAllow(String[] pLocalUrlsToAllow){ mLocalUrlsToAllow = pLocalUrlsToAllow;}
    
    //--------------------------------------------------------------------------------------
    /**
     * This is the name of the form element that we check for when we let users through, so
     * that submissions of the change password form are not redirected.
     */
    private String mChangePwdFormElementName = "/atg/userprofiling/ProfileFormHandler.changePassword";
    public String getChangePwdFormElementName(){return mChangePwdFormElementName;}
    public void setChangePwdFormElementName(String pChangePwdFormElementName){mChangePwdFormElementName = pChangePwdFormElementName;}

    //--------------------------------------------------------------------------------------
    /**
     * This is the value to check for for pass-through.
     * 
     */
    private String mChangePwdFormElementValue = "save";
    public String getChangePwdFormElementValue(){return mChangePwdFormElementValue;}
    public void setChangePwdFormElementValue(String pChangePwdFormElementValue){mChangePwdFormElementValue = pChangePwdFormElementValue;}

    //---------------------------------------------
    // method: service
    //---------------------------------------------
    /*
     * Verifies if the user's password has expired. If it has, then redirect them.
     */
    @Override
    public void service
    (DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException 
    {
        if (isEnabled())
        {
            // Subclasses may change the redirect path here for each request, so this hook runs
            // before the path is checked for null or empty below.
            setRedirectPath(pRequest, pResponse);

            if (isLoggingDebug()) {
              // log the requestURI for debugging
              logDebug("pRequest.getRequestURI() = " + pRequest.getRequestURI());
            }
            // An empty or null redirect path turns off the redirect entirely, while the request is
            // still passed on at the end of the method.
            boolean redirectPathNotSet = false;
            if ((getRedirectPath() == null) ||
                (getRedirectPath().equals(""))) {
              if (isLoggingWarning()) {
                logWarning("redirectPath property is null.  This must be configured " +
                           "in /atg/userprofiling/ExpiredPasswordService for " +
                           "expired password functionality to be functional.");
              }
              redirectPathNotSet = true;
            }

            String changepwdformpostparam = null;
            if (isLoggingDebug()) {
              logDebug("Session object is " + pRequest.getSession().toString() + " " +
                       pRequest.getSession().hashCode());
            }
            // The session attribute is expected to hold a Boolean; another type in this attribute
            // would throw a ClassCastException here. A missing attribute counts as not expired.
            Boolean passwordExpired = (Boolean) pRequest.getSession().getAttribute(mPasswordExpiredSessionParam);
            if (isLoggingDebug()) {
              if (passwordExpired != null) {
                logDebug("session var passwordexpired is : " + passwordExpired.booleanValue());
              }
              else {
                logDebug("session var passwordexpired is NULL");
              }
            }
            if ((passwordExpired != null) && 
                (passwordExpired.booleanValue() == true) &&
                !redirectPathNotSet) {
              
              // now check to see if someone is trying to access a allowed url, these are things
              // you need if you are asked to change your password

              boolean requestInLocalUrlsToAllow = false; // this is the local urls to allow
              // A null allow list is treated as empty, so no path info matches it.
              String[] localUrlsToAllow = (getLocalUrlsToAllow() == null) ? new String[0] : getLocalUrlsToAllow();
              for (int i=0; i < localUrlsToAllow.length; i++) {
                // Requests with no path info never match an allowed url, even when the list holds
                // an empty string.
                if ((pRequest.getPathInfo() != null) &&
                    pRequest.getPathInfo().equals(localUrlsToAllow[i])) {
                  requestInLocalUrlsToAllow = true;
                }
              }

              // A submission of the change password form must pass through, or the user could
              // never leave the expired state. The match on the value is exact and case sensitive.
              changepwdformpostparam = pRequest.getParameter(getChangePwdFormElementName());
              boolean requestIsFromChangePwdForm = false;
              if ((changepwdformpostparam != null)&&
                  changepwdformpostparam.equals(getChangePwdFormElementValue())) {
                requestIsFromChangePwdForm = true;
              }

              boolean requestIsRedirect = false;
              // This matches on the end of the URI, so a request for the redirect page itself is
              // not redirected again, which would loop.
              if (pRequest.getRequestURI().endsWith(pRequest.getContextPath()+getRedirectPath())) {
                requestIsRedirect = true;
              }
              
              // All four exemptions must be false before a redirect happens. The mime type check
              // comes last because it is the most costly.
              if (!requestIsRedirect && !requestIsFromChangePwdForm && !requestInLocalUrlsToAllow
                  && !isNonRedirectMimeType(pRequest)) {
                if (isLoggingDebug()) {
                  logDebug("Password is expired redirecting to " + pRequest.getContextPath() + getRedirectPath());
                }
                // If an earlier servlet already completed the response, no second redirect is
                // sent; the check after this block then skips passRequest as well.
                if (!pResponse.isResponseComplete()) {
                  pResponse.sendLocalRedirect(pRequest.getContextPath() + getRedirectPath(), pRequest);
                }
              }
            }
        }

        // pass the request on only if a redirection hasnt occurred
        if (!pResponse.isResponseComplete() ) {
          // This runs whether or not the servlet is enabled; only a completed response stops the
          // pipeline.
          passRequest(pRequest, pResponse);
        }
    }

    /**
     * Is this a mime type that we shouldn't be checking for the need for an expired password for.  
     * 
     * @param pRequest the servlet request
     *
     * @return true if mime type doesn't allow redirection
     */
    private boolean isNonRedirectMimeType(DynamoHttpServletRequest pRequest) {
      WebApplicationInterface webApp = pRequest.getWebApplication();
      // Inside an include the included resource's path is used, not the outer request's path.
      boolean bInInclude = ServletUtil.inInclude(pRequest);
      String pathTranslated = ServletUtil.getCurrentPathTranslated(pRequest, bInInclude);
      if (pathTranslated == null)
        pathTranslated = ServletUtil.getCurrentPathInfo(pRequest, bInInclude);

        // The servlet path fallback applies only outside a Dynamo J2EE server and only when both
        // earlier lookups gave nothing.
        if (!ServletUtil.isDynamoJ2EEServer ()) {
            // outside a Dynamo J2EE server fall back to the servlet path
            if (pathTranslated == null || pathTranslated.length () == 0)
                pathTranslated = ServletUtil.getCurrentServletPath(pRequest, bInInclude);
        }

      // With no path to type, the request is not exempt, so the expired password redirect can
      // still apply.
      if(pathTranslated  == null)
        return false;

      String mimeType = null;
      
      if (webApp != null) {
        // The web application's own mime typer comes first; the configured mimeTyper is used only
        // when it yields null.
        MimeTyper webAppMimeTyper = webApp.getMimeTyper();
        mimeType = webAppMimeTyper.getMimeType(pathTranslated);
      }

      if (mimeType == null) {
        // The configured mimeTyper must be set whenever the web application gives no type, or this
        // call throws a NullPointerException.
        MimeTyper mimeTyper = getMimeTyper();
        if(pathTranslated != null)
          mimeType = mimeTyper.getMimeType(pathTranslated);
        // A DefaultMimeTyper's default type is used as a last resort, so it can also exempt
        // unknown extensions if it is listed.
        if ((mimeType == null) && 
            (mimeTyper instanceof DefaultMimeTyper)) {
          mimeType = ((DefaultMimeTyper) mimeTyper).getDefaultMimeType();
        }
      }

      if (mimeType != null) {
        // assume redirection is allowed
        boolean isNonRedirect = false;
        int i = 0;
  
        // loop through mime types and stop if we find a non-redirect mime type
        while (!isNonRedirect && mNonRedirectMimeTypes != null && i < mNonRedirectMimeTypes.length) {
          if (mimeType.equals(mNonRedirectMimeTypes[i]))
            isNonRedirect = true;
          i++;
        }
      
        return isNonRedirect;
      }
      else {
        // if we don't know the mime type then we'll allow checking for expired password
        return false;
      }
    }
    
    
    //------------------------------------------------------------------------------------
    /**
     * Hook for subclasses to set the redirect path for the given request.
     * Does nothing by default.
     */
    public void setRedirectPath(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse){
      
    }
    

}
