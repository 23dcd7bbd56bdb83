// Stand-in for the platform's event API: a channel listener that runs configured actions on events.
package atg.service.event;

/**
 * Listens on its channels for events of <code>eventClass</code> (and, if set non-zero,
 * <code>eventType</code>) and runs its <code>actions</code> on each: through the
 * <code>actionQueue</code> when one is set, else at once.
 */
public class ConfigurableActionHandler extends GenericHandler {
  private ConfigurableAction[] mActions;
  private QueuedActionListener mActionQueue;
  private Class mEventClass;
  private int mEventType;

  /** Sets the actions run on each event. */
  public void setActions(ConfigurableAction[] pActions) { mActions = pActions; }
  /** Returns the actions run on each event. */
  public ConfigurableAction[] getActions() { return mActions; }

  /** Sets the listener the actions are handed to instead of running them here. */
  public void setActionQueue(QueuedActionListener pQueue) { mActionQueue = pQueue; }
  /** Returns the action queue. */
  public QueuedActionListener getActionQueue() { return mActionQueue; }

  /** Sets the class of the events handled (null: all). */
  public void setEventClass(Class pEventClass) { mEventClass = pEventClass; }
  /** Returns the class of the events handled. */
  public Class getEventClass() { return mEventClass; }

  /** Sets the type of the events handled (0: all). */
  public void setEventType(int pEventType) { mEventType = pEventType; }
  /** Returns the type of the events handled. */
  public int getEventType() { return mEventType; }

  /** Runs the actions on the event if it is of the handled class and type. */
  public void sendEvent(Object pEvent) {
    if (pEvent == null || mActions == null || mActions.length == 0) return;
    if (mEventClass != null && !mEventClass.isInstance(pEvent)) return;
    if (mEventType != 0 && (!(pEvent instanceof GenericEvent) || ((GenericEvent) pEvent).getType() != mEventType)) return;
    if (mActionQueue != null) mActionQueue.sendEvent(new QueuedAction(pEvent, mActions));
    else doActions(pEvent);
  }

  /** Runs the actions on the event; a failing action is logged and the rest still run. */
  protected void doActions(Object pEvent) {
    for (ConfigurableAction action : mActions) {
      try {
        action.doAction(pEvent);
      }
      catch (EventException e) {
        if (isLoggingError()) logError(e);
      }
    }
  }
}
