package atg.userprofiling.preview;

import atg.beans.PropertyNotFoundException;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.Base64;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.dtm.UserTransactionDemarcation;
import atg.nucleus.GenericService;
import atg.nucleus.PostStartupAction;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.service.preview.AutoLoginParamGenerator;
import atg.service.preview.PreviewUtils;
import atg.service.util.CurrentDate;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.servlet.pipeline.PrePassRequestPipelineableServlet;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileRequestProcessor;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.dms.DPSMessageSource;

import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * This class overrides the default behavior of ProfileRequestProcessor. For
 * preview requests it swaps a profile to the preview datasource identified
 * by the repository item id parameter.
 * 
 * @see atg.userprofiling.preview.PreviewCriteria
 */
public class PreviewProfileRequestProcessor extends GenericService implements ProfileRequestProcessor, AutoLoginParamGenerator
{
	//-------------------------------------
	// class version string

	public static String CLASS_VERSION =
			"$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewProfileRequestProcessor.java#4 $$Change: 1179550 $";

	
	public static String ATTR_PREVIEW_ITEM = "atg.preview.item";
	public static String PARAM_FORCE_PREVIEW = "atgForcePreview";
	public static String PARAM_PROJECT_ID = "project";
	public static String PARAM_PROJECT_CONFIRMATION = "projectConf";
	public static String PARAM_CURRENT_DATE = "previewDate";
	public static String KEEP_PREVIEW_DATE = "keepPreviewDate";
	static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
	private static ResourceBundle sResourceBundle = 
    LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
	public static String ATTR_PREVIEW_REQUEST = "atg.preview.request";
	protected static final long MILLIS_IN_A_DAY = 86400000;

	//-------------------------------------
	// member variables

	
	//-------------------------------------
	/**
	 * The PreviewCriteria instance.  This can be configured to choose
	 * where to do preview.  It must be set; the service does not
	 * start without it.
	 */
	private PreviewCriteria mPreviewCriteria = null;

	//-------------------------------------
	/**
	 * The name of the parameter that, when set to "true", forces a
	 * request to be treated as a preview one.
	 */
	private String mForcePreviewParam = PARAM_FORCE_PREVIEW;

	//-------------------------------------
	// properties

	//-------------------------------------
	/**
	 * The preview profile repository to use.
	 */
	private Repository mPreviewRepository = null;

	//-------------------------------------
	/**
	 * The item type of the profile to get from the repository.
	 */
	private String mPreviewItemType = null;

	//-------------------------------------
	/**
	 * the cached anonymous profile
	 */
	private MutableRepositoryItem mAnonProfile;

	//-------------------------------------
	/**
	 * Whether login messages are fired when a non-anonymous preview
	 * item is set as the datasource.
	 */
	private boolean mSendLoginEvents;

	//----------------------------------------------------------------------------
	public void setSendLoginEvents (boolean pSendLoginEvents)
	{
		mSendLoginEvents = pSendLoginEvents;
	}

	//----------------------------------------------------------------------------
	public boolean isSendLoginEvents ()
	{
		return mSendLoginEvents;
	}

	//-------------------------------------
	/**
	 * the project servlet path, resolved at startup when no project
	 * servlet is set.
	 */
	String mProjectServletPath = "/atg/dynamo/servlet/dafpipeline/ProjectServlet";

	//-------------------------------------
	/**
	 * the project servlet.  If null, no project servlet invocation
	 * occurs.
	 */
	PrePassRequestPipelineableServlet mProjectServlet;

	//----------------------------------------------------------------------------
	public void setProjectServletPath (String pProjectServletPath)
	{
		mProjectServletPath = pProjectServletPath;
	}

	//----------------------------------------------------------------------------
	public String getProjectServletPath ()
	{
		return mProjectServletPath;
	}

	//----------------------------------------------------------------------------
	public void setProjectServlet (PrePassRequestPipelineableServlet pProjectServlet)
	{
		mProjectServlet = pProjectServlet;
	}

	//----------------------------------------------------------------------------
	public PrePassRequestPipelineableServlet getProjectServlet ()
	{
		return mProjectServlet;
	}

	//-------------------------------------
	/**
	 * the current date service path
	 */
	private String mCurrentDatePath = "/atg/dynamo/service/PreviewCurrentDate";

	//-------------------------------------
	/*
	 * this is the optional preview event source that is notified
	 * when a preview starts.
	 */
	private PreviewEventSource mPreviewEventSource;
	
	//-------------------------------------
	/**
	 * The PreviewTools instance.
	 */
	private PreviewTools mPreviewTools;

	//-------------------------------------
	/**
	 * The DPSMessageSource instance.
	 */
	private DPSMessageSource mDPSMessageSource;

	//-------------------------------------
	/*
	 * A repository used to look up the project of the request and
	 * its workspace.
	 */
	private Repository mPublishingRepository;

	/*
	 * Identifies a value of the id parameter that identifies an
	 * anonymous request.  When this is provided, we will create a preview
	 * datasource dynamically.
	 */
	private String mAnonymousPreviewIdValue;

	private String mAutoLoginParamName;
	private boolean mEnableAutoLogin;
	private ProfileTools mProfileTools;
	private String mAutoLoginEncoding;
  private PreviewConstants mPreviewConstants;

	//----------------------------------------------------------------------------
	public void setCurrentDatePath (String pCurrentDatePath)
	{
		mCurrentDatePath = pCurrentDatePath;
	}

	//----------------------------------------------------------------------------
	public String getCurrentDatePath ()
	{
		return mCurrentDatePath;
	}

	//----------------------------------------------------------------------------
	/**
	 * Sets the preview criteria class for selecting preview versus non-preview
	 * requests.
	 */
	public void setPreviewCriteria (PreviewCriteria pPreviewCriteria)
	{
		mPreviewCriteria = pPreviewCriteria;
	}

	//----------------------------------------------------------------------------
	/**
	 * Returns the preview criteria class.
	 */
	public PreviewCriteria getPreviewCriteria ()
	{
		return mPreviewCriteria;
	}

	//----------------------------------------------------------------------------
	public void setForcePreviewParam (String pForcePreviewParam)
	{
		mForcePreviewParam = pForcePreviewParam;
	}

	//----------------------------------------------------------------------------
	public String getForcePreviewParam ()
	{
		return mForcePreviewParam;
	}

	//----------------------------------------------------------------------------
	/**
	 * Sets the name of the parameter that identifies the repository
	 * item id.
	 */
	public void setRepositoryItemIdParam (String pRepositoryItemIdParam)
	{
	  getPreviewConstants().setRepositoryItemIdParam(pRepositoryItemIdParam);
	}

	//----------------------------------------------------------------------------
	/**
	 * Return the name of the parameter that identifies the repository
	 * item id.
	 */
	public String getRepositoryItemIdParam ()
	{
		return getPreviewConstants().getRepositoryItemIdParam();
	}

	//----------------------------------------------------------------------------
	/**
	 * Sets the repository that contains preview profiles.
	 */
	public void setPreviewRepository (Repository pPreviewRepository)
	{
		mPreviewRepository = pPreviewRepository;
	}

	//----------------------------------------------------------------------------
	/**
	 * Gets the repository that contains preview profiles.
	 */
	public Repository getPreviewRepository ()
	{
		return mPreviewRepository;
	}

	//----------------------------------------------------------------------------
	/**
	 * Sets the item type of the profile to get from the repository.
	 */
	public void setPreviewItemType (String pPreviewItemType)
	{
		mPreviewItemType = pPreviewItemType;
	}

	//----------------------------------------------------------------------------
	/**
	 * Gets the item type of the profile to get from the repository.
	 */
	public String getPreviewItemType ()
	{
		return mPreviewItemType;
	}

	//----------------------------------------------------------------------------
	public void setPreviewEventSource (PreviewEventSource pPreviewEventSource)
	{
		mPreviewEventSource = pPreviewEventSource;
	}

	//----------------------------------------------------------------------------
	public PreviewEventSource getPreviewEventSource ()
	{
		return mPreviewEventSource;
	}

	//----------------------------------------------------------------------------
	/**
	 * Sets the PreviewTools instance.
	 */
	public void setPreviewTools (PreviewTools pPreviewTools)
	{
		mPreviewTools = pPreviewTools;
	}

	//----------------------------------------------------------------------------
	/**
	 * Gets the PreviewTools instance.
	 */
	public PreviewTools getPreviewTools ()
	{
		return mPreviewTools;
	}

	//----------------------------------------------------------------------------
	/**
	 * Sets the DPSMessageSource instance.
	 */
	public void setDPSMessageSource (DPSMessageSource pDPSMessageSource)
	{
		mDPSMessageSource = pDPSMessageSource;
	}

	//----------------------------------------------------------------------------
	/**
	 * Gets the DPSMessageSource instance.
	 */
	public DPSMessageSource getDPSMessageSource ()
	{
		return mDPSMessageSource;
	}


	//----------------------------------------------------------------------------
	/**
	 * Sets the publishing repository that contains projects.
	 */
	public void setPublishingRepository (Repository pPublishingRepository)
	{
		mPublishingRepository = pPublishingRepository;
	}

	//----------------------------------------------------------------------------
	/**
	 * Gets the publishing repository that contains projects.
	 */
	public Repository getPublishingRepository ()
	{
		return mPublishingRepository;
	}

	//----------------------------------------------------------------------------
	/**
	 * Sets the anonymous preview id value
	 */
	public void setAnonymousPreviewIdValue (String pAnonymousPreviewIdValue)
	{
		mAnonymousPreviewIdValue = pAnonymousPreviewIdValue;
	}

	//----------------------------------------------------------------------------
	/**
	 * Gets the anonymous preview id value
	 */
	public String getAnonymousPreviewIdValue ()
	{
		return mAnonymousPreviewIdValue;
	}

	//----------------------------------------------------------------------------
	public void setAutoLoginParamName (String pAutoLoginParamName)
	{
		mAutoLoginParamName = pAutoLoginParamName;
	}

	//----------------------------------------------------------------------------
	public String getAutoLoginParamName ()
	{
		return mAutoLoginParamName;
	}

	//----------------------------------------------------------------------------
	public void setEnableAutoLogin (boolean pEnableAutoLogin)
	{
		mEnableAutoLogin = pEnableAutoLogin;
	}

	//----------------------------------------------------------------------------
	public boolean isEnableAutoLogin ()
	{
		return mEnableAutoLogin;
	}

	//----------------------------------------------------------------------------
	/**
	 * Set the ProfileTools instance.
	 */
	public void setProfileTools (ProfileTools pProfileTools)
	{
		mProfileTools = pProfileTools;
	}

	//----------------------------------------------------------------------------
	/**
	 * get the ProfileTools instance.
	 */
	public ProfileTools getProfileTools ()
	{
		return mProfileTools;
	}

	//----------------------------------------------------------------------------
	/**
	 * Set the autologin encoding value.
	 */
	public void setAutoLoginEncoding (String pAutoLoginEncoding)
	{
		mAutoLoginEncoding = pAutoLoginEncoding;
	}

	//----------------------------------------------------------------------------
	/**
	 * get the autologin encoding value.
	 */
	public String getAutoLoginEncoding ()
	{
		return mAutoLoginEncoding;
	}

  
  //-----------------------------------
  /**
   * @beaninfo description: The PreviewConstants object that holds the
   * repository item id parameter name.
   **/
  public void setPreviewConstants(PreviewConstants pPreviewConstants) {
    mPreviewConstants = pPreviewConstants;
  }

  //-----------------------------------
  /**
   * @beaninfo description: The PreviewConstants object that holds the
   * repository item id parameter name.
   **/
  public PreviewConstants getPreviewConstants() {
    return mPreviewConstants;
  }


	//----------------------------------------------------------------------------
	/**
	 * Called at startup time.  Validates the criteria and the preview
	 * repository, and registers a post-startup action to find the
	 * ProjectServlet servlet if it is not set.
	 */
	public void doStartService ()
		throws ServiceException
	{
		// validate properties.
		if (mPreviewCriteria == null) {
			throw new ServiceException("FIXME - missing criteria");
		}

		// validate the preview repository
		if (mPreviewRepository == null) {
			throw new ServiceException(
				ResourceUtils.getMsgResource(
					"MISSING_PREVIEW_REP", MY_RESOURCE_NAME, sResourceBundle));
		}

		// we need to find the project servlet
		if (mProjectServlet == null && getProjectServletPath () != null) {
			getNucleus().addPostStartupAction(new PostStartupAction() {

          public void performAction() {
            mProjectServlet = (PrePassRequestPipelineableServlet) resolveName (getProjectServletPath ());
          }

			});
		}

		super.doStartService ();
	}

	//----------------------------------------------------------------------------
	/**
	 * If this is a preview request based on the PreviewCriteria, sets the
	 * preview data source.
	 */
	public boolean processProfileRequest (Profile pProfile, DynamoHttpServletRequest pRequest)
		throws ServletException
	{
		boolean success = true;

		if (isLoggingDebug()) {
			logDebug ("Request path is: " + pRequest.getRequestURI());
		}

		try {
      // Find current date's service first so that we may properly pass it
      // to setPreviewCurrentDate.
      CurrentDate currentDateObj = null;
      
      currentDateObj = (CurrentDate)pRequest.resolveName(getCurrentDatePath(), false);

			// Determine if this request is eligible for preview.
			if (!mPreviewCriteria.shouldDoPreview (pRequest) && !"true".equals(pRequest.getParameter(getForcePreviewParam()))) {
				// This is not a preview request.
				vlogDebug ("Request path {0} is not a preview one.",
										 pRequest.getRequestURI());
			}
			else {
				// This is a preview request, in that it wants to see items as
				// if it were a preview user.
				vlogDebug ("Request path {0} is a preview one.",
										 pRequest.getRequestURI());

				// if we are already simulating the time, then we will choose to use that
				// time going forward.  This will cause setPreviewCurrentDate() down below
				// to use it, and will also cause that that particular value is not unset
				// in the cleanup hook
				if ((currentDateObj != null) && currentDateObj.isTimeSet ()) {
					pRequest.setAttribute (KEEP_PREVIEW_DATE, true);
				}
				
				success = setPreviewDataSource (pProfile, pRequest);
			
				// now that we got the preview context assocated with the session, we
				// can check if there's a time configured in that session to use.
				setPreviewCurrentDate (pProfile, pRequest);				
				
				// mark in the request that we are doing preview for later pipeline queries
				pRequest.setAttribute (ATTR_PREVIEW_REQUEST, "true");
				
        // If the preview context is different, we will
        // need to clear the preview data source.
        PreviewContext previewContext =
          mPreviewTools.getPreviewContext(pRequest);
        
        // If there is no preview context, then this request
        // is invalid. No need to do further checks. 
        if (previewContext == null)
          // Make sure to clear the preview data source
          pRequest.setAttribute(PreviewUtils.ATTR_CLEAR_PREVIEW_DATA, true);
        else 
        {
          // If the session ID is different from the old session ID,
          // it means we have navigated to a different preview
          String previewSessionId =
            pRequest.getQueryParameter(PreviewUtils.PREVIEW_SESSION_ID_PARAM);
          String oldPreviewSesionId =
            previewContext.getPreviewSessionId();
          if (oldPreviewSesionId == null ||
            (previewSessionId != null &&
            !previewSessionId.equals(oldPreviewSesionId)))
          {
            previewContext.setPreviewSessionId(previewSessionId);
            pRequest.setAttribute(PreviewUtils.ATTR_CLEAR_PREVIEW_DATA, true);
          }
          
          // Clear the preview data if the old project ID was different
          // from the new project ID. Do not execute code when it was a 
          // non-project preview
          String projectId = pRequest.getParameter(PARAM_PROJECT_ID);
 				  Boolean hasParameter = false;
 				  if(projectId!=null)
 					 hasParameter= true;
 				  else projectId = "";
 				  
          if (!projectId.equals(previewContext.getPreviewProjectId())
          		&& hasParameter)
          {
            pRequest.setAttribute(PreviewUtils.ATTR_CLEAR_PREVIEW_DATA, true);
           
          previewContext.setPreviewProjectId(projectId);
          }
        }
      }
		} catch (RepositoryException exc) {
			throw new ServletException(exc);
		}
		return success;
	}

	//----------------------------------------------------------------------------
	/**
	 * The <code>cleanup()</code> method resets the preview data source
	 * and, unless it is to be kept, the preview current date, for
	 * preview requests.
	 * 
	 * @param pProfile the profile to clean up. 
	 * @param pRequest the current request.
	 */
	public void cleanup (Profile pProfile, DynamoHttpServletRequest pRequest)
		throws ServletException
	{
		// if this is a preview request, cleanup the preview impacting variables
		// in this pipeline hook
		if (mPreviewCriteria.shouldDoPreview (pRequest) ||
				"true".equals(pRequest.getParameter(getForcePreviewParam()))) {
			
			if (pProfile != null) {
				// null out the local datasource so that when the profile goes to repost
				// the datasource doesn't come with it
				pProfile.setDataSourceLocal (null);
			}

			// keep the preview currentDate only if the request marked it to be kept
			Object keepCurrentDate = pRequest.getAttribute (KEEP_PREVIEW_DATE);
			
			if (keepCurrentDate == null) {
				// unset the time as date on the PreviewCurrentDate service
				unsetPreviewCurrentDate (pRequest);
			}
		}
	}

	//----------------------------------------------------------------------------
	/**
	 * Returns the result of the profile operation.
	 * Sets the profile's data source local to the preview item designated
	 * by the repository item id parameter, or to the item stored in the
	 * current preview context if no parameter is given.
	 * 
	 * @param pRequest pRequest used for the profile request operation.
	 * @param pProfile pProfile used for the profile opreation.
	 */
	private boolean setPreviewDataSource (Profile pProfile, DynamoHttpServletRequest pRequest)
		throws ServletException, RepositoryException
	{
		boolean success = true;
		
		if (pProfile == null) {
			vlogDebug (
				"Profile for request {0} is empty.",
				pRequest.getRequestURL ());
			return success;
		}

		// get the item to view as, which can be null
		String itemId = pRequest.getParameter(getRepositoryItemIdParam());
		boolean anonymous = false;
		
		// do autologin before doing preview logic.  This is because some of the security
		// based stuff will need to be correct before checks later in preview happen
		boolean loggedIn = false;

		// if autologin is enabled, attempt to autologin
		if (isEnableAutoLogin ()) {
			loggedIn = attemptAutoLogin (pProfile, pRequest);
		}
		
  	// if already logged in, keep the session that way
		if (! loggedIn && ! pProfile.isTransient ()) {
			loggedIn = true;
		}

		// ensure the user is logged in, otherwise 403
		if (! loggedIn) {
      String loginErrorMessage = ResourceUtils.getMsgResource(
        "LOGIN_REQUIRED_FOR_PREVIEW", MY_RESOURCE_NAME,
        sResourceBundle, pRequest.getRequestURL().toString());

      logError(loginErrorMessage);
			
			try {
				pRequest.getResponse ().sendError (HttpServletResponse.SC_FORBIDDEN, loginErrorMessage);
			} catch (IOException e) {
				logError (e);
			}

			return false;
		}

		// for all calls to the preview module, check the project and 
		// project confirmation to ensure they match.  Without this, it is easy
		// to preview any request that can enter through the preview module
		// by simply appending a project ID.
		if (! checkProjectConfirmation (pRequest)) {
			vlogDebug (
				"Project id and project confirmation doesn't match each other for request {0}.",
				pRequest.getRequestURL());
			return false;
		}
		
		// call the project servlet.
		if (mProjectServlet != null) {
			try {
				mProjectServlet.prePassRequest
				(pRequest,
				 (atg.servlet.DynamoHttpServletResponse)pRequest.getResponse(),
				 getAbsoluteName());
			} catch (java.io.IOException e) {
				throw new ServletException(e);
			}
		}
		
		String workspaceId = getWorkspaceId(pRequest);

		if((itemId != null) && (getAnonymousPreviewIdValue() != null) &&
			 (itemId.equals(getAnonymousPreviewIdValue()))) {
			anonymous = true;
		}

		if (isLoggingDebug()) {
			logDebug("PreviewServlet item query parameters: " +
							 "itemId= " + itemId);
		}

		PreviewContext previewContext =
			mPreviewTools.getPreviewContext(pRequest);
		
		// set the workspace on our prev context
		if (previewContext == null) {
			vlogDebug (
				"There is no preview context. Request URL {0}",
				pRequest.getRequestURL ());
			return success;
		} else {
			previewContext.setWorkspaceId(workspaceId);

			vlogDebug("Setting preview context workspace ID to {0}.",
								workspaceId);
		}

		// this means the "default" preview user
		if (itemId == null) {
			// get the preview item out of the preview context, which can be null
			RepositoryItem item = previewContext.getPreviewItem();

			if (item == null) {
				if (isLoggingDebug()) {
					logDebug ("No preview item for session, therefore not swapping");
				}
			} else {
				if (isLoggingDebug())
					logDebug ("Setting preview datasource to: " + item);
				pProfile.setDataSourceLocal (item);
			}

			return success;
		}
		
		RepositoryItem previewItem = null;

		if (anonymous) {
			// If this happens to be for the same anon user this
			// session, just reuse it.
			RepositoryItem sessionItem = previewContext.getPreviewItem();
			if((sessionItem != null) && (itemId != null) &&
				 (itemId.equals(sessionItem.getPropertyValue("login")))) {
				if (isLoggingDebug()) {
					logDebug ("Setting preview datasource to: " + sessionItem);
				}
				pProfile.setDataSourceLocal (sessionItem);
				getProfileTools().setAnonymousSecurityStatus(pProfile);
				return success;
			}
			previewItem = createAnonymousProfile(itemId);
		} else {
			// get the item from the repository
			previewItem = (mPreviewItemType == null) ?
				mPreviewRepository.getItem(itemId) :
				mPreviewRepository.getItem(itemId, mPreviewItemType);
		}

		if (previewItem == null) {
			throw new ServletException(
				ResourceUtils.getMsgResource(
					"INVALID_REPOSITORY_ID", MY_RESOURCE_NAME, sResourceBundle,
					new Object[]{itemId}));
		}
		else {
			// Save the item in the context.
			if (isLoggingDebug()) {
				logDebug("Saving preview item in session");
			}

			previewContext.setPreviewItem(previewItem);
			
			// and push into the profile as the current data source
			if (isLoggingDebug())
				logDebug ("Setting preview datasource to: " + previewItem);

			pProfile.setDataSourceLocal (previewItem);

			if (! anonymous) {
				getProfileTools().setLoginSecurityStatus (pProfile, pRequest);
			}

			if (mDPSMessageSource != null && ! anonymous && isSendLoginEvents ()) {
				mDPSMessageSource.fireLoginMessage(previewItem.getRepositoryId());
			}

			if (mPreviewEventSource != null) {
				mPreviewEventSource.sendStartPreviewEvent (previewContext);
			}
			
		}	
		
		return success;
	}

	//-------------------------------------
	/**
	 * Pushes a preview-specific time as the "current time" used by the
	 * current date service.  The date comes from the request parameter
	 * (milliseconds, "plus" followed by a number of days, or "-1" to reset)
	 * or else from the preview context.
	 * 
	 * @param pProfile the Profile object
	 * @param pRequest the current request
	 * @return if a preview current date has been set into the current date service.
	 */
	protected boolean setPreviewCurrentDate (Profile pProfile, DynamoHttpServletRequest pRequest)
	{
		boolean success = false;

		if (pRequest == null) {
			return success;
		}

    Date currentDate = null;
		// get the date to use from the request parameter
		String currentDateString = pRequest.getParameter(PARAM_CURRENT_DATE);
		boolean dateIsSet = (currentDateString != null);
		boolean dateNotBlank = ! StringUtils.isEmpty (currentDateString); 

		// try to get the prev ctx, which must be available at this level
		// if not, back out
		PreviewContext previewContext = mPreviewTools.getPreviewContext(pRequest);
		if (previewContext == null)
			return success;
		
		if (dateIsSet) {
			Long currentDateLong = null;
			
			if (dateNotBlank) {
				if (currentDateString.startsWith ("plus")) {
					String daysString = currentDateString.substring (4);
					Integer daysIntObj = null;

					try {
						daysIntObj = Integer.valueOf(daysString);
					} catch (NumberFormatException e) {
						logError(e);
					}

					if (daysIntObj != null) {
						int daysInt = daysIntObj.intValue();
						long plusTime = System.currentTimeMillis () + (daysInt * MILLIS_IN_A_DAY);
						currentDateLong = new Long (plusTime);
					}
					
				} else if (currentDateString.equals ("-1")) {
					currentDate = null;
					previewContext.setCurrentDate (currentDate);
					
					// Ensure that we no longer set the current date. We will restore to default time.
					// Get the current date
					
					CurrentDate currentDateObj = null;
					currentDateObj = (CurrentDate)pRequest.resolveName (getCurrentDatePath ());

					if (currentDateObj != null) {
						// set the time onto the time as date
						currentDateObj.setTimeAsDate(currentDate);
						success = true;
					}					
				} else {
					try {
						currentDateLong = Long.valueOf (currentDateString);
					} catch (NumberFormatException e) {
						logError(e);
					}
				}

				if (currentDateLong != null) {
					currentDate = new Date (currentDateLong.longValue());
				}
			}

			previewContext.setCurrentDate (currentDate);

		} else {
			// use previously set date
			currentDate = previewContext.getCurrentDate ();
		}

		// now set the current date if its set
		if (currentDate != null) {

			// Get the current date service
			CurrentDate currentDateObj = null;
			currentDateObj = (CurrentDate)pRequest.resolveName (getCurrentDatePath ());

			if (currentDateObj != null) {
				// set the time onto the time as date
				currentDateObj.setTimeAsDate(currentDate);
				success = true;
			}
		}
		
		return success;
	}

	//-------------------------------------
	/**
	 * Unsets the preview current date
	 * 
	 * @param pRequest the current request
	 * @return always true.
	 */
	protected boolean unsetPreviewCurrentDate (DynamoHttpServletRequest pRequest)
	{
		boolean success = false;

		CurrentDate currentDateObj = null;
		currentDateObj = (CurrentDate)pRequest.resolveName (getCurrentDatePath (), false);

		if (currentDateObj != null) {
			currentDateObj.setTimeAsDate (null);
		}
		
		success = true;
		return success;
	}


	//-------------------------------------
	/*
	 * Create an anonymous preview profile.
	 * 
	 * (This is only implemented for a mutable preview
	 * repository.)
	 */
	protected RepositoryItem createAnonymousProfile (String pId)
		throws RepositoryException
	{
		if (mAnonProfile == null) {
			MutableRepository repository = null;

			// Ensure that we have something to work with.

			if (getPreviewRepository() == null) {
				return null;
			}

			// Ensure that the preview repository is mutable.
			if (!(getPreviewRepository() instanceof MutableRepository)) {
				return null;
			}

			if (StringUtils.isEmpty(getPreviewItemType())) {
				return null;
			}

			UserTransactionDemarcation xa = new UserTransactionDemarcation ();
			if (xa == null) {
				return null;
			}

			repository = (MutableRepository) getPreviewRepository();
      
			mAnonProfile =
       repository.createItem(getPreviewItemType());
      
			// Set the login to be the repository item id 
			mAnonProfile.setPropertyValue("login", pId);
      
			// Set the security status to 0.
			mAnonProfile.setPropertyValue("securityStatus", new Integer(0));
		}

		return mAnonProfile;
	}

	//-------------------------------------
	/*
	 * Figure out if this session belongs to a publishing workspace.
	 */
	protected String getWorkspaceId (DynamoHttpServletRequest pRequest)
	{
		String workspaceId = null;
		Repository pubRepository = getPublishingRepository();

		if (pubRepository != null && pRequest != null) {
			String projectId = pRequest.getParameter(PARAM_PROJECT_ID);

			if (StringUtils.isEmpty(projectId)) {
				// If no project id, then not in a workspace.
				return null;
			}

			try {
				RepositoryItem projectItem =
					pubRepository.getItem(projectId, "project");
        
				Object wsIdValue = projectItem.getPropertyValue("workspace");

				if (wsIdValue != null) {
					workspaceId = (String) wsIdValue;
				}
			}
			catch (RepositoryException e) {
				logError(e);
			}
		}

		return workspaceId;
	}

	//-------------------------------------
	/*
	 * make sure that, if the request specifies a project, it also provides
	 * a project confirmation that decodes to the same project ID.
	 */
	protected boolean checkProjectConfirmation (DynamoHttpServletRequest pRequest)
	{
		boolean valid = false;
		
		String projectId = pRequest.getParameter (PARAM_PROJECT_ID);
		String projectConf = pRequest.getParameter (PARAM_PROJECT_CONFIRMATION);

		
		// if the project ID is empty, we can assume this isn't a project request
		// and just affirm that there's no attempt in the request at projecting preview
		if (StringUtils.isEmpty (projectId)) {
			return true;
		}

		// if its not empty and the confirmation is not set, we do not have a preview
		// request
		if (StringUtils.isEmpty (projectConf)) {
			return false;
		}

		String projectConfClean = Base64.decodeToString (projectConf);

		// if the project ID equals the project confirmation, we are set!
		if (projectId.equals (projectConfClean)) {
			valid = true;
		} else {
			valid = false;
		}

		return valid;
	}

	//-------------------------------------
	/*
	 * attempt to autologin this user
	 */
	protected boolean attemptAutoLogin (Profile pProfile, DynamoHttpServletRequest pRequest)
	{
		boolean loginSuccess = false;

		String autoLoginParamName = getAutoLoginParamName ();

		// do autologin if configured
		if (pProfile != null && ! StringUtils.isEmpty (autoLoginParamName)) {
			String autoLoginText = pRequest.getParameter (autoLoginParamName);

			// if there is no param having a value, there's nothing more to do
			if (StringUtils.isEmpty (autoLoginText)) {
				return false;
			}
			
			try {
				// decode the base64'd login param: the login, a colon and the keyed hash
				// of the user's profile id that generateAutoLoginParamValue adds
				String login = Base64.decodeToString (autoLoginText);
				int hashStart = login.lastIndexOf (':');

				// get the profile tools, which can know how to log this login ID in
				// and set the login status.
				ProfileTools profileTools = getProfileTools ();

				if (profileTools == null) {
					return false;
				}

				RepositoryItem profileItem = (hashStart < 0) ? null :
					profileTools.getItem (login.substring (0, hashStart), null);

				// only a hash made with this server's cookie hash key logs the user in
				if (profileItem == null || ! java.security.MessageDigest.isEqual (
							login.substring (hashStart + 1).getBytes (),
							profileTools.getCookieManager ().hashProfileId (profileItem.getRepositoryId ()).getBytes ())) {
					return false;
				}

				// use the found profile item as the datasource
				pProfile.setDataSource (profileItem);
				profileTools.assumeSecurityIdentity (pProfile);

				// set the logged in security status
				profileTools.setLoginSecurityStatus (pProfile, pRequest);

				loginSuccess = true;

			} catch (java.util.regex.PatternSyntaxException e) {
				logError (e);
			} catch (RepositoryException e) {
				logError (e);
			}

			return loginSuccess;
		} else {
			return false;
		}
	}


	//----------------------------------------------------------------------------
	/**
	 * generate the name of a parameter that could be provided with this configured autologin
	 * parameter name.
	 */
	public String generateAutoLoginParamName ()
	{
		return getAutoLoginParamName ();
	}

	//----------------------------------------------------------------------------
	/**
	 * return a generated autologin parameter value for the current user.
	 * to do so, we must first find the current user, and get the login ID
	 * on them.
	 */
	public String generateAutoLoginParamValue ()
	{
		// we must first find the current user
		RepositoryItem profile = ServletUtil.getCurrentUserProfile ();

		// if the profile is null, no one is logged in!
		if (profile == null) {
			return null;
		}

		String autoLoginParamValue = null;
		
		// we must now find the current user login name
		if (getProfileTools () == null) {
			return null;
		}

		try {
			String login = getProfileTools ().getLogin (profile);

			// if there's no login for this user, return null, not an ID
			if (StringUtils.isEmpty (login)) {
				return null;
			}
			
			// base64 encode the login with the keyed hash of the profile id, which
			// attemptAutoLogin checks, and then URL encode it so that it
			// can be passed as a parameter value.
			String loginClean = Base64.encodeToString (login + ":" +
				getProfileTools ().getCookieManager ().hashProfileId (profile.getRepositoryId ()));
			String loginFinalClean = java.net.URLEncoder.encode (loginClean,
																													 getAutoLoginEncoding ());
			autoLoginParamValue = loginFinalClean;

		} catch (PropertyNotFoundException e) {
			logError (e);
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			logError (e);
			return null;
		}
		
		return autoLoginParamValue;
	}
}
