// Stand-in for the desktop client framework: a tool tip.
package atg.ui.common;

import javax.swing.JToolTip;

/** A tool tip in the default font. */
public class DevToolTip extends JToolTip {
  /** A tool tip. */
  public DevToolTip() { setFont(FontUtilities.getDefaultFont()); }
}
