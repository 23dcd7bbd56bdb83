package atg.ui.repository.event;

import java.util.EventListener;

//--------------------------------------------------------------------------------------------------
/**
 * Listener for events dispatched when the controller's selection changes.
**/

public interface DisplaySelectionListener
  extends EventListener
{


  //-----------------------------------
  /**
   * The source control version of this file.
   */

  public static final String CLASS_VERSION 
  = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/DisplaySelectionListener.java#3 $$Change: 1174377 $";   

  

  //-----------------------------------
  public abstract void displaySelection(DisplaySelectionEvent pEvent);

}
