package atg.ui.bizui.dcteditor.event;

import java.util.EventListener;

/**
 * Interface implemented to register notification objects with a
 * {@link atg.ui.bizui.dcteditor.DCTSelectionModel}.
 *
 *<p>
 * This class does <b>not</b> provide a mechanism to implement
 * "do you really want to do this?" behavior.  To do so register
 * a DCTSelectionFilter object that can disallow a selection request.
 *
 * @see atg.ui.bizui.dcteditor.DCTSelectionModel
 */
public interface
DCTSelectionListener
  extends EventListener
{
  

  /**
   * Version marker string. It is not used by the listener contract.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTSelectionListener.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /**
   * Data passed by DCTSelectionEvent may be stale; retrieve
   * current data by issuing the appropriate query to the
   * DCTSelectionModel from which the notification originated.
   */
  public void
  selectionChanged (DCTSelectionEvent pEvent);


}
