package atg.userprofiling;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.event.ConfigurableAction;
import atg.service.event.ConfigurableActionHandler;

/**
 * Repository-enabled configurable action handler.  Merely extends default
 * ConfigurableActionHandler to allow deferred repository update (it acts
 * exactly the same if passed only RepositoryEnabledConfigurableActions).
 * <P> There is also a RepositoryEnabledConfigurableAction, which if set
 * the same as the containing RepositoryEnabledConfigurableActionHandler
 * it happens at the same time as the updates in the configurable action
 * handler.  If the action is set to have different updates than the
 * action handler containing it, it is ignored.
 *
 */
public class RepositoryEnabledConfigurableActionHandler 
extends ConfigurableActionHandler {

  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/RepositoryEnabledConfigurableActionHandler.java#3 $$Change: 1174377 $";

  /**
   * only persistence operation done is to update the ModifiedProperty.
   * If this is false, then the defualt behavior (a call of updateItem to
   * the repository) for all repository items.
   * <P> NOTE: if this is set to true, then there must be a
   * RepositoryEnabledConfigurableAction for the Handler performing the
   * repository updates
   */
  protected boolean mCombineProfileUpdates = true;
  /**
   * The flag is stored before setActions runs, so that the already installed actions pick up the
   * new value.
   */
  public void setCombineProfileUpdates (boolean pValue) {
    mCombineProfileUpdates = pValue;
    if (getActions () != null) {
      setActions (getActions ());
    }
  }
  public boolean getCombineProfileUpdates () { return mCombineProfileUpdates; }


  /**
   * need to recognize the new child ConfigurableAction
   */
  @Override
  public void setActions (ConfigurableAction[] pValue) {
    // The superclass installs the actions first. A null array is allowed. Only
    // RepositoryEnabledConfigurableActions are switched, and they are set to defer their saves
    // exactly when updates are combined here.
    super.setActions (pValue);
    for (int i = 0; (pValue != null) && (i < pValue.length); i++) {
      if (pValue[i] instanceof RepositoryEnabledConfigurableAction) {
	((RepositoryEnabledConfigurableAction) pValue[i])
	  .setCommitRepositoryUpdates (! getCombineProfileUpdates ());
      }
    }
  }

  /**
   * after doing actions, performs the updateItem if 
   * CombineProfileUpdates is set.
   */
  @Override
  protected void doActions (Object pEvent) {
    // The actions run first, so all of their deferred changes are on the item before the single
    // updateItem below.
    super.doActions (pEvent);
    if (mCombineProfileUpdates) {
      RepositoryItem item = null;
      // Only a RepositoryUpdateEvent carries the item to save. Any other event logs a warning, and
      // nothing is saved.
      if (! (pEvent instanceof RepositoryUpdateEvent)) {
	if (isLoggingWarning ()) {
	  logWarning ("requested a combined update on an unknown event " + pEvent.getClass ().getName ());
	}
	return;
      }
      item = ((RepositoryUpdateEvent) pEvent).getUpdatedItem ();
      try {
	if (item instanceof Profile) {
	  item = ((Profile) item).getDataSource ();
	}
	// Items or repositories that cannot be written are skipped without notice. Repository failures
	// are logged, not rethrown.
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
