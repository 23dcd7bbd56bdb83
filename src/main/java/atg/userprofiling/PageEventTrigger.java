package atg.userprofiling;

import atg.core.net.URLUtils;
import atg.core.util.StringUtils;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ParameterName;
import atg.repository.RepositoryItem;
import atg.service.event.EventDistributor;
import atg.service.webappregistry.WebApp;
import atg.service.webappregistry.WebAppRegistry;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userprofiling.dms.DPSMessageSource;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This component sends events to indicate that a scenario has gone through
 * a set of events. The events are the requests to the page in the scenario
 * and a click-through from another scenario to this scenario. Both the
 * source and destination of the click-through event can be set as the
 * scenario is composed by multiple pages and websites.
 *
 * <p>The source scenario url is taken from the dreferrer param, or from
 * the Referer header when that param is absent.
 *
 * <p> This component sends the following events:
 *
 * <dl>
 *
 * <dt>atg.userprofiling.PageEvent</dt> 
 *
 *   <dd>Sent through the event distributor when a page is viewed
 *
 * <dt>page visit message
 *
 *   <dd>Fired through the message source when a page is viewed
 *
 * <dt>click-through message
 *
 *   <dd>Fired through the message source when the user arrives through
 *   a click-through link
 *
 * </dl>
 *
 * @beaninfo
 *        description: This component sends events to indicate that a scenario
 *                     has gone through a set of events. The events are the
 *                     path to the page in the scenario and a click-through
 *                     from another scenario to this scenario.The source of
 *                     the click-through event can be set as the scenario is
 *                     composed by multiple pages and websites.
 */
public class PageEventTrigger {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PageEventTrigger.java#3 $$Change: 1174377 $";

    
    // Identifier used to separate the application name from the application
    // relative path in the scenario path info.
    public static final String SCENARIO_PATH_INFO_SEPARATOR = ":";

    /**
     * Marks the end of the URL scheme; removePrePathInfoFromURI cuts everything up to the next "/"
     * after it.
     */
    static final String PRE_DOMAIN = "://";
    static final String DEFAULT_SOURCE_PARAM_NAME = "dsource";
    static final String DEFAULT_REFERRER_PARAM_NAME = "dreferrer";
    static final String DEFAULT_PROFILE_ID_PARAM_NAME = "clickprofileid";

    //-------------------------------------
    // properties
    //-------------------------------------
    /**
     * Resolved component name of the profile component.
     **/
    ComponentName mProfileComponentName = null;

    /**
     * Parameter name of the click-through source parameter.
     **/
    ParameterName mClickThroughSourceParameterName = 
        ParameterName.getParameterName(DEFAULT_SOURCE_PARAM_NAME);

    /**
     * Parameter name of the click-through referrer parameter.
     **/  
    ParameterName mClickThroughReferrerParameterName = 
        ParameterName.getParameterName(DEFAULT_REFERRER_PARAM_NAME);

    /**
     * Parameter name of the click-through profile id parameter.
     **/  
    ParameterName mClickThroughProfileIdParameterName = 
        ParameterName.getParameterName(DEFAULT_PROFILE_ID_PARAM_NAME);

    //-------------------------------------
    // property: WebAppRegistry
    WebAppRegistry mWebAppRegistry;

    /**
     * Set the WebAppRegistry instance to lookup the web applications
     * installed in this environment. The web application registry is used
     * to determine the scenario path info of the click-through source.
     **/
    public void setWebAppRegistry(WebAppRegistry pWebAppRegistry) {
        mWebAppRegistry=pWebAppRegistry;
    }
    /**
     * Returns the WebAppRegistry instance to lookup the web applications
     * installed in this environment. The web application registry is used
     * to determine the scenario path info of the click-through source.
     **/
    public WebAppRegistry getWebAppRegistry() {
        return mWebAppRegistry;
    }

    //-------------------------------------
    // property: distributor
    EventDistributor mDistributor;
    public void setDistributor(EventDistributor pValue) {
        mDistributor = pValue;
    }
    public EventDistributor getDistributor() {
        return mDistributor;
    }

    /**
     * Name of request parameter that holds the referring scenario
     **/
    String mClickThroughSourceParameter=DEFAULT_SOURCE_PARAM_NAME;

    /**
     * Name of request parameter that holds the referring scenario
     **/
    public void setClickThroughSourceParameter (String pClickThroughSourceParameter) {
        // The name string and its ParameterName are kept in step. A null name clears the
        // ParameterName, which sendClickThroughEvent calls getName on.
        mClickThroughSourceParameter = pClickThroughSourceParameter;
	if (pClickThroughSourceParameter != null) {
            mClickThroughSourceParameterName = 
            ParameterName.getParameterName(pClickThroughSourceParameter);
	} else {
            mClickThroughSourceParameterName = null;
	}    
    }

    /**
     * Name of request parameter that holds the referring scenario
     **/
    public String getClickThroughSourceParameter () {
        return mClickThroughSourceParameter;
    }


    /**
     * String that specifies the HTTP parameter name for the referrer URL 
     **/
    String mClickThroughReferrerParameter=DEFAULT_REFERRER_PARAM_NAME;

    /**
     * String that specifies the HTTP parameter name for the referrer URL
     **/
    public void setClickThroughReferrerParameter (String pClickThroughReferrerParameter) {
        mClickThroughReferrerParameter = pClickThroughReferrerParameter;
	// Keeps the ParameterName in step with the name, which the click-through path reads through
	// getName.
	if (pClickThroughReferrerParameter != null) {
            mClickThroughReferrerParameterName = 
            ParameterName.getParameterName(mClickThroughReferrerParameter);
	} else {
            mClickThroughReferrerParameterName = null;
	}
    }

    /**
     * String that specifies the HTTP parameter name for the referrer URL
     **/
    public String getClickThroughReferrerParameter () {
        return mClickThroughReferrerParameter;
    }

    /**
     * Name of request parameter that holds the referring scenario's user
     **/
    String mClickThroughProfileIdParameter=DEFAULT_PROFILE_ID_PARAM_NAME;

    /**
     * Name of request parameter that holds the referring scenario's user
     **/
    public void setClickThroughProfileIdParameter (String pClickThroughProfileIdParameter) {
        mClickThroughProfileIdParameter = pClickThroughProfileIdParameter;
	// Keeps the ParameterName in step with the name, which is read on every request-based
	// click-through.
	if (pClickThroughProfileIdParameter != null) {
            mClickThroughProfileIdParameterName = 
            ParameterName.getParameterName(mClickThroughProfileIdParameter);
	} else {
            mClickThroughProfileIdParameterName = null;
	}
    }

    /**
     * Name of request parameter that holds the referring scenario's user
     **/
    public String getClickThroughProfileIdParameter () {
        return mClickThroughProfileIdParameter;
    }

    /**
     * The path of the profile component.
     * @beaninfo description: The path of the profile component.
     **/
    String mProfilePath;

    /**
     * The path of the profile component.
     * @beaninfo description: The path of the profile component.
     **/
    public void setProfilePath(String pProfilePath) {
        // The component name is resolved once here. A null path disables profile lookup for page
        // views and the profile fallback for click-throughs.
        mProfilePath = pProfilePath;
	if (mProfilePath != null) {
            mProfileComponentName = ComponentName.getComponentName(mProfilePath);
	} else {
            mProfileComponentName = null;
	}
    }

    public String getProfilePath() {
        return mProfilePath;
    }

    /**
     * Number of PageEvents sent by this component (totalled over
     * the lifetime of the component). It is not incremented for
     * page visit messages or click through events.
     * @beaninfo description: Number of page viewed events sent by this component
     **/
    long mNumPageViewedEvents = 0;

    /**
     * Number of PageEvents sent by this component (totalled over
     * the lifetime of the component). It is not incremented for
     * page visit messages or click through events.
     **/
    public long getNumPageViewedEvents() {
	return mNumPageViewedEvents;
    }

    /**
     * Number of click through events sent by this component (totalled over
     * the lifetime of the component).
     * @beaninfo description: Number of click through events sent by this component
     **/
    long mNumClickThroughEvents = 0;

    /**
     * Number of click through events sent by this component (totalled over
     * the lifetime of the component).
     **/
    public long getNumClickThroughEvents () {
	return mNumClickThroughEvents;
    }

    //-------------------------------------
    // Page and click through event properties

    /**
     * If set to true then the page name will have the URI arguments
     * (the arguments following the "?") removed. Clear it to allow those
     * arguments to be included in the page names in those events.
     * @beaninfo description: Determines if URI argumnents in the page name
     *   are excluded
     **/
    boolean mRemoveURIArguments = true;
    public void setRemoveURIArguments(boolean pRemoveURIArguments) { mRemoveURIArguments = pRemoveURIArguments; }

    /**
     * If set to true then the page name will have the URI arguments
     * (the arguments following the "?") removed.
     **/
    public boolean isRemoveURIArguments() { return mRemoveURIArguments; }

    /**
     * Which part of the request do we use for
     * creating the page and click-through
     * event's pageURL value.
     **/
    boolean mUsePathInfo = false;

    /**
     * Set to false to use the request URI as the value for the
     * pageURL property of the page view and click-through events.
     * Set to true to use the path info part of the request as the
     * value for pageURL.
     * @beaninfo description: Determines if the path info is used as the page
     *   name (<code>true</code>), or if the full URI is used (<code>false</code>).
     **/
    public void setUsePathInfo(boolean pUsePathInfo) { mUsePathInfo = pUsePathInfo; }

    /**
     * Returns the usePathInfo property
     **/
    public boolean getUsePathInfo () { return mUsePathInfo; }

    //-------------------------------------
    // property: MessageSource

    /**
     * Event message source used to initiate transactional messages
     * from DPS data.
     * @beaninfo description: Event source used send transaction messages
     **/
    DPSMessageSource mMessageSource;

    /**
     * Event message source.
     * @beaninfo description: Event source used send transaction messages
     **/
    public void setMessageSource(DPSMessageSource pMessageSource) {
	mMessageSource = pMessageSource;
    }

    /**
     * Event message source.
     * @beaninfo description: Event source used send transaction messages
     **/
    public DPSMessageSource getMessageSource () {
	return mMessageSource;
    }
    
    //-------------------------------------
    /**
     * a list of mime types that are page
     * requests that should not generate page count
     * events.
     **/
    String[] mNoPageEventMimeTypes;
    /**
     * Entries are compared exactly with the request mime type; null excludes no page by type.
     */
    public void setNoPageEventMimeTypes(String[] pNoPageEventMimeTypes) { mNoPageEventMimeTypes = pNoPageEventMimeTypes; }
    public String[] getNoPageEventMimeTypes() { return mNoPageEventMimeTypes; }
    
    //---------------------------------------------------------------------------
    /**
     * separator for multiple sources
     **/        
    String mSourceNameDelimiter = ",";
    
    //---------------------------------------------------------------------------
    /**
     * Set the source name delimiter.
     **/
    public void setSourceNameDelimiter(String pSourceNameDelimiter) {
        // Each character of this string acts as a separator when source names are split.
        mSourceNameDelimiter = pSourceNameDelimiter;
    }
    //---------------------------------------------------------------------------
    /**
     * Returns the source name delimiter.
     **/
    public String getSourceNameDelimiter() {
        return mSourceNameDelimiter;
    }
    //-------------------------------------
    boolean mRemoveClickThroughURIArguments = true;
    /**
     * Applies to both the source and destination names of a click-through; page views use
     * removeURIArguments instead.
     */
    public void setRemoveClickThroughURIArguments(boolean pRemoveClickThroughURIArguments) { mRemoveClickThroughURIArguments = pRemoveClickThroughURIArguments;  }
    public boolean isRemoveClickThroughURIArguments() { return mRemoveClickThroughURIArguments; }

    //-------------------------------------
    // Should we fire events for pages that are included in another page?
    boolean mNoIncludedPages = false;
    /**
     * Set if pages included by other pages should NOT generate page
     * visit events.
     * @beaninfo description: Indicates if events should be fired for included
     *    pages or not
     **/
    public void setNoIncludedPages(boolean pNoIncludedPages) { mNoIncludedPages=pNoIncludedPages; }
    public boolean isNoIncludedPages() { return mNoIncludedPages; }

    //-------------------------------------
    // Should we not fire events for redirected pages?
    // Currently this logic just looks for the _requestid parameter and if it
    // occurs ia known to be a redirected page.
    boolean mNoRedirectedPages = false;

    /**
     * Set if pages which have been redirected should NOT fire events or not
     * @beaninfo description: Indicates if redirected pages should fire events
     *   or not.
     **/
    public void setNoRedirectedPages(boolean pNoRedirectedPages) {
        mNoRedirectedPages=pNoRedirectedPages;
    }
    public boolean isNoRedirectedPages() { return mNoRedirectedPages; }



    //------------------------------------------------------
    /**
     * Sends a clickThrough event for the current request.  The clickThrough
     * sources are read from the click-through source query parameter.
     * @param pRequest page that is requesting event transmission
     **/
    public void sendClickThroughEvent(DynamoHttpServletRequest pRequest) {
        

        if (pRequest != null) {

            //Block the very common case where no source parameters passed, no notifications needed
            String sourceNames = pRequest.getQueryParameter (mClickThroughSourceParameterName.getName ());
            // Most requests carry no source parameter, so this returns before any parsing or
            // profile lookup, and no click-through is sent.
            if (StringUtils.isBlank (sourceNames))
                return;
                
            // Scenario source name allows delimiter containing names for multiple sources
            sourceNames = sourceNames.trim ();
            // Without the delimiter, the whole trimmed value is the single source name.
            String[] sourceNamesArray = { sourceNames };
            // The presence check looks for the whole delimiter string, but StringTokenizer splits
            // on each of its characters, so a multi-character delimiter only splits a value that
            // contains it intact.
            if (sourceNames.indexOf (mSourceNameDelimiter) != -1) {
                Vector sourceNamesVec = new Vector ();
                // The tokenizer skips empty pieces and blank ones are dropped below, so with ","
                // the value "a, b,,c" yields {"a", "b", "c"}.
                StringTokenizer st = new StringTokenizer (sourceNames, mSourceNameDelimiter);
                String token = null;
                while (st.hasMoreTokens ()) {
                    token = st.nextToken ();
                    if (!StringUtils.isBlank (token))
                        sourceNamesVec.addElement (token.trim ());
                }            
                // A value made only of delimiters and spaces, such as ",  ,", leaves no names, so
                // nothing is sent.
                if (sourceNamesVec.size () <= 0)
                    return;
                sourceNamesArray = new String [sourceNamesVec.size ()];
                sourceNamesVec.copyInto(sourceNamesArray);    	            
            }            
            sendClickThroughEvent (pRequest, sourceNamesArray); 
        }
    }


    //------------------------------------------------------
    /**
     * Sends a clickthrough for the current request with a list of source
     * names for multiple click through sources.
     * @param pRequest page that is requesting event transmission
     * @param pSourceNames click through sources (one or multiple).
     **/
    public void sendClickThroughEvent(DynamoHttpServletRequest pRequest, String[] pSourceNames) {
        String sourcePath = pRequest.getQueryParameter(mClickThroughReferrerParameterName.getName());
        // The referrer parameter wins over the Referer header. Only the header has its scheme and
        // host removed, so a full URL in the parameter will not match a context root below.
        if (StringUtils.isEmpty(sourcePath)) {
            sourcePath = pRequest.getHeader("Referer");
            sourcePath = removePrePathInfoFromURI(sourcePath);
        }
        // Remove any URI arguments
        if (!StringUtils.isEmpty(sourcePath)) {
            // With the flag set, "/shop/cart.jsp?x=1" becomes "/shop/cart.jsp". The same flag
            // governs the destination name on the next line, so source and destination are trimmed
            // or kept together.
            sourcePath = mRemoveClickThroughURIArguments ? URLUtils.stripURIArgs(sourcePath) : sourcePath;
        }
        // The destination comes from this request, using path info or the request URI as
        // usePathInfo selects.
        String destinationPath = getRequestPageName(pRequest, mRemoveClickThroughURIArguments);

        // The path info used for the source path and destination path includes
        // an application name component to provide some context for the page.
        String sourceScenarioPathInfo = null;
        String destinationScenarioPathInfo = null;
        String SLASH = "/";

        // Build the scenario path info for the source (the referring URL).
        if (pRequest != null && sourcePath != null) {
            String sourceApplicationName = null;
            String sourceRelativePath = null;

            // Search for the first matching web application registered in the
            // application registry.
            WebAppRegistry appreg = getWebAppRegistry();
            // The registry must be set whenever a source path exists, because it is used here
            // without a check.
            Map appMap = appreg.getWebApps();
            if (appMap != null) {
                Collection allApps = appMap.values();
                if (allApps != null) {
                    Iterator appIterator = allApps.iterator();

                    // The first application whose context root is a plain string prefix of the
                    // source path wins. With overlapping roots such as "/" and "/shop", the
                    // iteration order of the map values decides the match.
                    while (appIterator.hasNext()) {
                        WebApp app = (WebApp) appIterator.next();
                        String appContext = app.getContextRoot();

                        if (appContext == null) {
                            // An application without a context root is skipped, and this warning
                            // is printed on every click-through that reaches it.
                            System.err.println("**** Warning\t"+new Date()+"\tPageEventTrigger\tNo context root exists for the application "+app);
                            continue;
                        }

                        // If the application context does not start with a
                        // leading forward slash '/', then add it so that
                        // the startsWith method can be used for matching.
                        appContext = appContext.startsWith(SLASH) ? appContext : SLASH + appContext;

                        // Check if the source page belongs to this application.
                        if (sourcePath.startsWith(appContext)) {
                            // Extract and remember the name of the application
                            // as this has to be used in the scenario-relative path
                            // info.
                            sourceApplicationName = app.getName();

                            // Extract and remember the remainder of the path from
                            // the application context.
                            sourceRelativePath = sourcePath.substring(appContext.length());
                            // For example, context root "shop" is normalised to "/shop", so
                            // "/shop/cart.jsp" in application "store" gives "store:/cart.jsp"
                            // below.
                            break;
                        }
                    }
                }
            }

            if (sourceApplicationName != null && sourceRelativePath != null) {
                sourceScenarioPathInfo = sourceApplicationName + SCENARIO_PATH_INFO_SEPARATOR + sourceRelativePath;
            } else {
                // With no matching application, the source path info falls back to the plain path,
                // without the separator.
                sourceScenarioPathInfo = sourcePath;
            }
        }

        // Build the scenario path info for the destination (currently viewed page).
        if (pRequest != null && destinationPath != null) {
            // The destination uses the current servlet context rather than the registry, since the
            // viewed page is served by this application.
            String destinationApplicationName = ServletUtil.getCurrentServletContextName(pRequest);
            String destinationContext = ServletUtil.getCurrentContextPath(pRequest);
            String destinationRelativePath = null;

            if (destinationContext != null) {
                // The leading slash keeps the prefix test consistent with the source side. An
                // empty context becomes "/", which then strips the page's own leading slash,
                // turning "/home.jsp" into "home.jsp".
                if (!destinationContext.startsWith("/")) {
                    destinationContext = "/" + destinationContext;    
                }

                if (destinationPath.startsWith(destinationContext)) {
                    destinationRelativePath = destinationPath.substring(destinationContext.length());
                } else {
                    // A page outside the context keeps its full path as the relative part.
                    destinationRelativePath = destinationPath;
                }
            }

            if (destinationApplicationName != null && destinationRelativePath != null) {
                destinationScenarioPathInfo = destinationApplicationName + SCENARIO_PATH_INFO_SEPARATOR + destinationRelativePath;
            } else {
                // Without a context name or context path, the destination path info is the plain
                // page path.
                destinationScenarioPathInfo = destinationPath;
            }
        }

        sendClickThroughEvent(pRequest, sourcePath, destinationPath, sourceScenarioPathInfo, destinationScenarioPathInfo, pSourceNames);
    }

    /**
     * Sends a clickthrough for the current request with a list of source names for multiple
     * click through sources specified as a string array.
     * @param pRequest page that is requesting event transmission
     * @param pSourcePath path to source of the click through
     * @param pDestinationPath path to destination of the click through
     * @param pSourceNames list of click through source(s).
     **/
    public void sendClickThroughEvent(DynamoHttpServletRequest pRequest,
                                      String pSourcePath,
                                      String pDestinationPath,
                                      String[] pSourceNames) {
        sendClickThroughEvent(pRequest,
                              pSourcePath,
                              pDestinationPath,
                              null,
                              null,
                              pSourceNames);
    }
    
    /**
     * Sends a clickthrough for the current request with a list of source names for multiple
     * click through sources specified as a string array.
     * @param pRequest page that is requesting event transmission
     * @param pSourcePath path to source of the click through
     * @param pDestinationPath path to destination of the click through
     * @param pSourceScenarioPathInfo scenario-relative path to source of the click through
     * @param pDestinationScenarioPathInfo scenario-relative path to destination of the click through
     * @param pSourceNames list of click through source(s).
     **/
    public void sendClickThroughEvent(DynamoHttpServletRequest pRequest,
                                      String pSourcePath,
                                      String pDestinationPath,
                                      String pSourceScenarioPathInfo,
                                      String pDestinationScenarioPathInfo,
                                      String[] pSourceNames) {
        // An explicit profile id parameter takes precedence over the profile component and is sent
        // as a string id.
        String profileId = pRequest.getQueryParameter(mClickThroughProfileIdParameterName.getName());
        if (!StringUtils.isEmpty(profileId)) {
            // getSession() creates a session when none exists, so a click-through with a profile
            // id always leaves the request with a session.
            sendClickThroughEvent(pSourcePath, 
                                  pDestinationPath, 
                                  pSourceScenarioPathInfo, 
                                  pDestinationScenarioPathInfo, 
                                  pSourceNames, 
                                  profileId,
                                  pRequest.getSession().getId(),
                                  ServletUtil.getParentSessionId(pRequest));
        } 
        else {
            RepositoryItem profile = null;
            // Without a profile path, or when the profile does not resolve, no click-through is
            // sent and the counter stays unchanged.
            if (getProfilePath() != null) {
                // attempt to determine the profile
                profile = (RepositoryItem) pRequest.resolveName(mProfileComponentName,false);
                if (profile != null) {
                    sendClickThroughEvent(pSourcePath, 
                                          pDestinationPath, 
                                          pSourceScenarioPathInfo,
                                          pDestinationScenarioPathInfo, 
                                          pSourceNames, 
                                          profile,
                                          pRequest.getSession().getId(),
                                          ServletUtil.getParentSessionId(pRequest));
                }
            }    
        }
    }

    /**
     * This method sends the click through event with a specified profile ID
     **/
    public void sendClickThroughEvent(String pSourcePath, 
                                      String pDestinationPath, 
                                      String [] pSourceNames, 
                                      String pProfileId) {        
        sendClickThroughEvent(pSourcePath, 
                              pDestinationPath, 
                              null,
                              null,
                              pSourceNames, 
                              pProfileId);
    }

    /**
     * This method sends the click through event with a specified profile ID
     **/
    public void sendClickThroughEvent(String pSourcePath, 
                                      String pDestinationPath, 
                                      String pSourceScenarioPathInfo,
                                      String pDestinationScenarioPathInfo,
                                      String [] pSourceNames, 
                                      String pProfileId) {        
        sendClickThroughEvent(pSourcePath, 
                              pDestinationPath, 
                              pSourceScenarioPathInfo,
                              pDestinationScenarioPathInfo,
                              pSourceNames, 
                              pProfileId,
                              null,
                              null);
    }
    
    /**
     * This method fires the click through.
     **/
    public void sendClickThroughEvent(String pSourcePath, String pDestinationPath,
                                      String pSourceScenarioPathInfo,
                                      String pDestinationScenarioPathInfo,
                                      String [] pSourceNames, 
                                      RepositoryItem pProfile,
                                      String pSessionId,
                                      String pParentSessionId) {
      
        // The message source must be set before any click-through is sent.
        mMessageSource.fireClickThroughMessage (pSourcePath, pDestinationPath, pSourceScenarioPathInfo, pDestinationScenarioPathInfo, pSourceNames, pProfile, pSessionId, pParentSessionId);
        // The counter advances only after the message source returns, so an exception from it
        // leaves the count unchanged.
        mNumClickThroughEvents++;
    }

    public void sendClickThroughEvent(String pSourcePath, String pDestinationPath,
                                      String pSourceScenarioPathInfo,
                                      String pDestinationScenarioPathInfo,
                                      String [] pSourceNames, 
                                      String pProfileId,
                                      String pSessionId,
                                      String pParentSessionId) {      
        mMessageSource.fireClickThroughMessage (pSourcePath, pDestinationPath, pSourceScenarioPathInfo, pDestinationScenarioPathInfo, pSourceNames, pProfileId,pSessionId,pParentSessionId);
        mNumClickThroughEvents++;
    }

    //------------------------------------------------------
    /**
     * Send a page-view event for the current request. If you change the ServletContext
     * for the application you may need to override this method and getRequestPageName()
     * to provide a different name for the page.
     * The page-view event consists of two events:
     *   A PageEvent, which is an event about a page-view.
     *   This event is sent if the Nucleus sends D4-style events.
     *   A page visit message which is seen by the
     *   external notification system. This event is sent
     *   if there is a session and the page is not excluded
     *   as redirected, included or by its mime type.
     **/
    public void sendPageViewedEvent(DynamoHttpServletRequest pRequest) {
        String pageName = null;

        // The page that was viewed.
        pageName = getRequestPageName(pRequest, isRemoveURIArguments());

        // Extract the application and relative path information
        // so that it can be used to construct the application
        // scenario path info.
        String applicationName = null;
        String contextRootRelativePath = null;
        if (pRequest != null) {
            applicationName = ServletUtil.getCurrentServletContextName(pRequest);

            String servletContext = ServletUtil.getCurrentContextPath(pRequest);

            if (servletContext != null) {
                // pageName is never null here because getRequestPageName falls back to "/". Unlike
                // the click-through destination, the context path gets no leading slash before the
                // prefix test.
                if (pageName.startsWith(servletContext)) {
                    contextRootRelativePath = pageName.substring(servletContext.length());
                } else {
                    contextRootRelativePath = pageName;
                }
            }
        }

        String scenarioPathInfo = null;
        if (applicationName != null && contextRootRelativePath != null) {
            // For example, application "store" with context "/shop" and page "/shop/home.jsp"
            // gives "store:/home.jsp".
            scenarioPathInfo = applicationName + SCENARIO_PATH_INFO_SEPARATOR + contextRootRelativePath;
        } else {
            // Without an application name or a context path, the scenario path info is just the
            // page name.
            scenarioPathInfo = pageName;
        }

        sendPageViewedEvent(pageName, scenarioPathInfo, pRequest);
    }

    /**
     * obtain the request page name
     *
     * @param pRequest a Dynamo HTTP servlet request
     * @param pRemoveQueryArgs whether to remove query arguments
     * @return page name for tracking pageviews
     *
     */
    public String getRequestPageName(DynamoHttpServletRequest pRequest, boolean pRemoveQueryArgs) {
        String pageName;

        if (pRemoveQueryArgs) {
            // When arguments are removed, path info is used only on a Dynamo J2EE server; when
            // they are kept, it is used on any server.
            if (getUsePathInfo() && ServletUtil.isDynamoJ2EEServer()) {
                pageName = pRequest.getPathInfo();
            } else {
                pageName = pRequest.getRequestURI();
            }
        } else {
            if (getUsePathInfo()) {
                pageName = pRequest.getPathInfo();
                // A missing path info becomes "/" before the query is appended, so query "a=1"
                // gives "/?a=1".
                if (pageName==null)
                    pageName = "/";
                String q = pRequest.getQueryString();
                if (q != null) {
                    pageName+="?"+q;
                }
            } else {
                pageName = pRequest.getRequestURIWithQueryString();
            }
        }
        // The path is null or empty if the request was made with no resource.
        if (pageName == null || pageName.length()==0)
            pageName="/";
        // The result is never null or empty, which the prefix tests in the callers rely on.
        return pageName;
    }

    /**
     * Send a page-view event for the current request with the given
     * page name.
     *
     * @see #sendPageViewedEvent(DynamoHttpServletRequest)
     **/
    public void sendPageViewedEvent(String pPageName) {
        // The scenario path info is left null, and the request is the one ServletUtil reports as
        // current.
        sendPageViewedEvent(pPageName, null, ServletUtil.getCurrentRequest());
    }

    /**
     * Send a page-view event for the current request with the given
     * page name.
     *
     * @see #sendPageViewedEvent(DynamoHttpServletRequest)
     **/
    public void sendPageViewedEvent(String pPageName, String pScenarioPathInfo, DynamoHttpServletRequest pRequest) {
        HttpSession session = null;
        RepositoryItem profile = null;
        if (pRequest!=null) {
            // The session is looked up without creating one. A request with no session can still
            // produce a PageEvent, but no page visit message.
            session = pRequest.getSession(false);
            if (getProfilePath() != null) {
                // The profile stays null when the component does not resolve, and the events are
                // still sent with a null profile.
                profile = (RepositoryItem) pRequest.resolveName(mProfileComponentName,false);
            }
        }
        sendPageViewedEvent(pPageName, pScenarioPathInfo, pRequest, session, profile);
    }

    /**
     * Send a page view event. This will send both a PageEvent and page visit
     * message if enabled.
     **/
    public void sendPageViewedEvent(String pPageName, String pScenarioPathInfo, DynamoHttpServletRequest pRequest,
                                    HttpSession pSession, RepositoryItem pProfile) {

        // Only fire page viewed events when the request's page event flag is set.
        if (pPageName == null ||
            (pRequest.getEventFlags() & 1) == 0)
            return;

        // Send a PageEvent through the distributor when D4-style
        // events are enabled.
        if (pRequest.getNucleus().getSendD4StyleEvents ()) {
            // Create the PageEvent event and dispatch
            PageEvent ev = new PageEvent (this,1);
            ev.setRequest (pRequest);
            ev.setSession (pSession);
            ev.setProfile (pProfile);
            ev.setPath (pPageName);
            // The distributor channel is derived from the page name, so listeners see events per
            // page.
            String channel = PageEvent.buildEventChannel (pPageName);
            mDistributor.sendEvent (ev, channel);    
            // Only PageEvents sent through the distributor are counted here, never page visit
            // messages.
            mNumPageViewedEvents++;
        }

        
        /* Without a session no page visit message is fired */
        boolean fireEvent=pSession!=null;
        // The exclusion checks run in order, and each runs only while the message is still due.
        // "_requestid" is matched as a substring anywhere in the URI and query string.
        if (fireEvent && isNoRedirectedPages())
            fireEvent=(pRequest.getRequestURIWithQueryString().indexOf("_requestid") == -1);
        // Pages rendered as includes of another page are excluded only when noIncludedPages is
        // set.
        if (fireEvent && isNoIncludedPages())
            fireEvent=!ServletUtil.inInclude(pRequest);
        if (fireEvent && mNoPageEventMimeTypes!=null) {
            // Mime types are compared exactly and case-sensitively, and a request with no mime
            // type is never excluded.
            String mt = pRequest.getMimeType();
            if (mt!=null) {
                for (int i=0; i<mNoPageEventMimeTypes.length; i++) {
                    if (mt.equals(mNoPageEventMimeTypes[i])) {
                        fireEvent=false;
                        break;
                    }
                }
            }
        }
        
        // Through the request-based overloads, pSession came from getSession(false), so
        // getSession() here returns that existing session.
        if (fireEvent)
            mMessageSource.firePageVisitMessage (pPageName, pScenarioPathInfo, pProfile,pRequest.getSession().getId(),ServletUtil.getParentSessionId(pRequest) );
        
    }

    /**
     * Drops the scheme and authority of an absolute URL and keeps the path onward. A value without
     * "://" is returned unchanged.
     */
    private String removePrePathInfoFromURI (String pURI) {
        if (pURI == null)
            return pURI;        
        if (pURI.indexOf(PRE_DOMAIN) != -1) {
            int index=pURI.indexOf(PRE_DOMAIN)+PRE_DOMAIN.length();
            // The search starts after "://" so that the slashes of the scheme separator are not
            // taken as the start of the path.
            index = pURI.indexOf("/", index);
            return pURI.substring (index);
        }
        return pURI;
    }

}
