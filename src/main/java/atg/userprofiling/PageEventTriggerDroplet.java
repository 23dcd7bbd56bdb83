package atg.userprofiling;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Fire pageviewed events through the PageEventTrigger associated with
 * this droplet.
 *<p>
 * The droplet fires events if not disabled (this is the default).
 *
 * @see PageEventTrigger
 *
 * @beaninfo
 *         description: Transmit the page view event if this page is
 *         configured to do so. This will send a page-view event if the
 *         dynamo HTTP servlet request indicates that a page was viewed.
 *         <p>
 *         The page-view event consists of two events:
 *         <ul>
 *         <li>  A PageEvent, which is an
 *             event about a page-view.
 *         <li>   A page visit message which is seen by the
 *             external notification system.
 *         </ul>
 *         <p>
 *         No events are sent unless the <code>broadcastPageViewedEvents</code>
 *         property is set to true.
 *         <p>
 *         To send page viewed events from a common header, footer, or
 *         JSP include a PageEventTriggerDroplet in the file and select the desired parameters.
 *         <p>
 *         Point to a pageEventTriggerDroplet within each page that you
 *         want to publish a "page-viewed" event.
 *
 *         @see atg.userprofiling.PageEventTrigger
 */
public class PageEventTriggerDroplet extends DynamoServlet {
    /** version string */
    //-------------------------------------
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PageEventTriggerDroplet.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // Final state
    //-------------------------------------
    /**
     * For a page viewed event on a page where a page name
     * is passed as a droplet parameter. If this param is set use the
     * value as the page name and ignore the request.
     **/
    public static final String PAGE_VIEWED_PARAM_NAME = "pageviewed";

    //-------------------------------------
    //-------------------------------------
    // Property: PageEventTrigger
    PageEventTrigger mPageEventTrigger;

    //-------------------------------------
    
	 /**
	  * Set the PageEventTrigger component that is responsible for 
	  * conducting the page tracking and sending correct events
	  */
	 public void setPageEventTrigger(PageEventTrigger pPageEventTrigger) {mPageEventTrigger=pPageEventTrigger;}
	 
	 /** 
	  * Get the PageEventTrigger component that is responsible for 
	  * conducting the page tracking and sending correct events
	  */
	 public PageEventTrigger getPageEventTrigger() {return mPageEventTrigger;}


    //-------------------------------------
    // Property: BroadcastPageViewedEvents
    //
    // To control whether we broadcast pageviewed events to the outside
    // world. Events are sent using the page event trigger component.
    // Set this to false only if you do not want to send page-viewed events
    // using this droplet.
    // This is only settable in the Droplet and not the PageEventTrigger itself.
    boolean mBroadcastPageViewedEvents = true;
    
    /**
     * Property: BroadcastPageViewedEvents
     * @beaninfo description: Set if page view events should be transmitted.
     **/
    public void setBroadcastPageViewedEvents(boolean pBroadcastPageViewedEvents) {
	 	// This switches only sending through this droplet; other callers of the trigger are
	 	// unaffected.
	 	mBroadcastPageViewedEvents = pBroadcastPageViewedEvents;
	}

	/**
	 * Property: BroadcastPageViewedEvents
	 **/
	 public boolean isBroadcastPageViewedEvents() {return mBroadcastPageViewedEvents;}


    //------------------------------------------------------
    // Service method
    //------------------------------------------------------
    /**
     * Transmit the page view event if this page is configured to do so.
     * @param pRequest the Dynamo servlet request
     * @param pResponse the Dynamo servlet response
     * @exception ServletException an error specific to servlets has occurred
     * @exception IOException an error has occurred with the input or output
     **/
    public void service(DynamoHttpServletRequest pRequest,
                        DynamoHttpServletResponse pResponse)
        throws IOException, ServletException {

	 // Nothing is sent when broadcasting is off or no trigger is set, and the droplet renders no
	 // output in either case.
	 if (isBroadcastPageViewedEvents()&&getPageEventTrigger()!=null) {
	     // A "pageviewed" droplet parameter replaces the page name that would otherwise come from
	     // the request.
	     String page = (String)pRequest.getLocalParameter(PAGE_VIEWED_PARAM_NAME);
	     if (page!=null) {
             String applicationName = null;
             if (pRequest != null) {
                 applicationName = ServletUtil.getCurrentServletContextName(pRequest);
             }
		     // The application name alone is passed as the scenario path info, with no separator
		     // or relative path. The given page name is used as is, without removing URI
		     // arguments.
		     getPageEventTrigger().sendPageViewedEvent(page, applicationName, pRequest);
	     }
	     else {
         	// Without the parameter, the trigger derives both the page name and the
         	// "application:path" scenario path info from the request.
         	getPageEventTrigger().sendPageViewedEvent(pRequest);
	     }
	}
    }
}
