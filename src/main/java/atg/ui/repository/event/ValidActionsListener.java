package atg.ui.repository.event;

import java.util.EventListener;

/**
 * Listener contract for changes in the set of valid actions; each implementation receives the
 * ValidActionsEvent describing the change.
 */
public interface ValidActionsListener extends EventListener
{
  /** 
   * The CLASS_VERSION contains the class version of a class.
   **/
  
  static final String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/ValidActionsListener.java#3 $$Change: 1174377 $";


  public void validActionsChanged (ValidActionsEvent pEvent);
}
