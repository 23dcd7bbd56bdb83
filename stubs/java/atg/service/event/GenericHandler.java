// Stand-in for the platform's event API: a service that listens on the channels set in its config.
package atg.service.event;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

/**
 * A channel listener service: at start it registers itself on each of its <code>channels</code>
 * with its <code>eventHandlerRegistry</code>. Subclasses handle the events in sendEvent.
 */
public class GenericHandler extends GenericService implements EventChannelListener {
  private String[] mChannels = new String[0];
  private EventHandlerRegistry mEventHandlerRegistry;

  /** Sets the channels listened on. */
  public void setChannels(String[] pChannels) { mChannels = pChannels == null ? new String[0] : pChannels; }
  /** Returns the channels listened on. */
  public String[] getChannels() { return mChannels; }

  /** Sets the registry to register with. */
  public void setEventHandlerRegistry(EventHandlerRegistry pRegistry) { mEventHandlerRegistry = pRegistry; }
  /** Returns the registry registered with. */
  public EventHandlerRegistry getEventHandlerRegistry() { return mEventHandlerRegistry; }

  public void doStartService() throws ServiceException {
    if (mEventHandlerRegistry == null)
      mEventHandlerRegistry = (EventHandlerRegistry) resolveName(EventDistributor.DEFAULT_REGISTRY_PATH);
    if (mEventHandlerRegistry == null) {
      if (isLoggingWarning()) logWarning("no event handler registry; not listening");
      return;
    }
    for (String c : mChannels) mEventHandlerRegistry.addChannelListener(c, this);
  }

  public void doStopService() throws ServiceException {
    if (mEventHandlerRegistry != null)
      for (String c : mChannels) mEventHandlerRegistry.removeChannelListener(c, this);
  }

  /** Receives one event; this base ignores it. */
  public void sendEvent(Object pEvent) {
    if (isLoggingDebug()) logDebug("event " + pEvent);
  }
}
