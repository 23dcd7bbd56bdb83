// Stand-in for the desktop client framework's property editors: a table of a map.
package atg.ui.common.propeditor;

/** A property table over a {@link MapTableModel}. */
public class MapTable extends PropertyTable {
  /** A table of a map model. */
  public MapTable(PropertyTableConfiguration pConfiguration, MapTableModel pModel) {
    super(pConfiguration != null ? pConfiguration : new DynamicBeanTableConfiguration(true), pModel);
  }

  /** The map model. */
  public MapTableModel getMapTableModel() { return (MapTableModel) getModel(); }
}
