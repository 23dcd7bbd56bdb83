// Stand-in for the desktop client framework's registry tools: draws a registry item (icon, name).
package atg.ui.common.registry.explorer;

import atg.service.registry.RegistryTreeObject;
import java.awt.Component;
import java.awt.Dimension;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws an item's display name with the icon {@link #getIconForObject} gives. */
public class RegistryTreeObjectTableCellRenderer extends DefaultTableCellRenderer {
  /** A renderer. */
  public RegistryTreeObjectTableCellRenderer() {}

  public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pSelected, boolean pFocus, int pRow, int pColumn) {
    super.getTableCellRendererComponent(pTable, pValue, pSelected, pFocus, pRow, pColumn);
    if (pValue instanceof RegistryTreeObject) {
      RegistryTreeObject o = (RegistryTreeObject) pValue;
      setText(o.getDisplayName());
      setIcon(getIconForObject(o));
      setToolTipText(o.getPathname());
    } else {
      setIcon(null);
    }
    return this;
  }

  /** The largest icon size (for row heights). */
  protected Dimension getMaximumIconSize() { return new Dimension(16, 16); }

  /** The icon of an item, or null. */
  protected Icon getIconForObject(RegistryTreeObject pObject) { return null; }
}
