// Stand-in for the desktop client framework's property editors: a table model of properties.
package atg.ui.common.propeditor;

import atg.beans.DynamicPropertyDescriptor;
import javax.swing.table.AbstractTableModel;

/** A table whose cells are properties: each cell has a property name, descriptor and type. */
public abstract class PropertyTableModel extends AbstractTableModel {
  /** The property shown in a cell (null for label cells). */
  public abstract DynamicPropertyDescriptor getPropertyDescriptor(int pRow, int pColumn);

  /** The name of the property in a cell. */
  public String getPropertyName(int pRow, int pColumn) {
    DynamicPropertyDescriptor d = getPropertyDescriptor(pRow, pColumn);
    return (d == null) ? null : d.getName();
  }

  /** The type of the property in a cell (Object when unknown). */
  public Class getPropertyType(int pRow, int pColumn) {
    DynamicPropertyDescriptor d = getPropertyDescriptor(pRow, pColumn);
    Class c = (d == null) ? null : d.getPropertyType();
    return (c == null) ? Object.class : c;
  }

  /** Whether a value cell cannot be changed. */
  public boolean isReadOnly(int pRow, int pColumn) {
    DynamicPropertyDescriptor d = getPropertyDescriptor(pRow, pColumn);
    return d == null || !d.isWritable();
  }

  /** Whether a column holds values (others are labels). */
  public boolean isValueColumn(int pColumn) { return true; }
}
