// Stand-in for the desktop client framework's property editors: a two-column (key, value) model
// of a map.
package atg.ui.common.propeditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keys in column 0 (sorted as added), values in column 1; values are of one type. */
public class MapTableModel extends PropertyTableModel {
  private final Class mValueType;
  private final DynamicBeanInfo mValueBeanInfo;
  private final String mName;
  private final List<Object> mKeys = new ArrayList<>();
  private final Map<Object, Object> mValues = new LinkedHashMap<>();
  private final DynamicPropertyDescriptor mValueDescriptor;

  /** A model of a map whose values are of pValueType (their bean info may be null). */
  public MapTableModel(Class pValueType, DynamicBeanInfo pValueBeanInfo, String pName, Map pMap) {
    mValueType = (pValueType == null) ? Object.class : pValueType;
    mValueBeanInfo = pValueBeanInfo;
    mName = pName;
    mValueDescriptor = new DynamicPropertyDescriptor("value", mValueType, pName);
    if (pMap != null) for (Object k : pMap.keySet()) { mKeys.add(k); mValues.put(k, pMap.get(k)); }
  }

  /** The map's name. */
  public String getName() { return mName; }

  /** The value type. */
  public Class getValueType() { return mValueType; }

  /** The bean info of the values, or null. */
  public DynamicBeanInfo getValueBeanInfo() { return mValueBeanInfo; }

  /** Adds a key (value null); its row, or -1 when the key exists. */
  public int addKey(Object pKey) {
    if (mValues.containsKey(pKey)) return -1;
    mKeys.add(pKey);
    mValues.put(pKey, null);
    fireTableRowsInserted(mKeys.size() - 1, mKeys.size() - 1);
    return mKeys.size() - 1;
  }

  /** Removes a row. */
  public void removeRow(int pRow) {
    Object k = mKeys.remove(pRow);
    mValues.remove(k);
    fireTableRowsDeleted(pRow, pRow);
  }

  /** The map now. */
  public Map getContents() { return new LinkedHashMap<>(mValues); }

  public int getRowCount() { return mKeys.size(); }
  public int getColumnCount() { return 2; }
  public String getColumnName(int pColumn) { return atg.ui.common.DevApp.getResourceString(pColumn == 0 ? "mapKeyColumnText" : "mapValueColumnText"); }
  public boolean isValueColumn(int pColumn) { return pColumn == 1; }

  public DynamicPropertyDescriptor getPropertyDescriptor(int pRow, int pColumn) { return pColumn == 1 ? mValueDescriptor : null; }

  public Class getPropertyType(int pRow, int pColumn) { return pColumn == 1 ? mValueType : String.class; }

  public boolean isReadOnly(int pRow, int pColumn) { return pColumn != 1; }

  public Object getValueAt(int pRow, int pColumn) {
    Object k = mKeys.get(pRow);
    return pColumn == 0 ? k : mValues.get(k);
  }

  public boolean isCellEditable(int pRow, int pColumn) { return pColumn == 1; }

  public void setValueAt(Object pValue, int pRow, int pColumn) {
    if (pColumn != 1) return;
    Object v = pValue;
    if (v instanceof String && mValueType != String.class && mValueType != Object.class) {
      try { v = PropertyUtils.convertFromString((String) v, null, mValueType); } catch (IllegalArgumentException e) { return; }
    }
    mValues.put(mKeys.get(pRow), v);
    fireTableCellUpdated(pRow, pColumn);
  }
}
