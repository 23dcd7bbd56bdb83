// Stand-in for the desktop client framework's property editors: a property table of one bean.
package atg.ui.common.propeditor;

/** A {@link PropertyTable} for a {@link DynamicBeanTableModel}. */
public class DynamicBeanTable extends PropertyTable {
  /** A table with a configuration. */
  public DynamicBeanTable(DynamicBeanTableConfiguration pConfiguration) {
    super(pConfiguration);
    setRowHeight(Math.max(getRowHeight(), 18));
  }

  /** Sets the detail editor managers of the configuration. */
  public void setDetailEditorManagers(java.util.Collection pManagers) {
    if (mConfiguration instanceof DynamicBeanTableConfiguration) ((DynamicBeanTableConfiguration) mConfiguration).setDetailEditorManagers(pManagers);
  }
}
