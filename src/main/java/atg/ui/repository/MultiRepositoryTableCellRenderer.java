/*
 * Draws repository table cells, adding an item icon in column 0 of a MultiRepositoryItemTable when
 * that table's show-icon flag is on and leaving other cells as the superclass drew them. The icon
 * path comes from the first rendered item that supplied an icon name and is cached per table class
 * in a static map shared by all renderer instances. The loaded image is then decorated by
 * StencilIcons according to the row's item state.
 */
package atg.ui.repository;

import atg.ui.common.StencilIcons;
import atg.ui.common.UIUtilities;
import atg.ui.common.propeditor.MultipleDynamicBeanTableModel;
import atg.ui.common.propeditor.PropertyCellRenderer;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Multi-table cell renderer for repository items.
 *
 */
public class MultiRepositoryTableCellRenderer
  extends PropertyCellRenderer
{
//-------------------------------------
  /**
   * The version of this class.
   **/
  @SuppressWarnings("unused")
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/MultiRepositoryTableCellRenderer.java#3 $$Change: 1174377 $";

//-------------------------------------
// Member variables
//-------------------------------------

  //---------------------------------------

  /** Icon path cached per table class */
  private static Hashtable sIconPath = new Hashtable (11);
  /**
   * Holds the last path found and is not cleared between calls, so once set it is reused for later
   * cells.
   */
  private String mPath = null;

  //-------------------------------------
  /**
   * Constructor.
   **/
  public MultiRepositoryTableCellRenderer () {
    super (); 
  }

  //-------------------------------------
  public Component getTableCellRendererComponent (JTable pTable, Object pValue,
						  boolean pSelected, boolean pFocused,
						  int pRow, int pCol)
  {
    // The superclass fills in the text and colours first, and the icon handling below adjusts that
    // result.
    super.getTableCellRendererComponent (pTable, pValue, pSelected,
                                         pFocused, pRow, pCol);

    if (pTable instanceof MultiRepositoryItemTable &&
        pCol == 0) {
      if (((MultiRepositoryItemTable)pTable).getShowIcon()) {
        MultipleDynamicBeanTableModel tableModel = (MultipleDynamicBeanTableModel)pTable.getModel();

        // The row's bean must be a RepositoryItemState, or this cast throws ClassCastException.
        RepositoryItemState itemState =
          (RepositoryItemState)tableModel.getRow(pRow).getBean();
      
        // Only the first icon name seen for a table class is stored, so two tables of the same
        // class share one icon even if they hold different item types.
        if (!sIconPath.containsKey(pTable.getClass()) &&
            itemState.getIconName () != null) {
          sIconPath.put (pTable.getClass(), itemState.getIconName ());
        }

        if ((sIconPath.get(pTable.getClass())) != null) {
          mPath = (String)sIconPath.get(pTable.getClass());
        }

        // With a non-empty path the text is cleared, so column 0 shows only the icon.
        if (mPath != null && !mPath.equals("")) {
          setText (null);

          ImageIcon icon = UIUtilities.loadImageIcon (mPath);
          setIcon (StencilIcons.getEditingStatusFlaggedObjectIcon (itemState, icon, this));
        }
      } else {
        setIcon (null);
      }
    }

    return this;
  }


//---------------------------------------
} // MultiRepositoryTableCellRenderer
