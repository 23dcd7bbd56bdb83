package atg.ui.userdirectory.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** 
 *  This class defines the interface and provides common behavior for the
 *      User Directory Admin Actions
 */

public abstract class UserDirectoryAction extends AbstractAction
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/UserDirectoryAction.java#3 $$Change: 1174377 $";

  /**
   * Never set here, so getKey returns null unless a subclass assigns it.
   */
  String mKey;
  
  public UserDirectoryAction(String buttonText) {
    super();
    putValue(Action.NAME, buttonText);
  }

  public abstract void actionPerformed(ActionEvent e);

  public String getKey() {
    return mKey;
  }
  
  public String getMenuText() {
    return (String)getValue(Action.NAME);
  }

  /**
   * Does nothing by default; subclasses may override it.
   */
  public void onShow() {
  }

}
