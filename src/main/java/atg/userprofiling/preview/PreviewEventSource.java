package atg.userprofiling.preview;

import atg.dms.patchbay.MessageSink;
import atg.nucleus.GenericService;
import atg.service.ServerName;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.exceptions.VersionException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * PreviewEventSource can be used to notify PreviewEventListener components when a
 * preview session starts/stops in the current JVM or, via received PreviewSyncEvent
 * messages, on another server.
 * 
 */

public class PreviewEventSource extends GenericService implements MessageSink
{
  /**
   * This string holds the version information.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewEventSource.java#3 $$Change: 1174377 $";

  /** Holds the PreviewEventListeners. **/
  private PreviewEventListener [] mPreviewEventListeners;
  /** the ServerName holds the server name of the current web application
    * to be used by the event source to filter out PreviewSyncEvents on which
    * this server name appears.
    */
  private ServerName mServerName;
  /** The VersionManager. **/
  private VersionManager mVersionManager;

  public void setPreviewEventListeners(PreviewEventListener[] pPreviewEventListeners)
  {
    mPreviewEventListeners = pPreviewEventListeners;
  }

  public PreviewEventListener[] getPreviewEventListeners()
  {
    return mPreviewEventListeners;
  }

  public void setServerName(ServerName pServerName)
  {
    mServerName = pServerName;
  }

  public ServerName getServerName()
  {
    return mServerName;
  }

  public void setVersionManager(VersionManager pVersionManager)
  {
    mVersionManager = pVersionManager;
  }

  public VersionManager getVersionManager()
  {
    return mVersionManager;
  }
  
  /**
   * Creates a PreviewEvent and invokes sendPreviewEvent(PreviewEvent).
   * 
   * @param pPreviewContext
   */
  public void sendStartPreviewEvent(PreviewContext pPreviewContext)
  {
    sendPreviewEvent(new PreviewEvent(this, PreviewEvent.Type.START, pPreviewContext));
  }

  /**
   * Creates a PreviewEvent and invokes sendPreviewEvent(PreviewEvent).
   * 
   * @param pPreviewContext
   */
  public void sendStopPreviewEvent(PreviewContext pPreviewContext)
  {
    sendPreviewEvent(new PreviewEvent(this, PreviewEvent.Type.STOP, pPreviewContext));
  }

  /**
   * Sends an event notification to all registered preview 
   * event listeners on the current web application instance.
   * 
   * @param pEvent holds the previewed target name and a flag telling the event listeners whether to start previewing or stop.
   **/
  public synchronized void sendPreviewEvent(PreviewEvent pEvent)
  {
    if(pEvent != null)
    {
      // The array is read into a local once so the loop sees a single array even if
      // setPreviewEventListeners replaces the field meanwhile; null or empty means no listeners
      // and nothing happens.
      PreviewEventListener[] listeners = mPreviewEventListeners;
      if(listeners != null && listeners.length != 0)
      {
        for(int i = 0; i < listeners.length; i++)
        {
          // Listeners are called in array order on the caller's thread while this source is
          // locked, so a slow listener delays every other send, and an exception stops the
          // remaining listeners.
          listeners[i].preview(pEvent);
        }
      }
    }
  }

  /**
   * Passes a PreviewSyncEvent received from another server on to all
   * registered preview event listeners.
   * 
   * @param pEvent holds the previewed target name and a flag telling the event listeners whether to start previewing or stop.
   */
  protected synchronized void sendPreviewEvent(PreviewSyncEvent pEvent)
  {
    if(pEvent != null)
    {
      PreviewEventListener[] listeners = mPreviewEventListeners;
      if(listeners != null && listeners.length != 0)
      {
        for(int i = 0; i < listeners.length; i++)
        {
          listeners[i].preview(pEvent);
        }
      }
    }
  }

  /**
   * Handles PreviewSyncEvents received on the "PreviewStartEvents" port.
   * Notifies registered preview listeners only if the event's server name
   * differs from the current server name, so that a server does not process
   * its own events a second time. The listeners are invoked within the
   * development line of the event's workspace.
   *
   * @param pPortName the port the message was received on
   * @param pMessage the received message
   **/
  public void receiveMessage(String pPortName, Message pMessage)
  {
    // Messages on any other port, or with a null port name, are ignored.
    if(pPortName != null && pPortName.equals("PreviewStartEvents"))
    {
      try
      {
        // Non-object messages and payloads of other types are ignored without logging.
        if(pMessage instanceof ObjectMessage)
        {
          ObjectMessage objMsg = (ObjectMessage) pMessage;
          Object anObj = objMsg.getObject();
          if(anObj instanceof PreviewSyncEvent)
          {
            PreviewSyncEvent pe = (PreviewSyncEvent)anObj;
            String currentServerName = pe.getServerName();
            // Events whose server name equals this server's are dropped, because this server
            // already notified its listeners locally when it sent them; a null event server name
            // is never equal, so such events are delivered. mServerName must be set or this line
            // fails on a null reference.
            if(!mServerName.getServerName().equals(currentServerName))
            {
              // broadcast event to event listeners if in an appropriate workspace context
              VersionManagerURI devLineURI = pe.getWorkspaceURI();
              // An event without a workspace URI, or a source without a VersionManager, is
              // silently ignored rather than delivered outside a development line.
              if(devLineURI != null && getVersionManager() != null)
              {
                DevelopmentLine devLine = getVersionManager().getLine(devLineURI);
                if(devLine != null)
                {
                  // Listeners run with the event's development line pushed, so repository lookups
                  // they make resolve against that workspace.
                  WorkingContext.pushDevelopmentLine(devLine);
                  try
                  {
                    sendPreviewEvent(pe); // PreviewSyncEvent
                  }
                  finally
                  {
                    // The pop is in a finally block so a listener exception cannot leave the
                    // development line pushed on this thread.
                    WorkingContext.popDevelopmentLine();
                  }
                }
              }
            }
          }
        }
      }
      catch(JMSException ex)
      {
        // JMS and version lookup failures are logged and not rethrown, so one bad message does not
        // stop delivery of later ones.
        logError(ex);
      }
      catch(VersionException ex)
      {
        logError(ex);
      }
    }
  }
}
