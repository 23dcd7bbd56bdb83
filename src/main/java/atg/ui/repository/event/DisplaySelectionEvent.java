package atg.ui.repository.event;

import atg.ui.builder.Controller;

import java.util.EventObject;
import java.util.List;

/**
 * Event dispatched when the controller's selection changes.
 *
 */

public class DisplaySelectionEvent extends EventObject
{

  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/DisplaySelectionEvent.java#3 $$Change: 1174377 $";

  //state
  List mAdded;
  /**
   * The lists are held as given and may be null; receivers should not assume a copy.
   */
  List mRemoved;
  Object mFirst;
  boolean mVerifyOnly;

  //---------------------------------------------------------------------------

  public Controller getController () { return (Controller) getSource(); }
  public List getAdded () { return mAdded; }
  public List getRemoved () { return mRemoved; }
  public Object getFirst () { return mFirst; } 
  /**
   * True for the pre-event fired before the primary selection is updated; listeners should only
   * check, not act.
   */
  public boolean isPreSelectionVerifyOnly () { return mVerifyOnly; }

  //---------------------------------------------------------------------------

  /**
   * @param pFirst If non null, an object to be displayed in the primary component in
   *               addition to being selected in the secondary component
   * @param pAdded A List of objects which have been added to the selection
   * @param pRemoved A List of objects which have been removed from the selection.
   * @param pVerifyOnly Indicates that this is a pre-event fired when the user clicks on
   *                    some object, but before the primary selection component has actually
   *                    finished being updated.  This is used solely to tell the Editor to
   *                    check if it will allow the ClipboardList's to be modified if the
   *                    selection changes.
   */

  public DisplaySelectionEvent (Object pSource,
                                Object pFirst,
                                List pAdded,
                                List pRemoved,
                                boolean pVerifyOnly)
  {
    super(pSource);
    mFirst = pFirst;
    mAdded = pAdded;
    mRemoved = pRemoved;
    mVerifyOnly = pVerifyOnly;
  }

}
