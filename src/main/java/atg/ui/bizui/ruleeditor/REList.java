/*
 * Creates a list that applies the default font from FontUtilities in init, which subclasses can
 * extend.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.FontUtilities;

import javax.swing.JList;

public class REList extends JList {
   
   public static String CLASS_VERSION = 
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/REList.java#3 $$Change: 1174377 $";

   public REList() {
      super();
      init();
   }

   protected void init() {
      setFont(FontUtilities.getDefaultFont());
   }
}
