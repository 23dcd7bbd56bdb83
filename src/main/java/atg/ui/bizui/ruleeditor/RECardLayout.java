/*
 * Lays out components as cards keyed by their constraint objects, showing only the selected card
 * and sizing it to the largest preferred size among all components. addLayoutComponent records and
 * hides each component, selectCard swaps visibility and revalidates the parent, and
 * layoutContainer then places just the selected component. The container therefore keeps one size
 * whichever card is showing.
 */
package atg.ui.bizui.ruleeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Dictionary;
import java.util.Hashtable;

public class RECardLayout extends LayoutBase {

   //-------------------------------------
   ///
   /// Properties
   ///
   //-------------------------------------

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RECardLayout.java#3 $$Change: 1174377 $";

   //-------------------------------------
   ///
   /// Member variables
   ///
   //-------------------------------------

   Dictionary mCards = new Hashtable();
   Object mSelectedKey;
   Component mSelectedComponent;

   //-------------------------------------
   ///
   /// Methods
   ///
   //-------------------------------------

   //---------------------------------------
   // super override : addLayoutComponent
   //---------------------------------------

   /**
    * Adds the specified component to the layout, using the specified
    * constraint object.
    * @param pComponent the component to be added
    * @param pConstraints  where/how the component is added to the layout.
    */
   public void addLayoutComponent(Component pComponent, Object pConstraints) {
      super.addLayoutComponent(pComponent, null);
      // A Hashtable rejects a null key, so constraints must be non-null; reusing a key replaces
      // the mapping and leaves the earlier component hidden.
      mCards.put(pConstraints, pComponent);
      // Starts hidden so a card appears only once selectCard picks it.
      pComponent.setVisible(false);
   }

   //---------------------------------------
   // selectCard
   //---------------------------------------

   public void selectCard(Object pKey, Container pParent) {
      // Keys are compared by identity, so an equal but distinct key object counts as a new
      // selection.
      if (pKey != mSelectedKey) {
         if (mSelectedComponent != null)
            mSelectedComponent.setVisible(false);
         mSelectedKey = pKey;
         if (mSelectedKey != null) {
            // A key with no stored card leaves nothing visible and nothing for layoutContainer to
            // place.
            mSelectedComponent = (Component)mCards.get(mSelectedKey);
            if (mSelectedComponent != null)
               mSelectedComponent.setVisible(true);
         }
         pParent.validate();
      }
   }

   //---------------------------------------
   // super override : preferredLayoutSize
   //---------------------------------------

   public Dimension preferredLayoutSize(Container pParent) {
      int maxWidth = 0;
      int maxHeight = 0;
      for (int i = 0; i < getComponentCount(); i++) {
         Component c = getComponent(i);
         Dimension d = c.getPreferredSize();
         // Width and height are maximised separately: cards of 100x20 and 60x40 give 100x40.
         if (d.width > maxWidth)
            maxWidth = d.width;
         if (d.height > maxHeight)
            maxHeight = d.height;
      }

      return new Dimension(maxWidth, maxHeight);
   }

   //---------------------------------------
   // super override : layoutContainer
   //---------------------------------------

   public void layoutContainer(Container pParent) {
      Dimension d = preferredLayoutSize(pParent);
      if (mSelectedComponent != null) {
         // Uses the largest preferred size rather than the parent's size, so switching cards never
         // changes the bounds.
         mSelectedComponent.setBounds(0, 0, d.width, d.height);
      }
   }
   
}
