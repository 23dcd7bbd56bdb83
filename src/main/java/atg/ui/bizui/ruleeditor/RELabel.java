/*
 * Creates a label that sets the default font from FontUtilities in init, which both constructors
 * call after the superclass has set any text.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.FontUtilities;

import javax.swing.JLabel;

//--------------------------------------------------------------
// class RELabel
//--------------------------------------------------------------
public class RELabel extends JLabel {

   public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RELabel.java#3 $$Change: 1174377 $";

   public RELabel() {
      super();
      init();
   }

   public RELabel(String pString) {
      super(pString);
      init();
   }

   protected void init () {
      setFont(FontUtilities.getDefaultFont());
   }
} // end of class RELabel
