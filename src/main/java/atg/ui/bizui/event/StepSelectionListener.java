package atg.ui.bizui.event;

import java.util.EventListener;

/**
 * This tagging class defines the StepSelectionListener interface that a
 * component must implement in order to receive StepSelectionEvent events.
 * 
 * All stepSelected methods in any class implementing this
 * interface must be public event listener methods.
 *  
 */
public interface StepSelectionListener
  extends EventListener
{

  /**
   * This tag string is inherited by every implementing class as a constant.
   */
  public static final String CLASS_VERSION =
   "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/event/StepSelectionListener.java#3 $$Change: 1174377 $";

  /**
   * Called by the event source when the selected step changes.
   * @param evt The event which contains the new step index 
   */
  void stepSelected (StepSelectionEvent evt);
}
