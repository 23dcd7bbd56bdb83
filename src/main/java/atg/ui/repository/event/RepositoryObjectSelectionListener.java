/*
 * Declares the single callback that receives a RepositoryObjectSelectionEvent carrying the
 * selected node and, for multiple selections, the added and removed node arrays.
 */
package atg.ui.repository.event;

import java.util.EventListener;

/**
 * Listener for RepositoryObjectSelectionEvent.
 **/

public interface RepositoryObjectSelectionListener extends EventListener
{
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RepositoryObjectSelectionListener.java#3 $$Change: 1174377 $";

  public abstract void repositoryObjectSelected (RepositoryObjectSelectionEvent pEvent);

}
