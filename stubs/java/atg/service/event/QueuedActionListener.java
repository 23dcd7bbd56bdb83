// Stand-in for the platform's event API: receives events with the actions to run on them.
package atg.service.event;

/** Receives an event paired with its actions. */
public interface QueuedActionListener {
  /** Receives one event and its actions. */
  void sendEvent(QueuedAction pAction);
}
