package atg.ui.repository.event;

import java.util.EventListener;

/**
 * This is the listener for the RefreshDescriptor events.
 **/

public interface RefreshDescriptorsListener extends EventListener
{

  /**
   * The source control version of this file.
   */

  public static final String CLASS_VERSION
    = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RefreshDescriptorsListener.java#3 $$Change: 1174377 $";

  /**
   * This method is called whenever the repository descriptors have
   * changed (something has been added or removed).
   **/
  public abstract void descriptorsRefreshed();

}
