package atg.ui.repository.event;

import java.util.EventListener;

//--------------------------------------------------------------------------------------------------
/**
 * Listener for events which indicate that the user interacted with the component
 * in some way.
**/

public interface DisplayActionListener
  extends EventListener
{


  //-----------------------------------
  /**
   * The source control version of this file.
   */

  public static final String CLASS_VERSION 
  = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/DisplayActionListener.java#3 $$Change: 1174377 $";   

  

  //-----------------------------------
  void displayAction(DisplayActionEvent pEvent);

}
