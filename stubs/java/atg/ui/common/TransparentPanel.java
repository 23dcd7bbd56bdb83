// Stand-in for the desktop client framework: a panel that lets its parent's background show.
package atg.ui.common;

import java.awt.LayoutManager;
import javax.swing.JPanel;

/** A non-opaque panel. */
public class TransparentPanel extends JPanel {
  /** A transparent panel with a flow layout. */
  public TransparentPanel() { setOpaque(false); }
  /** A transparent panel with a layout. */
  public TransparentPanel(LayoutManager pLayout) { super(pLayout); setOpaque(false); }
}
