package atg.ui.targeting.common.task;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.FontUtilities;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.registry.explorer.RegistryExplorer;
import atg.ui.common.registry.explorer.RegistryExplorerTable;
import atg.ui.common.registry.explorer.RegistryExplorerTableModel;
import atg.ui.common.registry.explorer.RegistryTreeObjectTableCellRenderer;
import atg.ui.targeting.common.TargetingConstants;
import atg.ui.targeting.common.registry.BasicTargetingRegistryTreeObject;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

/**
 * Dialog explorer for targeting registries
 */
public abstract class BasicTargetingExplorer
  extends RegistryExplorer
    implements TargetingConstants
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/task/BasicTargetingExplorer.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // static members
  //-------------------------------------
  private static final int NAME_COLUMN_WIDTH = 120;
  private static final int DESC_COLUMN_WIDTH = 150;
  
  //-------------------------------------
  // constructor
  //-------------------------------------
  /**
   * Constructor
   */
  public BasicTargetingExplorer(ProjectModel pProjectModel, String pRegistryName)
  {
    super(pProjectModel, pRegistryName);

    // type-specific renderer for the table cells
    RegistryExplorerTable table = getTable();
    // The renderer is registered for RegistryTreeObject cells only; other column classes keep the
    // table's default renderer.
    table.setDefaultRenderer(RegistryTreeObject.class, getTableRenderer());

    // set the format for the table labels
    setTableLabelFormat(getTableHeader());

    // adjust column widths
    adjustColumnWidths();

    // add tooltip listener
    int col = ((BasicTargetingTableModel)table.getModel()).getDescriptionColumnIndex();
    // The model must be a BasicTargetingTableModel; a subclass returning another model from
    // createTableModel gets a ClassCastException here.
    EventListener l = this.new TargetingTableListener(col);
    table.addMouseListener((MouseListener)l);
    table.addMouseMotionListener((MouseMotionListener)l);
  }

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Creates a specific kind of table model
   */
  protected RegistryExplorerTableModel createTableModel()
  {
    return new BasicTargetingTableModel();
  }

  //-------------------------------------
  /**
   * Adjusts the widths of the name and description columns
   */
  protected void adjustColumnWidths()
  {
    // get the table and model
    RegistryExplorerTable table = getTable();
    BasicTargetingTableModel model = (BasicTargetingTableModel)table.getModel();

    // adjust the width of the name
    int nameColumn = model.getItemNameColumnIndex();
    // Preferred widths only; the table's resize policy can still change the real widths.
    table.getColumnModel().getColumn(nameColumn).setPreferredWidth(NAME_COLUMN_WIDTH);

    // adjust the width of the description column
    int descColumn = model.getDescriptionColumnIndex();
    table.getColumnModel().getColumn(descColumn).setPreferredWidth(DESC_COLUMN_WIDTH);
  }

  //-------------------------------------
  // abstracts
  //-------------------------------------
  /**
   * Gets the table header format string
   */
  protected abstract String getTableHeader();

  //-------------------------------------
  /**
   * Creates the type-specific table renderer
   */
  protected abstract RegistryTreeObjectTableCellRenderer getTableRenderer();

  //-------------------------------------
  /**
   * This listens to the table and cooperates with the UIUtilities
   * class to show component description tooltips
   */
  class TargetingTableListener
    extends MouseAdapter
    implements MouseMotionListener
  {
    //-------------------------------------
    // member variables
    //-------------------------------------
    private int mLastEnteredRow = -1;
    private int mColumn = -1;

    //-------------------------------------
    /**
     * Constructor
     */
    public TargetingTableListener(int pColumn)
    {
      mColumn = pColumn;
    }

    //-------------------------------------
    // methods
    //-------------------------------------
    /**
     * Show tooltip on enter
     */
    public void mouseEntered(MouseEvent e)
    {
      showTooltip(e);
    }

    //-------------------------------------
    /**
     * Show tooltip on move
     */
    public void mouseMoved(MouseEvent e)
    {
      showTooltip(e);
    }

    //-------------------------------------
    /**
     * Nothing to do on drag
     */
    public void mouseDragged(MouseEvent e)
    {
    }

    //-------------------------------------
    /**
     * Hide tooltip on click
     */
    public void mouseClicked(MouseEvent e)
    {
      UIUtilities.hideTooltip();
      // Reset so that coming back to the same row shows its tooltip again.
      mLastEnteredRow = -1;
    }

    //-------------------------------------
    /**
     * Hide tooltip on exit
     */
    public void mouseExited(MouseEvent e)
    {
      UIUtilities.hideTooltip();
      mLastEnteredRow = -1;
    }

    //-------------------------------------
    /**
     * Finds the row and column to determine whether a tooltip can be shown
     */
    public void showTooltip(MouseEvent e)
    {
      RegistryExplorerTable table = (RegistryExplorerTable)e.getSource();
      RegistryExplorerTableModel model = (RegistryExplorerTableModel)table.getModel();
      Point p = e.getPoint();
      int col = table.columnAtPoint(p);
      // rowAtPoint gives -1 outside any row, and that -1 is passed on to getItemFromRow unchanged.
      int row = table.rowAtPoint(p);
      // mColumn is fixed at construction, so the tooltip stays on the description column even if
      // the user moves columns.
      if (col == mColumn)
      {
        // we're in the description column now...
        if (row != mLastEnteredRow)
        {
          // make sure we only show one time
          mLastEnteredRow = row;

          // get the description out of the object in the table model
          BasicTargetingRegistryTreeObject obj = (BasicTargetingRegistryTreeObject)model.getItemFromRow(row);
          // Every row item must be a BasicTargetingRegistryTreeObject, or the cast above fails.
          String desc = obj.getDescription();
          if (desc != null && desc.length() > 0)
          {
            // show the tooltip
            UIUtilities.showTooltip(e, desc, FontUtilities.getRegisteredFont("defaultFont"));
          }
          else
          {
            // blank descriptions do not occasion a tool tip
            UIUtilities.hideTooltip();
          }
        }
      }
      else
      {
        // some column other than the description
        UIUtilities.hideTooltip();
      }
    }
  }
}
