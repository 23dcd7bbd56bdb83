// Stand-in for the desktop client framework's property editors: a cell editor that opens a detail
// editor for complex values.
package atg.ui.common.propeditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.ui.common.EditorButton;
import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Edits a cell by showing its value and an edit button that opens the detail editor given by the
 * first {@link PropertyDetailEditorManager} that has one for the cell's property.
 */
public class DetailCellEditor extends JPanel implements TableCellEditor {
  private final List<CellEditorListener> mListeners = new ArrayList<>();
  private final JLabel mLabel = new JLabel();
  private final EditorButton mEditButton = new EditorButton(EditorButton.EDIT);
  protected Collection mDetailEditorManagers;
  protected JTable mTable;
  protected int mRow;
  protected int mColumn;
  private Object mValue;

  /** Creates the editor. */
  public DetailCellEditor() {
    super(new BorderLayout());
    mEditButton.addActionListener(e -> editDetails());
    add(mEditButton, BorderLayout.EAST);
  }

  /** Sets the managers asked for detail editors. */
  public void setDetailEditorManagers(Collection pManagers) { mDetailEditorManagers = pManagers; }

  /** The managers asked for detail editors. */
  public Collection getDetailEditorManagers() { return mDetailEditorManagers; }

  public Component getTableCellEditorComponent(JTable pTable, Object pValue, boolean pSelected, int pRow, int pColumn) {
    mTable = pTable;
    mRow = pTable.convertRowIndexToModel(pRow);
    mColumn = pTable.convertColumnIndexToModel(pColumn);
    mValue = pValue;
    if (getComponentCount() == 1) add(mLabel, BorderLayout.CENTER);
    setEditedValue(pValue);
    mEditButton.setVisible(findEditor() != null);
    return this;
  }

  /** The descriptor of the cell being edited, or null. */
  protected DynamicPropertyDescriptor getPropertyDescriptor() {
    TableModel m = (mTable == null) ? null : mTable.getModel();
    return (m instanceof PropertyTableModel) ? ((PropertyTableModel) m).getPropertyDescriptor(mRow, mColumn) : null;
  }

  PropertyDetailEditor findEditor() {
    DynamicPropertyDescriptor d = getPropertyDescriptor();
    if (d == null || mDetailEditorManagers == null) return null;
    for (Object o : mDetailEditorManagers) {
      PropertyDetailEditor ed = ((PropertyDetailEditorManager) o).createEditor(d, null);
      if (ed != null) return ed;
    }
    return null;
  }

  /** Opens the detail editor of the cell's property. */
  protected void editDetails() {
    PropertyDetailEditor ed = findEditor();
    if (ed == null) return;
    PropertyTableConfiguration cfg = (mTable instanceof PropertyTable) ? ((PropertyTable) mTable).getConfiguration() : null;
    ed.editDetails(this, mValue, cfg, ok -> {
      if (ok) { setValue(ed.getEditResult()); setEditedValue(mValue); stopCellEditing(); }
      else cancelCellEditing();
    });
  }

  /** Sets the value the edit will give. */
  protected void setValue(Object pValue) { mValue = pValue; }

  /** The value being edited. */
  protected Object getEditedValue() { return mValue; }

  /** Shows a value. */
  protected void setEditedValue(Object pValue) { mLabel.setText(convertToString(pValue)); }

  /** A value as text (collections as their elements, comma separated). */
  protected String convertToString(Object pValue) {
    if (pValue == null) return "";
    if (pValue.getClass().isArray()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < Array.getLength(pValue); i++) sb.append(i > 0 ? ", " : "").append(Array.get(pValue, i));
      return sb.toString();
    }
    if (pValue instanceof Collection || pValue instanceof Map) return pValue.toString();
    return pValue.toString();
  }

  /** Called when an edit starts; true lets the cell be selected. */
  public boolean startCellEditing(EventObject pEvent) { return true; }

  public Object getCellEditorValue() { return mValue; }
  public boolean isCellEditable(EventObject pEvent) { return true; }
  public boolean shouldSelectCell(EventObject pEvent) { return startCellEditing(pEvent); }

  public boolean stopCellEditing() {
    ChangeEvent e = new ChangeEvent(this);
    for (CellEditorListener l : new ArrayList<>(mListeners)) l.editingStopped(e);
    return true;
  }

  public void cancelCellEditing() {
    ChangeEvent e = new ChangeEvent(this);
    for (CellEditorListener l : new ArrayList<>(mListeners)) l.editingCanceled(e);
  }

  public void addCellEditorListener(CellEditorListener pListener) { mListeners.add(pListener); }
  public void removeCellEditorListener(CellEditorListener pListener) { mListeners.remove(pListener); }
}
