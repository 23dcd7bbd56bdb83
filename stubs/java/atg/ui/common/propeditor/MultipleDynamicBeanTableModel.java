// Stand-in for the desktop client framework's property editors: a model with one row per bean and
// one column per property.
package atg.ui.common.propeditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.model.PropertyFilter;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

/**
 * One row per bean (with its id); the columns are the properties of the first bean the filter
 * accepts. Edits are written to the beans (text converted through the property's editor).
 */
public class MultipleDynamicBeanTableModel extends PropertyTableModel {
  /** A row: a bean and its id. */
  public static class Row {
    private final Object mId;
    private final Object mBean;
    Row(Object pId, Object pBean) { mId = pId; mBean = pBean; }
    /** The id. */
    public Object getId() { return mId; }
    /** The bean. */
    public Object getBean() { return mBean; }
  }

  private final PropertyFilter mFilter;
  private final boolean mDisplayOnly;
  private final List<Row> mRows = new ArrayList<>();
  private final List<DynamicPropertyDescriptor> mColumns = new ArrayList<>();

  /** A model showing every readable property. */
  public MultipleDynamicBeanTableModel() { this(null, false); }

  /** A model with a filter; display-only models cannot be edited. */
  public MultipleDynamicBeanTableModel(PropertyFilter pFilter, boolean pDisplayOnly) {
    mFilter = pFilter;
    mDisplayOnly = pDisplayOnly;
  }

  /** Shows these beans. */
  public void setBeans(Object[] pIds, Object[] pBeans) throws IntrospectionException {
    mRows.clear();
    mColumns.clear();
    if (pBeans != null) for (int i = 0; i < pBeans.length; i++) mRows.add(new Row(pIds != null && i < pIds.length ? pIds[i] : null, pBeans[i]));
    if (!mRows.isEmpty()) buildColumns(mRows.get(0).getBean());
    fireTableStructureChanged();
  }

  void buildColumns(Object pBean) throws IntrospectionException {
    mColumns.clear();
    DynamicBeanInfo info = DynamicBeans.getBeanInfo(pBean);
    DynamicPropertyDescriptor[] pds = (info == null) ? null : info.getPropertyDescriptors();
    if (pds != null) for (DynamicPropertyDescriptor d : pds) if (mFilter == null || mFilter.acceptProperty(d)) mColumns.add(d);
  }

  /** Adds a bean. */
  public void addBean(Object pId, Object pBean) throws IntrospectionException {
    boolean structure = mRows.isEmpty();
    mRows.add(new Row(pId, pBean));
    if (structure) { buildColumns(pBean); fireTableStructureChanged(); }
    else fireTableRowsInserted(mRows.size() - 1, mRows.size() - 1);
  }

  /** Removes a bean (matched by id, else by the bean itself). */
  public void removeBean(Object pId, Object pBean) {
    for (int i = 0; i < mRows.size(); i++) {
      Row r = mRows.get(i);
      if ((pId != null && pId.equals(r.getId())) || (pBean != null && pBean.equals(r.getBean()))) {
        mRows.remove(i);
        fireTableRowsDeleted(i, i);
        return;
      }
    }
  }

  /** The beans. */
  public Object[] getBeans() {
    Object[] a = new Object[mRows.size()];
    for (int i = 0; i < a.length; i++) a[i] = mRows.get(i).getBean();
    return a;
  }

  /** The ids. */
  public Object[] getIds() {
    Object[] a = new Object[mRows.size()];
    for (int i = 0; i < a.length; i++) a[i] = mRows.get(i).getId();
    return a;
  }

  /** The row at an index. */
  public Row getRow(int pIndex) { return mRows.get(pIndex); }

  /** The bean of a row, or null. */
  public Object getBean(int pRow) { return (pRow >= 0 && pRow < mRows.size()) ? mRows.get(pRow).getBean() : null; }

  /** The bean of a row, or null. */
  public Object getBeanAtIndex(int pRow) { return getBean(pRow); }

  /** The row of an id or bean, or -1. */
  public int indexOf(Object pIdOrBean) {
    for (int i = 0; i < mRows.size(); i++) {
      Row r = mRows.get(i);
      if (pIdOrBean != null && (pIdOrBean.equals(r.getId()) || pIdOrBean.equals(r.getBean()))) return i;
    }
    return -1;
  }

  /** The property of a column. */
  public String getColumnPropertyName(int pColumn) { return (pColumn >= 0 && pColumn < mColumns.size()) ? mColumns.get(pColumn).getName() : null; }

  public int getRowCount() { return mRows.size(); }
  public int getColumnCount() { return mColumns.size(); }

  public String getColumnName(int pColumn) {
    DynamicPropertyDescriptor d = mColumns.get(pColumn);
    return d.getDisplayName() != null ? d.getDisplayName() : d.getName();
  }

  public DynamicPropertyDescriptor getPropertyDescriptor(int pRow, int pColumn) {
    return (pColumn >= 0 && pColumn < mColumns.size()) ? mColumns.get(pColumn) : null;
  }

  public Object getValueAt(int pRow, int pColumn) {
    try { return DynamicBeans.getPropertyValue(getBean(pRow), getColumnPropertyName(pColumn)); }
    catch (PropertyNotFoundException e) { return null; }
  }

  public boolean isReadOnly(int pRow, int pColumn) { return mDisplayOnly || super.isReadOnly(pRow, pColumn); }

  public boolean isCellEditable(int pRow, int pColumn) { return !isReadOnly(pRow, pColumn); }

  public void setValueAt(Object pValue, int pRow, int pColumn) {
    DynamicPropertyDescriptor d = mColumns.get(pColumn);
    Object v = pValue;
    if (v instanceof String && d.getPropertyType() != null && d.getPropertyType() != String.class) {
      PropertyEditor ed = null;
      try { ed = d.createLocalePropertyEditor(); } catch (RuntimeException e) { ed = null; }
      try { v = PropertyUtils.convertFromString((String) v, ed, d.getPropertyType()); }
      catch (IllegalArgumentException e) { return; }
    }
    try {
      DynamicBeans.setPropertyValue(getBean(pRow), d.getName(), v);
      fireTableCellUpdated(pRow, pColumn);
    } catch (PropertyNotFoundException e) {
      System.err.println("MultipleDynamicBeanTableModel: " + e);
    }
  }
}
