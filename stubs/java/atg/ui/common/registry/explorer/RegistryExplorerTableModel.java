// Stand-in for the desktop client framework's registry tools: the item table of a registry folder.
package atg.ui.common.registry.explorer;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.DevApp;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.DefaultTableModel;

/**
 * One row per item; column 0 holds the item itself (drawn by its renderer), later columns are
 * added by subclasses in {@link #initColumns} and filled in {@link #buildRow}.
 */
public class RegistryExplorerTableModel extends DefaultTableModel {
  private final List<RegistryTreeObject> mItems = new ArrayList<>();
  private int mItemNameColumnIndex;
  private boolean mInitialized;

  /** An empty model (its columns are added at once). */
  public RegistryExplorerTableModel() { ensureColumns(); }

  void ensureColumns() {
    if (!mInitialized) { mInitialized = true; initColumns(); }
  }

  /** Adds the columns (the item name column first). */
  protected void initColumns() {
    mItemNameColumnIndex = getColumnCount();
    addColumn(DevApp.getResourceString("registryItemNameColumnText"));
  }

  /** Fills a row's cells from its item. */
  protected void buildRow(Object[] pRowData, RegistryTreeObject pObject) {
    pRowData[mItemNameColumnIndex] = pObject;
  }

  /** The column of the item name. */
  public int getItemNameColumnIndex() { ensureColumns(); return mItemNameColumnIndex; }

  public Class getColumnClass(int pColumn) { return pColumn == mItemNameColumnIndex ? RegistryTreeObject.class : Object.class; }

  public boolean isCellEditable(int pRow, int pColumn) { return false; }

  /** Shows these items. */
  public void setItems(RegistryTreeObject[] pItems) {
    ensureColumns();
    mItems.clear();
    setRowCount(0);
    if (pItems == null) return;
    for (RegistryTreeObject o : pItems) {
      if (o.isDirectory()) continue;
      Object[] row = new Object[getColumnCount()];
      buildRow(row, o);
      mItems.add(o);
      addRow(row);
    }
  }

  /** The item of a row, or null. */
  public RegistryTreeObject getItemFromRow(int pRow) { return (pRow >= 0 && pRow < mItems.size()) ? mItems.get(pRow) : null; }

  /** The row of an item path, or -1. */
  public int getRowOfPath(String pPath) {
    for (int i = 0; i < mItems.size(); i++) if (String.valueOf(mItems.get(i).getPathname()).equals(pPath)) return i;
    return -1;
  }

  /** The items. */
  public List<RegistryTreeObject> getItems() { return mItems; }
}
