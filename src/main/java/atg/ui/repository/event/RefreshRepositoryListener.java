package atg.ui.repository.event;

import java.util.EventListener;

/**
 * This is the listener for the RefreshRepository events.
 **/

public interface RefreshRepositoryListener extends EventListener
{

  /**
   * The source control version of this file.
   */

  public static final String CLASS_VERSION
    = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RefreshRepositoryListener.java#3 $$Change: 1174377 $";

  /**
   * This method is called whenever the repository has changed
   * and needs to be refreshed.
   **/
  public abstract void repositoryRefreshed(RefreshRepositoryEvent ev);

}
