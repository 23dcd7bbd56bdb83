/*
 * Wraps a JPanel in a CardLayout and remembers the name of the card last requested, so callers can
 * add named cards in bulk and switch between them without redundant show calls.
 */
package atg.ui.bizui.ruleeditor;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class RECardPanel extends JPanel {
  
   //-------------------------------------
   ///
   /// Properties
   ///
   //-------------------------------------

   public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RECardPanel.java#3 $$Change: 1174377 $";

   //-------------------------------------
   ///
   /// Member variables
   ///
   //-------------------------------------
   CardLayout mCardLayout;
   String mSelectedCard;

   //-------------------------------------
   ///
   /// Constructors
   ///
   //-------------------------------------

   public RECardPanel() {
      init();
   }

   protected void init() {
      mCardLayout = new CardLayout();
      setLayout(mCardLayout);
   }

   //-------------------------------------
   ///
   /// Methods
   ///
   //-------------------------------------

   //---------------------------------------
   ///
   /// addCards 
   ///
   //---------------------------------------

   public void addCards(Component[] pComponents, String[] pCardNames) {
      // Pairs components with names by index and stops at the shorter array, so extra entries in
      // either array are ignored.
      for (int i = 0; i < pComponents.length && i < pCardNames.length; i++)
         add(pComponents[i], pCardNames[i]);
   }

   //---------------------------------------
   ///
   /// setSelectedCard 
   ///
   //---------------------------------------

   public void setSelectedCard(String pCardName) {
      // Null-safe equality test: the same name, or two null names, makes the call a no-op.
      if (mSelectedCard == pCardName || mSelectedCard != null && pCardName != null && mSelectedCard.equals(pCardName)) {
         return;
      }
      mSelectedCard = pCardName;
      // CardLayout.show does nothing for a name it does not know, yet mSelectedCard still records
      // that name.
      mCardLayout.show(this, pCardName);
   }

   //---------------------------------------
   ///
   /// getSelectedCardName
   ///
   //---------------------------------------

   public String getSelectedCardName() {
      // Stays null until setSelectedCard is first called, even though CardLayout already shows the
      // first card added.
      return mSelectedCard;
   }

}
