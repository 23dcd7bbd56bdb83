/*
 * Provides a check box with no border padding whose setSelected skips the call when the state
 * would not change.
 */
package atg.ui.bizui.ruleeditor;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class RECheckBox extends JCheckBox {
   public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RECheckBox.java#3 $$Change: 1174377 $";

   public RECheckBox() {
      super();
      init();
   }

   protected void init() {
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   }

   public void setSelected(boolean pSelected) {
      // Returning early keeps an unchanged state from reaching the superclass.
      if (isSelected() == pSelected)
         return;
      super.setSelected(pSelected);
   }
}
