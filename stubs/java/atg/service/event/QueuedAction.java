// Stand-in for the platform's event API: an event together with the actions to run on it.
package atg.service.event;

import java.io.Serializable;

/** An event and the actions to run on it, handed to a queued action listener. */
public class QueuedAction implements Serializable {
  private static final long serialVersionUID = 1L;
  private final Object mEvent;
  private final ConfigurableAction[] mActions;

  /** Pairs an event with its actions. */
  public QueuedAction(Object pEvent, ConfigurableAction[] pActions) {
    mEvent = pEvent;
    mActions = pActions;
  }

  /** Returns the event. */
  public Object getEvent() { return mEvent; }
  /** Returns the actions to run on the event. */
  public ConfigurableAction[] getActions() { return mActions; }
}
