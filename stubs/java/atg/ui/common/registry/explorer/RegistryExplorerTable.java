// Stand-in for the desktop client framework's registry tools: the table of a folder's items.
package atg.ui.common.registry.explorer;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.FontUtilities;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** A table over a {@link RegistryExplorerTableModel}. */
public class RegistryExplorerTable extends JTable {
  /** A table over a model. */
  public RegistryExplorerTable(RegistryExplorerTableModel pModel) {
    super(pModel);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setFont(FontUtilities.getDefaultFont());
    setRowHeight(Math.max(getRowHeight(), 20));
    setShowGrid(false);
  }

  /** The item of the selected row, or null. */
  public RegistryTreeObject getSelectedRegistryTreeObject() {
    int r = getSelectedRow();
    return (r < 0 || !(getModel() instanceof RegistryExplorerTableModel)) ? null
        : ((RegistryExplorerTableModel) getModel()).getItemFromRow(convertRowIndexToModel(r));
  }

  /** Selects the row of an item path. */
  public void selectPath(String pPath) {
    if (!(getModel() instanceof RegistryExplorerTableModel)) return;
    int r = ((RegistryExplorerTableModel) getModel()).getRowOfPath(pPath);
    if (r >= 0) setRowSelectionInterval(convertRowIndexToView(r), convertRowIndexToView(r));
  }
}
