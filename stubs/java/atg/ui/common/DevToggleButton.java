// Stand-in for the desktop client framework: a toggle button whose text may be a resource key.
package atg.ui.common;

import javax.swing.JToggleButton;

/** A toggle button; text that is a resource key shows the resource. */
public class DevToggleButton extends JToggleButton {
  /** An empty button. */
  public DevToggleButton() {}
  /** A button with a text or key. */
  public DevToggleButton(String pTextOrKey) { super(DevText.text(pTextOrKey)); }
}
