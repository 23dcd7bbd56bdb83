// Stand-in for the platform's event API: runs the actions queued for events.
package atg.service.event;

import atg.nucleus.GenericService;

/** Runs, in order, the actions handed to it with their event; a failing action is logged. */
public class QueuedActionHandler extends GenericService implements QueuedActionListener {
  public void sendEvent(QueuedAction pEvent) {
    ConfigurableAction[] actions = pEvent.getActions();
    for (int i = 0; actions != null && i < actions.length; i++) {
      try {
        actions[i].doAction(pEvent.getEvent());
      }
      catch (EventException e) {
        if (isLoggingError()) logError(e);
      }
    }
  }
}
