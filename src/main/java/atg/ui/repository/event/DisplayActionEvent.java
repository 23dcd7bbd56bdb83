package atg.ui.repository.event;

import java.util.EventObject;

/**
 * Event for an action on a repository item.
 **/

public class DisplayActionEvent extends EventObject
{

  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/DisplayActionEvent.java#3 $$Change: 1174377 $";

  /**
   * defines types of action requested
   */

  public final static int
    ADD = 0,
    ADD_EXISTING = 1,
    ADD_NEW = 2,
    DELETE = 3,
    DELETE_LINK = 4,
    DELETE_AND_LINK = 5,
    DUPLICATE = 6,
    ACCESS_RIGHTS = 7,
    OWNER = 8,
    ADD_TO_PROCESS = 9;


  //---------------------------------------------------------------------------

  int mType;
  /**
   * Held as given, not copied; may be null.
   */
  String[] mItemDescriptorNames;
  boolean mAskId;

  //---------------------------------------------------------------------------

  /**
   * @param pAskId Specifies if a new id should be requested
   *               for new objects.
   */
  public DisplayActionEvent(Object pSource, 
                            int pType,
                            String[] pItemDescriptorNames,
                            boolean pAskId)
  {
    // mType is expected to be one of the constants above, though no range check is made.
    super(pSource);
    mType = pType;
    mItemDescriptorNames = pItemDescriptorNames;
    mAskId = pAskId;
  }

  //---------------------------------------------------------------------------
  /**
   * @return One of the enumerated ints in this class
   */
  public int getType()
  {
    return mType;
  }

  //---------------------------------------------------------------------------
  /**
   * @return String[] item descriptor names
   */
  public String[] getItemDescriptorNames()
  {
    return mItemDescriptorNames;
  }

  //---------------------------------------------------------------------------
  public boolean getAskId()
  {
    return mAskId;
  }

  //---------------------------------------------------------------------------
  /**
   * generate a string for this instance, for debugging.
   */

  public String toString ()
  {
    // The array is printed by identity, not element by element.
    return "DisplayActionEvent " + mType + " " + mItemDescriptorNames + " " + mAskId;
  }

} // class
