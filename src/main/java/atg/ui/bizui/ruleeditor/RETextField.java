/*
 * Provides a text field whose setText does nothing when the new text equals the current text.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.DevTextField;

//-----------------------------------------------------------------------------
// class RETextField
//-----------------------------------------------------------------------------
public class RETextField extends DevTextField
{
    public static String CLASS_VERSION =
       "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RETextField.java#3 $$Change: 1174377 $";



   public RETextField() {}

   public RETextField(int pSize) {
      super(pSize);
   }

   public void setText(String pText)
   {
      String text = getText();
      // Null-safe check; skipping equal text avoids replacing the document, which would fire
      // remove and insert events and move the caret.
      if (text == pText || text != null && pText != null && text.equals(pText))
         return;
      super.setText(pText);
   }
}
// end of class RETextField
