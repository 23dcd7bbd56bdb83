/*
 * Edits table cells that hold repository items. The cell shows the value as a label with an item
 * icon, next to a delete button that is hidden when there is no value. The only change it offers
 * is clearing the value, through setValue. getTableCellEditorComponent first lets DetailCellEditor
 * prepare the cell and then copies the table's font onto the label before showing the value.
 */
package atg.ui.repository;

import atg.ui.common.DevLabel;
import atg.ui.common.EditorButton;
import atg.ui.common.UIUtilities;
import atg.ui.common.propeditor.DetailCellEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

//-------------------------------------

/**
 * A table cell editor for RepositoryItem objects
**/

public class RepositoryCellEditor
  extends DetailCellEditor
{
  /**
   *  RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryCellEditor.java#3 $$Change: 1174377 $";

  //-------------------------------------

  private static ImageIcon ITEM_ICON =
    UIUtilities.loadImageIcon(RepositoryResources.getString("itemIcon"));

  //-------------------------------------
  //-------------------------------------
  // Properties
  //-------------------------------------

  private boolean mEmptyIsNull = false;
  /**
   * Display-only label; the value is never typed in.
   */
  private DevLabel mValueComponent = new DevLabel();
  private EditorButton mDeleteButton;

  //-------------------------------------
  //-------------------------------------
  // Constructors
  //-------------------------------------

  public RepositoryCellEditor()
  {
    // The white background only shows because the label is made opaque next.
    mValueComponent.setIcon(ITEM_ICON);
    mValueComponent.setBackground(Color.white);
    mValueComponent.setOpaque(true);

    // Add ability to delete the value
    mDeleteButton = new EditorButton(EditorButton.DELETE);
    // Clicking delete clears the value; there is no other way to change it here.
    mDeleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteValue();
      }
    });

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBackground(Color.white);
    // Small gap to the left of the value label
    panel.add(Box.createHorizontalStrut(2), BorderLayout.WEST);
    panel.add(mValueComponent, BorderLayout.CENTER);
    panel.add(mDeleteButton, BorderLayout.EAST);
    add(panel, BorderLayout.CENTER);
  }

  //-------------------------------------
  //-------------------------------------
  // Methods
  //-------------------------------------

  public Component getTableCellEditorComponent(
    JTable pTable, Object pValue, boolean pIsSelected, int pRow, int pColumn)
  {
    Component c =
      super.getTableCellEditorComponent(pTable, pValue, pIsSelected, pRow, pColumn);
      
    // Copies the table's font so the editor matches the cell's rendered text.
    mValueComponent.setFont(pTable.getFont());
    mValueComponent.setForeground(Color.black);
    setEditedValue(pValue);

    return c;
  }

  //-------------------------------------

  public boolean startCellEditing(EventObject pEvent) {
    // A null event starts editing without a mouse or key event, so focus is requested on the label
    // later on the event queue.
    if (pEvent == null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          mValueComponent.requestFocus();
        }
      });
    }
    // Editing always starts, whatever the event.
    return true;
  }

  //-------------------------------------
  //-------------------------------------
  // Protected methods
  //-------------------------------------

  protected Object getEditedValue() {
    return getCellEditorValue();
  }

  //-------------------------------------

  protected void setEditedValue(Object pValue) {
    // convertToString chooses the label text for the value.
    mValueComponent.setText(convertToString(pValue));

    // No value, don't draw the delete button
    mDeleteButton.setVisible(pValue != null);
  }

  //-------------------------------------
  
  protected void deleteValue() {
    // Set the value first, then clear the display
    setValue(null);
    // The value is set to null first, then the display is refreshed from null, which also hides
    // the delete button.
    setEditedValue(null);
  }

  //-------------------------------------


}

// End of RepositoryCellEditor.java
