/*
 * Makes a list that shows its items but never keeps a selection, clearing any selection as soon as
 * the selection listener reports it.
 */
package atg.ui.bizui.ruleeditor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class REReadOnlyList extends REList {
   public static String CLASS_VERSION = 
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/REReadOnlyList.java#3 $$Change: 1174377 $";

   protected void init() {
       super.init();
       addListSelectionListener(new ListSelectionListener() {
           public static final String CLASS_VERSION =
              "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/REReadOnlyList.java#3 $$Change: 1174377 $";
           public void valueChanged(ListSelectionEvent pEvent) {
               // clearSelection triggers this listener again, but the empty check then stops it,
               // so there is no loop.
               if (!isSelectionEmpty())
                   clearSelection();
           }
       });
   }
}
