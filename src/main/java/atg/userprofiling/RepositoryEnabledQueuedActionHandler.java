package atg.userprofiling;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.event.ConfigurableAction;
import atg.service.event.QueuedAction;
import atg.service.event.QueuedActionHandler;

/**
 * This is the queued action handler 
 * component that, after the queued actions have run, saves the updated
 * repository item when the actions deferred their repository updates.
 *
 */
public class RepositoryEnabledQueuedActionHandler 
extends QueuedActionHandler {
  
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/RepositoryEnabledQueuedActionHandler.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * needs to be overridden to allow the action to change the update
   */
  @Override
  public void sendEvent (QueuedAction pEvent) {
    // The queued actions run first, so their deferred changes are on the item before it is saved.
    super.sendEvent (pEvent);
    ConfigurableAction[] actions = pEvent.getActions ();
    Object event = pEvent.getEvent ();
    // The decision rests on the first action's flag alone. A single save is done only when that
    // action deferred its own repository update.
    if ((actions != null) && (actions.length > 0) && 
	(actions[0] instanceof RepositoryEnabledConfigurableAction) &&
	(! ((RepositoryEnabledConfigurableAction) actions[0])
	 .getCommitRepositoryUpdates ())) {
      RepositoryItem item = null;
      // Only a RepositoryUpdateEvent carries the item. Other events log a warning, and nothing is
      // saved.
      if (! (event instanceof RepositoryUpdateEvent)) {
	if (isLoggingWarning ()) {
	  logWarning ("requested a combined update on an unknown event " + event.getClass ().getName ());
	}
	return;
      }
      item = ((RepositoryUpdateEvent) event).getUpdatedItem ();
      try {
	if (item instanceof Profile) {
	  item = ((Profile) item).getDataSource ();
	}
	// Items or repositories that cannot be written are skipped. Repository failures are logged,
	// not rethrown.
	if (item instanceof MutableRepositoryItem) {
	  Repository rep = item.getRepository ();
	  if (rep instanceof MutableRepository) {
	    ((MutableRepository) rep)
	      .updateItem ((MutableRepositoryItem) item);
	  }
	}
      } catch (RepositoryException re) {
	if (isLoggingError ()) {
	  logError (re);
	}      
      }
    }
  }
  
}
