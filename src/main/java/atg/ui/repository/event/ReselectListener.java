package atg.ui.repository.event;

import java.util.EventListener;

/**
 * Callback for reselecting something in the user interface again.
 **/

public interface ReselectListener extends EventListener
{
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/ReselectListener.java#3 $$Change: 1174377 $";

  /**
   * Takes no argument; the implementer decides what to select again.
   */
  public abstract void reselect ();
}
