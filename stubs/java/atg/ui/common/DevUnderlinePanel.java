// Stand-in for the desktop client framework: a panel with a line under it (heading bars).
package atg.ui.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A panel drawn with a line along its bottom edge. */
public class DevUnderlinePanel extends JPanel {
  /** A panel with a flow layout. */
  public DevUnderlinePanel() { init(); }
  /** A panel with a layout. */
  public DevUnderlinePanel(LayoutManager pLayout) { super(pLayout); init(); }
  private void init() { setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray)); }
}
