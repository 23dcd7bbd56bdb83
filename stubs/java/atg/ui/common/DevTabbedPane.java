// Stand-in for the desktop client framework: a tabbed pane.
package atg.ui.common;

import javax.swing.JTabbedPane;

/** A tabbed pane in the default font. */
public class DevTabbedPane extends JTabbedPane {
  /** A tabbed pane. */
  public DevTabbedPane() { setFont(FontUtilities.getDefaultFont()); }
  /** Adds a tab whose title may be a resource key. */
  public void addTab(String pTitleOrKey, java.awt.Component pComponent) { super.addTab(DevText.text(pTitleOrKey), pComponent); }
}
