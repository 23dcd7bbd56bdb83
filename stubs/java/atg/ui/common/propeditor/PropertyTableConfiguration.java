// Stand-in for the desktop client framework's property editors: how a property table edits and
// draws values.
package atg.ui.common.propeditor;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** Chooses cell editors and renderers for the value cells of a {@link PropertyTable}. */
public abstract class PropertyTableConfiguration {
  /** The editor of a value cell, or null for the table's default. */
  public abstract TableCellEditor getValueCellEditor(PropertyTable pTable, int pRow, int pColumn);

  /** The renderer of a value cell, or null for the table's default. */
  public abstract TableCellRenderer getValueCellRenderer(PropertyTable pTable, int pRow, int pColumn);

  /** A fresh configuration like this one (for nested tables). */
  public abstract PropertyTableConfiguration createDefaultTableConfiguration();
}
