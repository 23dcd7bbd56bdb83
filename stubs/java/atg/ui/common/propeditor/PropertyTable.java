// Stand-in for the desktop client framework's property editors: a table of property values.
package atg.ui.common.propeditor;

import atg.ui.common.FontUtilities;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** A table whose value cells are edited and drawn as its {@link PropertyTableConfiguration} says. */
public class PropertyTable extends JTable {
  protected PropertyTableConfiguration mConfiguration;
  private final List<atg.ui.common.event.TableEditingListener> mEditingListeners = new ArrayList<>();

  /** A table with a configuration. */
  public PropertyTable(PropertyTableConfiguration pConfiguration) {
    mConfiguration = pConfiguration;
    setFont(FontUtilities.getDefaultFont());
    setSurrendersFocusOnKeystroke(true);
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }

  /** A table with a configuration and a model. */
  public PropertyTable(PropertyTableConfiguration pConfiguration, TableModel pModel) {
    this(pConfiguration);
    setModel(pModel);
  }

  /** The configuration. */
  public PropertyTableConfiguration getConfiguration() { return mConfiguration; }

  /** Sets the configuration. */
  public void setConfiguration(PropertyTableConfiguration pConfiguration) { mConfiguration = pConfiguration; }

  boolean isValueCell(int pRow, int pColumn) {
    TableModel m = getModel();
    return m instanceof PropertyTableModel && ((PropertyTableModel) m).isValueColumn(convertColumnIndexToModel(pColumn));
  }

  public TableCellEditor getCellEditor(int pRow, int pColumn) {
    if (mConfiguration != null && isValueCell(pRow, pColumn)) {
      TableCellEditor e = mConfiguration.getValueCellEditor(this, convertRowIndexToModel(pRow), convertColumnIndexToModel(pColumn));
      if (e != null) return e;
    }
    return super.getCellEditor(pRow, pColumn);
  }

  public TableCellRenderer getCellRenderer(int pRow, int pColumn) {
    if (mConfiguration != null && isValueCell(pRow, pColumn)) {
      TableCellRenderer r = mConfiguration.getValueCellRenderer(this, convertRowIndexToModel(pRow), convertColumnIndexToModel(pColumn));
      if (r != null) return r;
    }
    return super.getCellRenderer(pRow, pColumn);
  }

  public boolean editCellAt(int pRow, int pColumn, EventObject pEvent) {
    boolean b = super.editCellAt(pRow, pColumn, pEvent);
    if (b) fireTableEditing(pEvent);
    return b;
  }

  /** Ends the edit in progress, keeping the value typed; a bean model then writes its edits to its bean. */
  public void stopEditing() {
    if (isEditing() && getCellEditor() != null) getCellEditor().stopCellEditing();
    if (getModel() instanceof DynamicBeanTableModel) ((DynamicBeanTableModel) getModel()).applyEdits();
  }

  /** Adds a listener told when a cell edit starts. */
  public void addTableEditingListener(atg.ui.common.event.TableEditingListener pListener) { mEditingListeners.add(pListener); }

  /** Removes a listener. */
  public void removeTableEditingListener(atg.ui.common.event.TableEditingListener pListener) { mEditingListeners.remove(pListener); }

  /** Tells the editing listeners. */
  protected void fireTableEditing(EventObject pEvent) {
    EventObject e = (pEvent != null) ? pEvent : new EventObject(this);
    for (atg.ui.common.event.TableEditingListener l : new ArrayList<>(mEditingListeners)) l.tableEditing(e);
  }
}
