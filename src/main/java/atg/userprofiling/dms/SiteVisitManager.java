package atg.userprofiling.dms;

import atg.dms.patchbay.MessageSink;
import atg.nucleus.GenericService;
import atg.nucleus.naming.ComponentName;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userprofiling.SiteVisitRequest;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * A JMS sink to collect site visit messages and relay them to the
 * current request's site visit request object.
 */
public class SiteVisitManager extends GenericService implements MessageSink
{
  /** The version string for this class */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/SiteVisitManager.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // Strings for classifying SiteVisitMessages and ProfileScenarioMessages
  //---------------------------------------------------------------------
  public static final String PAGE_VISIT_TYPE        = "atg.dps.PageVisit";
  /**
   * These strings must match the JMS type set on incoming messages exactly, since dispatch uses
   * equals.
   */
  public static final String START_SESSION_TYPE     = "atg.dps.StartSession";
  public static final String START_SITE_SESSION_TYPE = "atg.multisite.StartSiteSession";
  
  //---------------------------------------------------------------------
  // property: Enabled
  //---------------------------------------------------------------------
  boolean mEnabled;
  
  /**
   * Set the <code>Enabled</code> property.  This turns on/off processing of received messages.
   * @param pEnabled <code>true</code> to enable message processing.
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }
  
  /**
   * Return <code>true</code> if message processing is enabled.
   * @return <code>true</code> if message processing is enabled.
   */
  public boolean isEnabled() {
    return mEnabled;
  }
  
  //---------------------------------------------------------------------
  // property: ComponentName
  //---------------------------------------------------------------------
  String mComponentName;
  
  /**
   * Set the Nucleus name of the component that will
   * accept site visit requests for evaluation.
   */
  public void setComponentName(String pComponentName) {
    mComponentName = pComponentName;
    if(mComponentName != null){
      // The name is resolved once when the property is set, so each message does not parse it
      // again; a null name leaves the component unresolved.
      mSiteVisitRequestComponentName = ComponentName.getComponentName(mComponentName);
    } 
    else {
      mSiteVisitRequestComponentName = null;
    }
  }
  
  /**
   * Return the Nucleus name of the component to use for processing site visits.
   */
  public String getComponentName() {
    return mComponentName;
  }
  
  //---------------------------------------------------------------------
  // Resolved name of the site visit request component
  //---------------------------------------------------------------------
  ComponentName mSiteVisitRequestComponentName = null;
  
  /** Routes JMS messages to the message processor. */
  public void receiveMessage(String pPortName, Message pMessage) throws JMSException
  {
    // A disabled manager drops messages silently, with nothing logged.
    if (!isEnabled())
      return;

    // Only messages delivered on a request thread can be processed, because the SiteVisitRequest
    // is resolved from the current request.
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    String type = pMessage.getJMSType();
    if (request==null) {
      if (isLoggingError()) {
        logError("DynamoRequest is null in SiteVisitManager. Do not process this JMS event = "
                 + pMessage + " with type = " + type);
      }
      return;
    }
      
    // Every message is assumed to be an ObjectMessage; any other kind throws ClassCastException
    // before its type is examined.
    ObjectMessage oMessage = (ObjectMessage)pMessage;
    // get the current request's SiteVisitRequest component 
    SiteVisitRequest svr = 
      (SiteVisitRequest)request.resolveName(mSiteVisitRequestComponentName);

    // A false result from either hook ends handling. Unknown types are logged and skip
    // postProcessMessage.
    if (!preProcessMessage(oMessage, request, svr))
      return;
    if (type.equals(PAGE_VISIT_TYPE))
      svr.processPageVisit(oMessage, request);
    else if (type.equals(START_SITE_SESSION_TYPE))
      svr.processStartSiteSession(oMessage, request);
    else if (type.equals(START_SESSION_TYPE))
      svr.processStartSession(oMessage, request);
    else {
      if (isLoggingError())
        logError("SiteVisitManager received unknown JMS event type: "+type);
      return;
    }
    
    if (!postProcessMessage(oMessage, request, svr))
      return;
  }

  /**
   * This is the preprocessing method anyone can override to add additional processing
   * to any message received. Returns true. Override to completely handle a message
   * and return false to stop the base class from performing normal processing.
   */
  protected boolean preProcessMessage(ObjectMessage pMessage,
                                 DynamoHttpServletRequest pRequest,
                                 SiteVisitRequest pSiteVisitRequest) {
    return true;
  }
 /**
   * This is the post-processing method anyone can override to perform logic required
   * after the message has been processed. 
   * Override to completely handle a message and return false to stop the base class from performing
   * normal processing.
   * @return true The default is to return true; override to change this.
   */
  protected boolean postProcessMessage(ObjectMessage pMessage,
                                 DynamoHttpServletRequest pRequest,
                                 SiteVisitRequest pSiteVisitRequest) {
    return true;
  }
}
