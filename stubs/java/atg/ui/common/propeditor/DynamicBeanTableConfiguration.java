// Stand-in for the desktop client framework's property editors: the usual configuration of a
// property table over dynamic beans.
package atg.ui.common.propeditor;

import java.util.Collection;
import java.util.Map;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Booleans edit with a check box, multi-valued and map properties with a detail editor (see the
 * managers), other values as text (converted by the model). Null draws as the null tag; with
 * "empty is null" clearing a text cell sets null.
 */
public class DynamicBeanTableConfiguration extends PropertyTableConfiguration {
  protected boolean mEmptyIsNull;
  protected Collection mDetailEditorManagers;
  protected String mNullTag;
  private final PropertyCellRenderer mRenderer = new PropertyCellRenderer();

  /** A configuration. */
  public DynamicBeanTableConfiguration(boolean pEmptyIsNull) { this(pEmptyIsNull, null); }

  /** A configuration with detail editor managers. */
  public DynamicBeanTableConfiguration(boolean pEmptyIsNull, Collection pDetailEditorManagers) {
    mEmptyIsNull = pEmptyIsNull;
    mDetailEditorManagers = pDetailEditorManagers;
  }

  /** Whether an empty text means null. */
  public boolean isEmptyIsNull() { return mEmptyIsNull; }

  /** Shows null values as this text. */
  public void useNullTag(String pTag) {
    mNullTag = pTag;
    mRenderer.setNullTag(pTag);
  }

  /** Sets the detail editor managers. */
  public void setDetailEditorManagers(Collection pManagers) { mDetailEditorManagers = pManagers; }

  /** The detail editor managers. */
  public Collection getDetailEditorManagers() { return mDetailEditorManagers; }

  public TableCellEditor getValueCellEditor(PropertyTable pTable, int pRow, int pColumn) {
    TableModel m = pTable.getModel();
    if (!(m instanceof PropertyTableModel)) return null;
    Class type = ((PropertyTableModel) m).getPropertyType(pRow, pColumn);
    if (type == Boolean.class || type == boolean.class) return new DefaultCellEditor(new JCheckBox());
    if (type.isArray() || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)) {
      DetailCellEditor d = new DetailCellEditor();
      d.setDetailEditorManagers(mDetailEditorManagers != null ? mDetailEditorManagers : PropertyDetailEditorManager.defaultManagers());
      return d;
    }
    if (mDetailEditorManagers != null && !isSimple(type)) {
      DetailCellEditor d = new DetailCellEditor();
      d.setDetailEditorManagers(mDetailEditorManagers);
      return d;
    }
    JTextField tf = new JTextField();
    tf.setFont(pTable.getFont());
    return new DefaultCellEditor(tf) {
      public Object getCellEditorValue() {
        String s = tf.getText();
        return (mEmptyIsNull && s.isEmpty()) ? null : s;
      }
    };
  }

  static boolean isSimple(Class pType) {
    return pType.isPrimitive() || Number.class.isAssignableFrom(pType) || pType == String.class
        || pType == Boolean.class || pType == Character.class || java.util.Date.class.isAssignableFrom(pType) || pType == Object.class;
  }

  public TableCellRenderer getValueCellRenderer(PropertyTable pTable, int pRow, int pColumn) { return mRenderer; }

  public PropertyTableConfiguration createDefaultTableConfiguration() {
    DynamicBeanTableConfiguration c = new DynamicBeanTableConfiguration(mEmptyIsNull, mDetailEditorManagers);
    if (mNullTag != null) c.useNullTag(mNullTag);
    return c;
  }
}
