/*
 * Provides a radio button with no border padding whose setSelected returns early when the state is
 * unchanged, so the superclass is called only for real changes.
 */
package atg.ui.bizui.ruleeditor;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class RERadioButton extends JRadioButton
{
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RERadioButton.java#3 $$Change: 1174377 $";

   public RERadioButton()
   {
      super();
      init();
   }

   protected void init()
   {
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   }

   public void setSelected(boolean pSelected)
   {
      if (isSelected() == pSelected)
         return;
      super.setSelected(pSelected);
   }
}
