package atg.ui.bizui.dcteditor.event;

import java.util.EventListener;

/**
 *  Defines the interface implemented by objects that wish to be notified of
 *  model status events sent by the DCT model ({@link atg.ui.bizui.dcteditor.DCTModel}).
 *
 * @see DCTModelStatusEvent
 */
public interface DCTModelStatusListener
  extends EventListener
{


  /**
   * Version marker string. It is not used by the listener contract.
   */
  public String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTModelStatusListener.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /** The status of the model has changed. */
  public void modelStatusChanged(DCTModelStatusEvent pEvent);


}
