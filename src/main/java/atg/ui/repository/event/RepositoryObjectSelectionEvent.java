package atg.ui.repository.event;

import atg.ui.repository.model.RepositoryDisplayNode;

import java.util.EventObject;

/**
 * Event signalling repository or node selection.  This event is also used to
 * indicate node selection state changes.
 **/

public class RepositoryObjectSelectionEvent extends EventObject
{

  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RepositoryObjectSelectionEvent.java#3 $$Change: 1174377 $";


  static final long serialVersionUID = 7779768765587737018L;
  
  /**
   * The single-node constructor leaves added and removed null, so check getMultipleSelection
   * before reading them.
   */
  private RepositoryDisplayNode mRepTreeObj;
  private RepositoryDisplayNode[] mAddedRepObj;
  private RepositoryDisplayNode[] mRemovedRepObj;
  private boolean mMultipleSelection;

  //-----------------------------------
  /**
   * Returns the nodes added to the selection.
   */
public RepositoryDisplayNode[] getAddedRepositoryDisplayNodes () { return mAddedRepObj; }
  //-----------------------------------
public RepositoryDisplayNode[] getRemovedRepositoryDisplayNodes () { return mRemovedRepObj; }

  //-----------------------------------
  /**
 * Returns true if selection is a set of nodes.
 */
public boolean getMultipleSelection () { return mMultipleSelection; }

  //-----------------------------------
  /**
   * Returns first of added (if any) nodes or the currently selected node.
   */
public RepositoryDisplayNode getRepositoryDisplayNode () { return mRepTreeObj; }

  //-----------------------------------
  /**
   * Creates a new <CODE>RepositoryObjectSelectionEvent</CODE> object.
   *
   * @param source The object on which the Event initially occurred.
   * @param pObj RepositoryDisplayNode or RepositoryItemNode
   * @see atg.ui.repository.model.RepositoryDisplayNode
   * @see atg.ui.repository.model.RepositoryItemNode
   */
public RepositoryObjectSelectionEvent(Object source, RepositoryDisplayNode pObj)
  {
    super(source);
    mRepTreeObj = pObj;
    mMultipleSelection = false;
  }

  //-----------------------------------
  /**
   * Creates a new <CODE>RepositoryObjectSelectionEvent</CODE> object.
   *
   * @param source The object on which the Event initially occurred.
   * @param pObj First of added or currently selected object.
   * @param pAdded RepositoryDisplayNode[] of objects which have been added to the selection.
   * @param pRemoved RepositoryDisplayNode[] of objects which have been removed from the selection.
   */

  public RepositoryObjectSelectionEvent(Object source,
                                        RepositoryDisplayNode pObj,
                                        RepositoryDisplayNode[] pAdded,
                                        RepositoryDisplayNode[] pRemoved)
  {
    super(source);
    mRepTreeObj = pObj;
    mAddedRepObj = pAdded;
    mRemovedRepObj = pRemoved;
    // The multiple flag is set by which constructor was used, not by how many nodes were passed; a
    // one-element array still counts as multiple.
    mMultipleSelection = true;
  }
}
