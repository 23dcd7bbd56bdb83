// Stand-in for the desktop client framework's property editors: a table of many beans.
package atg.ui.common.propeditor;

import atg.beans.PropertyNotFoundException;
import atg.ui.common.TablePopupAdapter;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * One row per bean over a {@link MultipleDynamicBeanTableModel}; beans can be selected, and
 * {@link TablePopupAdapter}s give it a context menu.
 */
public class MultipleDynamicBeanTable extends PropertyTable
    implements MultiBeanDisplayComponent, SelectableBeanDisplayComponent, DetailEditorDisplayComponent {
  private String mKey;
  private boolean mResizeTable;
  private final List<TablePopupAdapter> mPopups = new ArrayList<>();

  /** A table with a configuration. */
  public MultipleDynamicBeanTable(PropertyTableConfiguration pConfiguration) {
    super(pConfiguration);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) { if (e.isPopupTrigger()) popup(e); }
      public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) popup(e); }
    });
  }

  /** Sets the table up (subclasses add to it). */
  protected void init() {
    setAutoCreateRowSorter(false);
  }

  protected TableModel createDefaultDataModel() {
    return new MultipleDynamicBeanTableModel();
  }

  MultipleDynamicBeanTableModel beanModel() {
    TableModel m = getModel();
    if (m instanceof MultipleDynamicBeanTableModel) return (MultipleDynamicBeanTableModel) m;
    MultipleDynamicBeanTableModel nm = new MultipleDynamicBeanTableModel();
    setModel(nm);
    return nm;
  }

  /** Sizes the columns to their content when on. */
  public void setResizeTable(boolean pResize) {
    mResizeTable = pResize;
    setAutoResizeMode(pResize ? AUTO_RESIZE_ALL_COLUMNS : AUTO_RESIZE_OFF);
  }

  /** Whether columns are sized to fit. */
  public boolean getResizeTable() { return mResizeTable; }

  /** Turns row dragging on or off. */
  public void allowDnD(boolean pAllow) { setDragEnabled(pAllow); }

  /** Adds a pop-up menu source (it gets the row and column under the mouse). */
  public void addPopupAdapter(TablePopupAdapter pAdapter) { if (pAdapter != null) mPopups.add(pAdapter); }

  void popup(MouseEvent e) {
    int row = rowAtPoint(e.getPoint()), col = columnAtPoint(e.getPoint());
    if (row >= 0 && !isRowSelected(row)) setRowSelectionInterval(row, row);
    JPopupMenu menu = new JPopupMenu();
    for (TablePopupAdapter a : mPopups) {
      Action[] actions = a.getActions(row, col);
      if (actions == null) continue;
      if (menu.getComponentCount() > 0) menu.addSeparator();
      for (Action act : actions) { if (act == null) menu.addSeparator(); else menu.add(act); }
    }
    if (menu.getComponentCount() > 0) menu.show(this, e.getX(), e.getY());
  }

  public String getKey() { return mKey; }
  public void setKey(String pKey) { mKey = pKey; }
  public void update() throws PropertyNotFoundException { stopEditing(); }
  public void refresh() throws PropertyNotFoundException { beanModel().fireTableDataChanged(); }

  public void setBeans(Object[] pIds, Object[] pBeans) throws IntrospectionException, PropertyNotFoundException {
    beanModel().setBeans(pIds, pBeans);
  }

  public void addBean(Object pId, Object pBean) throws IntrospectionException, PropertyNotFoundException {
    beanModel().addBean(pId, pBean);
  }

  public void removeBean(Object pId, Object pBean) { beanModel().removeBean(pId, pBean); }

  public Object[] getBeans() { return beanModel().getBeans(); }

  public void addListSelectionListener(ListSelectionListener pListener) { getSelectionModel().addListSelectionListener(pListener); }

  public void removeListSelectionListener(ListSelectionListener pListener) { getSelectionModel().removeListSelectionListener(pListener); }

  public Object[] getSelectedBeans() {
    int[] rows = getSelectedRows();
    if (rows.length == 0) return null;
    Object[] a = new Object[rows.length];
    for (int i = 0; i < rows.length; i++) a[i] = beanModel().getBean(convertRowIndexToModel(rows[i]));
    return a;
  }

  public void setSelectedBeans(Object[] pIds, Object[] pBeans) {
    clearSelection();
    Object[] keys = (pIds != null) ? pIds : pBeans;
    if (keys == null) return;
    for (Object k : keys) {
      int i = beanModel().indexOf(k);
      if (i >= 0) addRowSelectionInterval(convertRowIndexToView(i), convertRowIndexToView(i));
    }
  }

  public void setDetailEditorManagers(java.util.Collection pManagers) {
    if (mConfiguration instanceof DynamicBeanTableConfiguration) ((DynamicBeanTableConfiguration) mConfiguration).setDetailEditorManagers(pManagers);
  }

  public void valueChanged(ListSelectionEvent e) { super.valueChanged(e); }
}
