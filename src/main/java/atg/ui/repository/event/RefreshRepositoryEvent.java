package atg.ui.repository.event;

import java.util.EventObject;

/**
 * This is a generic event used for refreshing a repository.
 **/

public class RefreshRepositoryEvent extends EventObject
{

  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RefreshRepositoryEvent.java#3 $$Change: 1174377 $";

  /**
   * May be null if the event was built with a null name.
   */
  private String mRepositoryName;

  //-----------------------------------
  /**
   *     return mRepositoryName
   */
  public String getRepositoryName ()
  {
    return mRepositoryName;
  }

  //-----------------------------------
  /**
   *     Creates a new
   * <CODE>RefreshRepositoryEvent</CODE>
   * object.
   *
   *     @param source The object on which the Event initially occurred.
   */
  public RefreshRepositoryEvent(Object source, String pRepName)
  {
    // EventObject rejects a null source with IllegalArgumentException.
    super(source);
    mRepositoryName = pRepName;
  }
}
