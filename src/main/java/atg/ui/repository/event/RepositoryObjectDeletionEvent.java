package atg.ui.repository.event;

import atg.ui.repository.model.RepositoryItemState;

import java.util.EventObject;

/**
 * Event signalling the deletion of one or more repository items.
 **/

public class RepositoryObjectDeletionEvent extends EventObject
{

  public static String CLASS_VERSION = 
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RepositoryObjectDeletionEvent.java#3 $$Change: 1174377 $";

  private RepositoryItemState[] mDeletedRepObj;
  private boolean mMultipleSelection;

  //-----------------------------------
  /**
 * Array of deleted objects 
 */
public RepositoryItemState[] getDeletedRepositoryItemStates ()
  {
    return mDeletedRepObj;
  }

  //-----------------------------------
  /**
   * Returns true if the event was created from a set of objects.
   */
public boolean getMultipleSelection ()
  {
    return mMultipleSelection;
  }

  //-----------------------------------
  /**
   * Creates a new <CODE>RepositoryObjectDeletionEvent</CODE> object.
   *
   * @param source The object on which the Event initially occurred.
   * @param pObj RepositoryItemState
   */
public RepositoryObjectDeletionEvent(Object source, RepositoryItemState pObj)
  {
    super(source);
    // A single item is wrapped in a one-element array, so receivers can always read an array, even
    // if the element is null.
    mDeletedRepObj = new RepositoryItemState[1];
    mDeletedRepObj[0] = pObj;
    mMultipleSelection = false;
  }

  //-----------------------------------
  /**
   * Creates a new <CODE>RepositoryObjectDeletionEvent</CODE> object.
   *
   * @param source The object on which the Event initially occurred.
   * @param pRemoved RepositoryItemState[] of objects which have been deleted.
   */
  public RepositoryObjectDeletionEvent(Object source, RepositoryItemState[] pRemoved)
  {
    super(source);
    // The array is stored as given, not copied, and may be null or empty while still flagged as a
    // multiple selection.
    mDeletedRepObj = pRemoved;
    mMultipleSelection = true;
  }
}
