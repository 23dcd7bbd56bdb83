package atg.ui.repository;

import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.model.PropertyFilter;
import atg.ui.common.model.StandardPropertyFilter;
import atg.ui.common.propeditor.DetailEditorDisplayComponent;
import atg.ui.common.propeditor.DynamicBeanTable;
import atg.ui.common.propeditor.ModifyOnUpdateComponent;
import atg.ui.common.propeditor.ReadOnlyableComponent;
import atg.ui.common.propeditor.SingleBeanDisplayComponent;
import atg.ui.repository.event.RepositoryItemDetailEditorEvent;
import atg.ui.repository.event.RepositoryItemDetailEditorListener;
import atg.ui.repository.model.RepositoryItemNode;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

/**
 * A property table of one repository item (a {@link atg.ui.repository.model.RepositoryItemState}):
 * one row per property, the value editable in place (repository item values through a
 * {@link RepositoryCellEditor}, collections through detail editors). Properties can be left out
 * ({@link #setExcludedProperties}), limited to a list ({@link #setSelectedProperties}) or shown
 * read-only ({@link #setReadOnlyProperties}). A double click on a value that is an item asks the
 * detail editor listeners to edit that item.
 */
public class RepositoryItemTable extends DynamicBeanTable
  implements SingleBeanDisplayComponent, DetailEditorDisplayComponent, ReadOnlyableComponent,
             ModifyOnUpdateComponent, RepositoryItemDetailEditorComponent
{
  static final long serialVersionUID = 1L;

  String mKey;
  Object mBean;
  boolean mReadOnly;
  Set mExcludedProperties;
  String[] mSelectedProperties;
  Set mReadOnlyProperties;
  final StandardPropertyFilter mStandardFilter = new StandardPropertyFilter();
  final Vector mDetailEditorListeners = new Vector();

  /** An empty table. */
  public RepositoryItemTable() {
    super(new RepositoryTableConfiguration());
    // The table starts with an empty model so it has a model before any item is set.
    setModel(new ItemModel(null));
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          Point p = e.getPoint();
          // Cells that do not hold an item are ignored in fireRepositoryItemDetailEditorEvent.
          fireRepositoryItemDetailEditorEvent(rowAtPoint(p), columnAtPoint(p));
        }
      }
    });
  }

  /** The model: the repository item model with this table's filter and read-only properties. */
  class ItemModel extends RepositoryItemTableModel {
    ItemModel(Object pBean) { super(pBean, new Filter()); }

    public boolean isReadOnly(int pRow, int pColumn) {
      // Whole-table read-only wins, then the listed names, then the model's own rule.
      if (mReadOnly) return true;
      String name = getPropertyName(pRow, pColumn);
      if (name != null && mReadOnlyProperties != null && mReadOnlyProperties.contains(name)) return true;
      return super.isReadOnly(pRow, pColumn);
    }

    /** Writes an edit to the item at once: the item's change enables the task's Save and Revert. */
    public void setValueAt(Object pValue, int pRow, int pColumn) {
      super.setValueAt(pValue, pRow, pColumn);
      // Edits are written to the item as they are made, which is why update only has to end the
      // edit in progress.
      applyEdits();
    }
  }

  /** Shows what the standard filter shows, less the excluded properties, within the selected ones. */
  class Filter implements PropertyFilter {
    public boolean acceptProperty(PropertyDescriptor pDescriptor) {
      return mStandardFilter.acceptProperty(pDescriptor) && accept(pDescriptor.getName());
    }

    public boolean acceptProperty(DynamicPropertyDescriptor pDescriptor) {
      return mStandardFilter.acceptProperty(pDescriptor) && accept(pDescriptor.getName());
    }

    boolean accept(String pName) {
      if (mExcludedProperties != null && mExcludedProperties.contains(pName)) return false;
      // Exclusion wins over selection, and a null selection means all. For example, selected {a,
      // b} with excluded {b} shows only a.
      return mSelectedProperties == null || Arrays.asList(mSelectedProperties).contains(pName);
    }
  }

  //-------------------------------------------------------------- properties

  /** Leaves these properties out of the table. */
  public void setExcludedProperties(String[] pNames) {
    // The names go into a set, and the model is rebuilt so the filter applies.
    mExcludedProperties = (pNames == null) ? null : new HashSet(Arrays.asList(pNames));
    reload();
  }

  /** The properties left out. */
  public String[] getExcludedProperties() {
    return (mExcludedProperties == null) ? null : (String[]) mExcludedProperties.toArray(new String[0]);
  }

  /** Shows only these properties (null: all). */
  public void setSelectedProperties(String[] pNames) {
    // The array is kept as given, so later changes to it show at the next reload.
    mSelectedProperties = pNames;
    reload();
  }

  /** The properties shown only, or null. */
  public String[] getSelectedProperties() { return mSelectedProperties; }

  /** Shows these properties read-only. */
  public void setReadOnlyProperties(String[] pNames) {
    // There is no reload because isReadOnly reads this set on every call.
    mReadOnlyProperties = (pNames == null) ? null : new HashSet(Arrays.asList(pNames));
  }

  /** The properties shown read-only. */
  public String[] getReadOnlyProperties() {
    return (mReadOnlyProperties == null) ? null : (String[]) mReadOnlyProperties.toArray(new String[0]);
  }

  /** Shows expert properties too, or not. */
  public void setShowExpert(boolean pShow) {
    mStandardFilter.setShowExpert(pShow);
    reload();
  }

  /** Makes the whole table read-only. */
  public void setReadOnly() {
    mReadOnly = true;
    stopEditing();
  }

  /** Whether the table is read-only. */
  public boolean isReadOnly() { return mReadOnly; }

  public void setDetailEditorManagers(Collection pManagers) { super.setDetailEditorManagers(pManagers); }

  //-------------------------------------------------------------- SingleBeanDisplayComponent

  public void setKey(String pKey) { mKey = pKey; }
  public String getKey() { return mKey; }

  /** Shows an item (null: none). */
  public void setBean(Object pBean) {
    // The open edit is cancelled before the item is replaced, so a half-entered value is not
    // applied.
    if (isEditing()) getCellEditor().cancelCellEditing();
    mBean = pBean;
    reload();
  }

  public Object getBean() { return mBean; }

  /** Ends the edit in progress; edited values are written to the item as they are entered. */
  public void update() throws PropertyNotFoundException {
    stopEditing();
  }

  /** Reads the item's values again. */
  public void refresh() throws PropertyNotFoundException {
    if (isEditing()) getCellEditor().cancelCellEditing();
    reload();
  }

  void reload() {
    // A new model is built each time because the filter and the item are read when the model is
    // made. The first column is set to 140 wide only when there is more than one column.
    ItemModel m = new ItemModel(mBean);
    setModel(m);
    if (getColumnModel().getColumnCount() > 1) getColumnModel().getColumn(0).setPreferredWidth(140);
  }

  /** Tells the property change listeners (the task) that the user changed a value. */
  public void tableChanged(TableModelEvent pEvent) {
    super.tableChanged(pEvent);
    // Only updates to real rows of a modified model count. A whole-table change, where the last
    // row is Integer.MAX_VALUE as when the data is replaced, does not mark the item changed.
    if (pEvent != null && pEvent.getType() == TableModelEvent.UPDATE && pEvent.getFirstRow() >= 0
        && pEvent.getFirstRow() != TableModelEvent.HEADER_ROW && pEvent.getLastRow() != Integer.MAX_VALUE
        && getModel() instanceof ItemModel && ((ItemModel) getModel()).isModified()) {
      // Listeners registered under the empty name are called directly, with the item as the new
      // value.
      PropertyChangeEvent e = new PropertyChangeEvent(this, "", null, mBean);
      java.beans.PropertyChangeListener[] ls = getPropertyChangeListeners("");
      for (int i = 0; i < ls.length; i++) ls[i].propertyChange(e);
    }
  }

  //-------------------------------------------------------------- detail editors

  public void addRepositoryItemDetailEditorListener(RepositoryItemDetailEditorListener pListener) {
    if (!mDetailEditorListeners.contains(pListener)) mDetailEditorListeners.addElement(pListener);
  }

  public void removeRepositoryItemDetailEditorListener(RepositoryItemDetailEditorListener pListener) {
    mDetailEditorListeners.removeElement(pListener);
  }

  /** Asks the listeners to edit the item in a cell, when the cell holds one. */
  public void fireRepositoryItemDetailEditorEvent(int pRow, int pColumn) {
    // rowAtPoint and columnAtPoint give -1 for a click outside the cells.
    if (pRow < 0 || pColumn < 0) return;
    Object v = getValueAt(pRow, pColumn);
    RepositoryItemNode node = null;
    if (v instanceof RepositoryItemNode) node = (RepositoryItemNode) v;
    else if (v instanceof atg.ui.repository.model.ClientRepositoryItem) node = new RepositoryItemNode((atg.ui.repository.model.ClientRepositoryItem) v);
    if (node == null) return;
    RepositoryItemDetailEditorEvent e = new RepositoryItemDetailEditorEvent(this, node);
    // The listeners are copied because a listener may open a modal detail editor, which blocks
    // here until it closes.
    Object[] ls = mDetailEditorListeners.toArray();
    for (int i = 0; i < ls.length; i++) ((RepositoryItemDetailEditorListener) ls[i]).editRepositoryItemDetail(e);
  }
}
