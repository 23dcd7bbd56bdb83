// Stand-in for the desktop client framework: a panel.
package atg.ui.common;

import java.awt.LayoutManager;
import javax.swing.JPanel;

/** A plain panel. */
public class DevPanel extends JPanel {
  /** A panel with a flow layout. */
  public DevPanel() {}
  /** A panel with a layout. */
  public DevPanel(LayoutManager pLayout) { super(pLayout); }
}
