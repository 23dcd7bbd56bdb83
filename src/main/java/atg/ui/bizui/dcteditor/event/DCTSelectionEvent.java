/*
 * Tells selection listeners that a selection changed, and carries only the source and a free-form
 * context string.
 */
package atg.ui.bizui.dcteditor.event;

import java.util.EventObject;

/**
 * Object passed to {@link atg.ui.bizui.dcteditor.event.DCTSelectionListener} methods.
 */
public class DCTSelectionEvent
  extends EventObject
{


  //-------------------------------------
  static final long serialVersionUID = 5965460701469098479L;
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTSelectionEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected String mContext;


  //-------------------------------------
  public
  DCTSelectionEvent (Object pSource, String pContext)
  {
    super(pSource);
    // The context is stored as given, with no null check. Listeners are told this data may be
    // stale, so the current state should be read from the selection model.
    mContext = pContext;
  }


  //-------------------------------------
  /**
   * The context of the attempted selection change.
   */
  public String
  getContext()
  {
    return(mContext);
  }


}
