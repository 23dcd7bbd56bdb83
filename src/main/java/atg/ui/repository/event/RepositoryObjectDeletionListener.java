/*
 * Declares the single callback that receives a RepositoryObjectDeletionEvent, whose state array
 * holds one deleted item or a multiple-selection set.
 */
package atg.ui.repository.event;

import java.util.EventListener;

/**
 * Listener for RepositoryObjectDeletionEvent.
 **/

public interface RepositoryObjectDeletionListener extends EventListener
{
  public static final String CLASS_VERSION = 
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RepositoryObjectDeletionListener.java#3 $$Change: 1174377 $";

  public abstract void repositoryObjectDeleted(RepositoryObjectDeletionEvent pEvent);

}
