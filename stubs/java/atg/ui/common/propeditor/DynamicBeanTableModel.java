// Stand-in for the desktop client framework's property editors: a two-column (name, value) model
// of one bean's properties.
package atg.ui.common.propeditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevApp;
import atg.ui.common.model.PropertyFilter;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per property the filter accepts (sorted by display name): the name, then the value.
 * Edits (text converted through the property's editor) mark the model modified and are kept in
 * the model until {@link #applyEdits} writes them to the bean (the table's stopEditing does), so
 * a bean shown again without that is as it was.
 */
public class DynamicBeanTableModel extends PropertyTableModel {
  private Object mBean;
  private final PropertyFilter mFilter;
  private final List<DynamicPropertyDescriptor> mRows = new ArrayList<>();
  private final Map<String, Object> mEdits = new LinkedHashMap<>();
  private boolean mModified;
  private boolean mDisplayOnly;
  private String mNameColumnTitle = DevApp.getResourceString("propertyNameColumnText");
  private String mValueColumnTitle = DevApp.getResourceString("propertyValueColumnText");

  /** A model of a bean's properties. */
  public DynamicBeanTableModel(Object pBean, PropertyFilter pFilter) {
    mFilter = pFilter;
    setBean(pBean);
  }

  /** Shows another bean. */
  public void setBean(Object pBean) {
    mBean = pBean;
    mRows.clear();
    mEdits.clear();
    mModified = false;
    if (pBean != null) {
      try {
        DynamicBeanInfo info = DynamicBeans.getBeanInfo(pBean);
        DynamicPropertyDescriptor[] pds = (info == null) ? null : info.getPropertyDescriptors();
        if (pds != null) for (DynamicPropertyDescriptor d : pds) if (mFilter == null || mFilter.acceptProperty(d)) mRows.add(d);
      } catch (IntrospectionException e) {
        System.err.println("DynamicBeanTableModel: " + e);
      }
      mRows.sort((a, b) -> String.valueOf(a.getDisplayName()).compareToIgnoreCase(String.valueOf(b.getDisplayName())));
    }
    fireTableStructureChanged();
  }

  /** The bean shown. */
  public Object getBean() { return mBean; }

  /** Whether a value was changed. */
  public boolean isModified() { return mModified; }

  /** Sets or clears the modified mark. */
  public void setModified(boolean pModified) { mModified = pModified; }

  /** Makes every cell read-only. */
  public void setDisplayOnly(boolean pDisplayOnly) { mDisplayOnly = pDisplayOnly; }

  /** Whether every cell is read-only. */
  public boolean isDisplayOnly() { return mDisplayOnly; }

  /** Sets the title of the name column. */
  public void setNameColumnTitle(String pTitle) { mNameColumnTitle = pTitle; fireTableStructureChanged(); }

  /** Sets the title of the value column. */
  public void setValueColumnTitle(String pTitle) { mValueColumnTitle = pTitle; fireTableStructureChanged(); }

  public int getRowCount() { return mRows.size(); }
  public int getColumnCount() { return 2; }
  public String getColumnName(int pColumn) { return pColumn == 0 ? mNameColumnTitle : mValueColumnTitle; }
  public boolean isValueColumn(int pColumn) { return pColumn == 1; }

  public DynamicPropertyDescriptor getPropertyDescriptor(int pRow, int pColumn) {
    return (pRow >= 0 && pRow < mRows.size()) ? mRows.get(pRow) : null;
  }

  public Object getValueAt(int pRow, int pColumn) {
    DynamicPropertyDescriptor d = mRows.get(pRow);
    if (pColumn == 0) return d.getDisplayName() != null ? d.getDisplayName() : d.getName();
    if (mEdits.containsKey(d.getName())) return mEdits.get(d.getName());
    try { return DynamicBeans.getPropertyValue(mBean, d.getName()); }
    catch (PropertyNotFoundException e) { return null; }
  }

  public boolean isReadOnly(int pRow, int pColumn) { return mDisplayOnly || super.isReadOnly(pRow, pColumn); }

  public boolean isCellEditable(int pRow, int pColumn) { return pColumn == 1 && !isReadOnly(pRow, pColumn); }

  public void setValueAt(Object pValue, int pRow, int pColumn) {
    if (pColumn != 1) return;
    DynamicPropertyDescriptor d = mRows.get(pRow);
    Object v = pValue;
    if (v instanceof String && d.getPropertyType() != null && d.getPropertyType() != String.class) {
      PropertyEditor ed = null;
      try { ed = d.createLocalePropertyEditor(); } catch (RuntimeException e) { ed = null; }
      try { v = PropertyUtils.convertFromString((String) v, ed, d.getPropertyType()); }
      catch (IllegalArgumentException e) {
        atg.ui.common.DevErrorDialog.showErrorDialog(DevApp.getResourceString("invalidValueText") + " " + pValue, DevApp.getResourceString("errorTitle"));
        return;
      }
    }
    mEdits.put(d.getName(), v);
    mModified = true;
    fireTableRowsUpdated(pRow, pRow);
  }

  /** Writes the edits kept to the bean. */
  public void applyEdits() {
    for (Map.Entry<String, Object> e : mEdits.entrySet()) {
      try { DynamicBeans.setPropertyValue(mBean, e.getKey(), e.getValue()); }
      catch (PropertyNotFoundException x) { System.err.println("DynamicBeanTableModel: " + x); }
    }
    mEdits.clear();
  }
}
