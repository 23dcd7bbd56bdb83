/*
 * Provides a combo box whose entries are Item objects held in an array model, with helpers that
 * find and select an entry by code, value, attribute name or system object name. When nothing
 * matches, the helpers fall back to reallySetSelectedItem, which briefly makes the box editable so
 * a value outside the list, such as a default string, can still be selected and shown in the text
 * editor. The overridden setters return early when nothing changes. The model also ignores a
 * String equal to the current selection's text, so editor text handed back to the model does not
 * replace the selected Item.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.DevTextField;
import atg.ui.common.FontUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

//--------------------------------------------------------------
// class REComboBox
//--------------------------------------------------------------
public class REComboBox extends JComboBox
{
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/REComboBox.java#3 $$Change: 1174377 $";

    Item[] mItems;

    /**
     * Text-field editor whose getItem returns the typed text as a String, which JComboBox hands to
     * the model when the user confirms an edit.
     */
    static class REComboBoxEditor implements ComboBoxEditor {
      JTextField mTextField = new DevTextField();

      public REComboBoxEditor()
      {
         mTextField.setBorder(null);
      }

      // ComboBoxEditor methods

      public void addActionListener(ActionListener pListener)
      {
         mTextField.addActionListener(pListener);
      }
  
      public void removeActionListener(ActionListener pListener)
      {
         mTextField.removeActionListener(pListener);
      }

      public Component getEditorComponent() { return mTextField; }

      public void selectAll()
      {
         mTextField.selectAll();
      }

      public Object getItem()
      {
         return mTextField.getText();
      }

      public void setItem(Object pValue)
      {
         // Null shows as an empty field, and the text is replaced only when it differs, so an
         // unchanged value fires no document events and keeps the caret where it is.
         String val = pValue == null ? "" : pValue.toString();
         if (!val.equals(mTextField.getText()))
            mTextField.setText(val);
      }
   }

   //-------------------------------------
   static class Model implements ComboBoxModel
   {
      /**
       * Holds the caller's array as is; a null array reads as an empty list.
       */
      Item[] mItems;
      Object mSelectedItem;

      public Model(Item[] pItems)
      {
         mItems = pItems;
      }


   // ListModel methods

      Vector mListDataListeners = new Vector();

      /**
       * A listener already registered is not added twice, so each one gets a single event per
       * change.
       */
      public synchronized void addListDataListener(ListDataListener pListener)
      {
         if (!mListDataListeners.contains(pListener))
         {
            mListDataListeners.addElement(pListener); 
         }
      }

      public synchronized void removeListDataListener(ListDataListener pListener)
      {
         mListDataListeners.removeElement(pListener);
      }

      /**
       * Returns a snapshot so setSelectedItem can notify listeners without holding the lock, and a
       * listener added or removed meanwhile does not disturb that loop.
       */
      public synchronized ListDataListener[] getListDataListeners()
      {
         ListDataListener[] ret = new ListDataListener[mListDataListeners.size()];
         mListDataListeners.copyInto(ret);
         return ret;
      }

      public Object getElementAt(int pIndex)
      {
         // A lookup that is out of range, or made with no array, returns null instead of throwing.
         if (mItems == null || pIndex < 0 || pIndex >= mItems.length)
            return null;
         return mItems[pIndex];
      }

      public int getSize()
      {
         return mItems == null ? 0 : mItems.length;
      }

   // ComboBoxModel methods

      public Object getSelectedItem()
      {
         return mSelectedItem;
      }

      public void setSelectedItem(Object pSelectedItem)
      {
         // A String equal to the current selection's text is ignored, which keeps the Item
         // selected when the editor hands back its unchanged text.
         if ((pSelectedItem instanceof String) && mSelectedItem != null && 
              mSelectedItem.toString().equals(pSelectedItem))
            return;
         mSelectedItem = pSelectedItem;
         ListDataListener[] listeners = getListDataListeners();

         if (listeners.length > 0) {
            // CONTENTS_CHANGED with both indices at -1 is how a ComboBoxModel reports a new
            // selection; JComboBox reacts by refreshing its display and firing its own events.
            ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED , -1, -1);
            for (int i = 0; i < listeners.length; i++) {
               listeners[i].contentsChanged(e);
            }
         }
      }
   }

   /**
    * Starts with JComboBox's own empty model until setItems installs a Model.
    */
   public REComboBox()
   {
      super();
      init();
   }

   public REComboBox(Item[] pItems)
   {
      super(new Model(pItems));
      // Kept so setItems can compare new items with the current ones.
      mItems = pItems;
      init();
   }

   protected void init()
   {
      setFont(FontUtilities.getDefaultFont());
      // The box starts non-editable, but this editor is used whenever reallySetSelectedItem or
      // setItems switches editing on for a moment.
      setEditor(new REComboBoxEditor());
      setEditable(false);
   }

   public void setFixedSize(int pWidth, int pHeight)
   {
      // Equal minimum, maximum and preferred sizes stop layouts that honour them from stretching
      // or shrinking the box.
      Dimension d = new Dimension(pWidth, pHeight);
      setMinimumSize(d);
      setMaximumSize(d);
      setPreferredSize(d);
   }

   public void setItems(Item[] pItems)
   {
       // Rebuilds only when Utils.isEqual reports a difference; a differing null array throws
       // NullPointerException.
       if (!Utils.isEqual(mItems, pItems)) {
          mItems = pItems;
          if (pItems == null) throw new NullPointerException();
   
          boolean editable = isEditable();
          // The old selection is cleared while editable, then the new model, which starts with
          // nothing selected, is installed and the editable flag is restored.
          setEditable(true);
          setSelectedItem(null);
          setModel(new Model(pItems));
          setEditable(editable);
       }
   }

   /**
    * JComboBox.setSelectedItem ignores a value that is not in the list while the box is
    * non-editable, so editing is switched on for this one call and the value can appear in the
    * editor.
    */
   public void reallySetSelectedItem(Object pValue)  // Like setSelectedItem, but works using edit field
   {
      boolean editable = isEditable();
      setEditable(true);
      setSelectedItem(pValue);
      setEditable(editable);
   }

   public boolean isEditorFocused()
   {
      return (getEditor() != null && getEditor().getEditorComponent() instanceof JComponent &&
              ((JComponent)getEditor().getEditorComponent()).hasFocus());
   }

   /**
    * Returns early so an unchanged flag does not reach the superclass.
    */
   public void setEditable(boolean pEditable) {
      if (pEditable == isEditable())
         return;
      super.setEditable(pEditable);
   }

   /**
    * Null-safe equality: reselecting the current value, or null when nothing is selected, fires no
    * events.
    */
   public void setSelectedItem(Object pNewSelection) {
      Object currentSelection = getSelectedItem();
      if (currentSelection == pNewSelection || currentSelection != null && pNewSelection != null && currentSelection.equals(pNewSelection))
         return;
      super.setSelectedItem(pNewSelection);
   }

   public void setSelectedIndex(int pIndex) {
      if (pIndex == getSelectedIndex())
         return;
      super.setSelectedIndex(pIndex);
   }

   public Item getSelectedItemObject()
   {
      Object obj = getSelectedItem();
      // A String typed or set through the editor is not an Item, so it yields null here, null from
      // getSelectedValue and -1 from getSelectedCode.
      return obj instanceof Item ? (Item)obj : null;
   }

   public Object getSelectedValue()
   {
      Item item = getSelectedItemObject();
      return item != null ? item.getValue() : null;
   }

   public int getSelectedCode()
   {
      Item item = getSelectedItemObject();
      return item != null ? item.getCode() : -1;
   }

   public Attribute getSelectedAttribute()
   {
      Object val = getSelectedValue();
      return val instanceof Attribute ? (Attribute)val : null;
   }

   public SystemObject getSelectedSystemObject()
   {
      Object val = getSelectedValue();
      return val instanceof SystemObject ? (SystemObject)val : null;
   }

   /**
    * Selects the first Item with a matching code; otherwise selects pDefaultIndex, where -1 clears
    * the selection and JComboBox throws IllegalArgumentException for an index outside -1 to
    * getItemCount()-1.
    */
   public void selectCode(int pCode, int pDefaultIndex)
   {
      for (int i = 0; i < getItemCount(); i++)
      {
         Object itemObj = getItemAt(i);
         if (itemObj instanceof Item)
         {
            Item item = (Item)itemObj;
            if (item.getCode() == pCode)
            {
               setSelectedItem(itemObj);
               return;
            }
         }
      }

      setSelectedIndex(pDefaultIndex);
   }

   /**
    * Same search as the index form, but a miss shows pDefaultString through reallySetSelectedItem
    * even when that string is not in the list.
    */
   public void selectCode(int pCode, Object pDefaultString)
   {
      for (int i = 0; i < getItemCount(); i++)
      {
         Object itemObj = getItemAt(i);
         if (itemObj instanceof Item)
         {
            Item item = (Item)itemObj;
            if (item.getCode() == pCode)
            {
               setSelectedItem(itemObj);
               return;
            }
         }
      }

      reallySetSelectedItem(pDefaultString);
   }

   public void selectAttributeName(String pAttributeName, Object pDefaultString)
   {
      // A null name skips the search and goes straight to the default.
      if (pAttributeName != null) {
         for (int i = 0; i < getItemCount(); i++) {
            Object itemObj = getItemAt(i);
            if (itemObj instanceof Item) {
               Item item = (Item)itemObj;
               Object valueObj = item.getValue();
               if (valueObj instanceof Attribute) {
                  Attribute attr = (Attribute)valueObj;
                  if (attr.getName().equals(pAttributeName)) {
                     setSelectedItem(itemObj);
                     return;
                  }
               }
            }
         }
      }

      reallySetSelectedItem(pDefaultString);
   }

   public void selectSystemObjectName(String pSystemObjectName, Object pDefaultString)
   {
      // Compares each SystemObject's getName() with the argument; the first match is selected,
      // otherwise the default is shown.
      for (int i = 0; i < getItemCount(); i++)
      {
         Object itemObj = getItemAt(i);
         if (itemObj instanceof Item)
         {
            Item item = (Item)itemObj;
            Object valueObj = item.getValue();
            if (valueObj instanceof SystemObject)
            {
               SystemObject sysobj = (SystemObject)valueObj;
               if (sysobj.getName().equals(pSystemObjectName))
               {
                  setSelectedItem(itemObj);
                  return;
               }
            }
         }
      }

      reallySetSelectedItem(pDefaultString);
   }

   /**
    * Same search as selectSystemObjectName, but compares getComponentName() instead.
    */
   public void selectSystemObjectComponentName(String pSystemObjectName, Object pDefaultString)
   {
      for (int i = 0; i < getItemCount(); i++)
      {
         Object itemObj = getItemAt(i);
         if (itemObj instanceof Item)
         {
            Item item = (Item)itemObj;
            Object valueObj = item.getValue();
            if (valueObj instanceof SystemObject)
            {
               SystemObject sysobj = (SystemObject)valueObj;
               if (sysobj.getComponentName().equals(pSystemObjectName))
               {
                  setSelectedItem(itemObj);
                  return;
               }
            }
         }
      }

      reallySetSelectedItem(pDefaultString);
   }



   public void selectValue(Object pValue, Object pDefaultString)
   {
      for (int i = 0; i < getItemCount(); i++)
      {
         Object itemObj = getItemAt(i);
         if (itemObj instanceof Item)
         {
            Item item = (Item)itemObj;
            Object valueObj = item.getValue();
            // Matches on equals, or, for a String argument, on a non-String value's text: a value
            // of Integer 5 matches "5", while a String value must equal the argument exactly.
            if (valueObj != null && (valueObj.equals(pValue) ||
                                     (pValue instanceof String) &&
                                     !(valueObj instanceof String) &&
                                      (pValue.equals(valueObj.toString()))))
            {
               setSelectedItem(itemObj);
               return;
            }
         }
      }

      reallySetSelectedItem(pDefaultString);
   }
}

//--------------------------------------------------------------
// end of class REComboBox
//--------------------------------------------------------------
