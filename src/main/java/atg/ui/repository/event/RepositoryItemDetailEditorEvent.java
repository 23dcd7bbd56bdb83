package atg.ui.repository.event;

import atg.ui.repository.model.RepositoryItemNode;

import java.util.EventObject;

/**
 * Event requesting the popup editor for the details of a RepositoryItem.
 **/
public class RepositoryItemDetailEditorEvent extends EventObject
{
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RepositoryItemDetailEditorEvent.java#3 $$Change: 1174377 $";

  /**
   * Held as given and may be null; getRepositoryItemDetail returns the same reference.
   */
  private RepositoryItemNode mItemNode;

  //---------------------------------------------------------------------------
  /*
   *     Creates a new
   * <CODE>RepositoryItemDetailEditorEvent</CODE>
   * object.
   *
   *     @param source Set by the super class.
   *     @param pItemNode RepositoryItemNode given from
   * which the detail info is needed.
   * @see atg.ui.repository.model.RepositoryItemNode
   */
  public RepositoryItemDetailEditorEvent(Object source, RepositoryItemNode pItemNode)
  {
    // A null source throws IllegalArgumentException from EventObject.
    super(source);
    mItemNode = pItemNode;
  }

  //---------------------------------------------------------------------------
  /**
   * @return RepositoryItemNode
   * @see atg.ui.repository.model.RepositoryItemNode
   */
  public RepositoryItemNode getRepositoryItemDetail()
  {
    return mItemNode;
  }

}
