package atg.userprofiling;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;

import java.io.IOException;

import javax.servlet.ServletException;

public class PageEventTriggerPipelineServlet extends InsertableServletImpl

{
  /* CLASS VERSION */
  public static String CLASS_VERSION =
	"$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PageEventTriggerPipelineServlet.java#3 $$Change: 1174377 $";

  /**
   *
   * The trigger used to send the page events.
   */ 
  PageEventTrigger mPageEventTrigger;
  public void setPageEventTrigger(PageEventTrigger pPageEventTrigger)
  {mPageEventTrigger= pPageEventTrigger;}
  public PageEventTrigger getPageEventTrigger()
  {return mPageEventTrigger;}

  /**
   *
   * When set to true, this servlet sends a page viewed event for
   * each request it services;  otherwise, it does not.
   *
   */
  boolean mBroadcastPageViewedEvents=true;
  public void setBroadcastPageViewedEvents(boolean pBroadcastPageViewedEvents)
  {mBroadcastPageViewedEvents= pBroadcastPageViewedEvents;}
  public boolean isBroadcastPageViewedEvents()
  {return mBroadcastPageViewedEvents;}

  /**
   *
   * When set to true, this servlet sends a click-through event for
   * each request it services;  otherwise, it does not.
   *
   */
  boolean mBroadcastClickThroughEvents=true;
  public void setBroadcastClickThroughEvents(boolean pBroadcastClickThroughEvents)
  {mBroadcastClickThroughEvents= pBroadcastClickThroughEvents;}
  public boolean isBroadcastClickThroughEvents()
  {return mBroadcastClickThroughEvents;}



  /**
   *
   * Sends the enabled click-through and page viewed events through
   * the page event trigger, then passes the request on.
   *
   */

  @Override
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
     throws IOException, ServletException
  {
    // With no trigger configured, no events are sent but the request is still passed on.
    if(mPageEventTrigger!=null){
      // The click-through event is sent before the page viewed event for the same request; each
      // flag is checked on its own, and both default to true.
      if(mBroadcastClickThroughEvents)
        mPageEventTrigger.sendClickThroughEvent(pRequest);
      if(mBroadcastPageViewedEvents)
        mPageEventTrigger.sendPageViewedEvent(pRequest);
    }
    // Pass the request on to the next servlet in the pipeline.
    passRequest(pRequest, pResponse);
  }

}
