// Stand-in for the desktop client framework: a menu whose text may be a resource key.
package atg.ui.common;

import javax.swing.JMenu;

/** A menu; text that is a resource key shows the resource. */
public class DevMenu extends JMenu {
  /** An empty menu. */
  public DevMenu() {}
  /** A menu with a text or key. */
  public DevMenu(String pTextOrKey) { super(DevText.text(pTextOrKey)); }
}
