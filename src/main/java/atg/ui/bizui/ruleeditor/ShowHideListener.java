package atg.ui.bizui.ruleeditor;

import java.util.EventListener;

/**
 * Receives the "show" and "hide" presses. Neither method takes arguments, so the implementer must
 * already know which rule is being edited.
 */
public interface ShowHideListener
  extends EventListener
{
  //-------------------------------------
  /**
   * Interface version string
   */
  String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ShowHideListener.java#3 $$Change: 1174377 $";


  /** 
   * Invoked when the user presses the "show" button.
   */
  void createShowRule();


  /**
   * Invoked when the user presses the "hide" button.
   */
  void createHideRule();

}
