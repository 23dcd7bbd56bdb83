/*
 * Provides a text button with the default font and fixed margins that remembers its last text and
 * skips redundant setText and setSelected calls.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.bizui.SimpleTextButton;
import atg.ui.common.FontUtilities;

import java.awt.Insets;

import javax.swing.Icon;

public class RETextButton extends SimpleTextButton
{   
   //-------------------------------------
   ///
   /// Properties
   ///
   //-------------------------------------

   public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RETextButton.java#3 $$Change: 1174377 $";
   
   //-------------------------------------
   ///
   /// Member variables
   ///
   //-------------------------------------
   String mText;

   /// 
   /// Constructors
   ///

   public RETextButton()
   {
      super();
      init();
   }

   public RETextButton(String pString)
   {
      super(pString);
      // mText is what setText compares against, so it is seeded here with the constructor's text.
      mText = pString;
      init();
   }

   public RETextButton(Icon pIcon) {
	  super();
      setIcon(pIcon);
      // Using the same icon for rollover keeps the image unchanged under the pointer.
      setRolloverIcon(pIcon);
      init();
   }
   
   public RETextButton(String pString, Icon pIcon) {
 	  this(pString);
      setIcon(pIcon);
      setRolloverIcon(pIcon);
      init();
   }
   protected void init() {
      setFont(FontUtilities.getDefaultFont());
      setMargin(new Insets(2, 5, 2, 5));
   }

   public void setSelected(boolean pSelected) {
      if (isSelected() != pSelected) {
         super.setSelected(pSelected);
      }
   }

   public void setText(String pText) {
      // Compares with the cached mText rather than getText(), treating two nulls as equal, and
      // skips the call when they match.
      if (mText == pText || mText != null && pText != null && mText.equals(pText))
         return;

      mText = pText;
      super.setText(pText);
   }
   
}
