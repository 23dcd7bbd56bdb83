// Stand-in for the platform's event API: sends events to the listeners of their channel.
package atg.service.event;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

/**
 * Sends each event synchronously to the listeners registered (in the
 * <code>eventHandlerRegistry</code>) on its channel or on a channel above it.
 */
public class EventDistributor extends GenericService {
  /** Where the registry is looked up when none is set. */
  public static final String DEFAULT_REGISTRY_PATH = "/atg/dynamo/service/event/EventHandlerRegistry";

  private EventHandlerRegistry mEventHandlerRegistry;
  private long mEventsSent;

  /** Sets the registry of channel listeners. */
  public void setEventHandlerRegistry(EventHandlerRegistry pRegistry) { mEventHandlerRegistry = pRegistry; }
  /** Returns the registry of channel listeners. */
  public EventHandlerRegistry getEventHandlerRegistry() { return mEventHandlerRegistry; }

  /** Returns how many events were sent. */
  public long getEventsSent() { return mEventsSent; }

  public void doStartService() throws ServiceException {
    if (mEventHandlerRegistry == null)
      mEventHandlerRegistry = (EventHandlerRegistry) resolveName(DEFAULT_REGISTRY_PATH);
    if (mEventHandlerRegistry == null) throw new ServiceException("no eventHandlerRegistry");
  }

  /** True if some listener would hear an event sent on the channel. */
  public boolean areListenersPresent(String pChannel) {
    return mEventHandlerRegistry != null && mEventHandlerRegistry.getListenersFor(pChannel).length > 0;
  }

  /** Sends the event to the listeners of its channel; a failing listener is logged and skipped. */
  public void sendEvent(Object pEvent, String pChannel) {
    if (mEventHandlerRegistry == null) return;
    mEventHandlerRegistry.addKnownChannel(pChannel);
    mEventsSent++;
    for (EventChannelListener l : mEventHandlerRegistry.getListenersFor(pChannel)) {
      try {
        l.sendEvent(pEvent);
      }
      catch (RuntimeException e) {
        if (isLoggingError()) logError("listener failed on event " + pEvent + " at " + pChannel, e);
      }
    }
    if (isLoggingDebug()) logDebug("sent " + pEvent + " on " + pChannel);
  }
}
