// Stand-in for the platform's event API: a listener registered on event channels.
package atg.service.event;

/** Receives the events sent on the channels it is registered for (and their sub-channels). */
public interface EventChannelListener {
  /** Receives one event. */
  void sendEvent(Object pEvent);
}
