// Stand-in for the desktop client framework: a check box whose text may be a resource key.
package atg.ui.common;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/** A check box; text that is a resource key shows the resource. */
public class DevCheckBox extends JCheckBox {
  /** An empty check box. */
  public DevCheckBox() {}
  /** A check box with a text or key. */
  public DevCheckBox(String pTextOrKey) { super(DevText.text(pTextOrKey)); setToolTipText(DevText.tip(pTextOrKey)); }
  /** A check box with a text or key and an alignment. */
  public DevCheckBox(String pTextOrKey, int pAlignment) {
    this(pTextOrKey);
    if (DevText.isHorizontalAlignment(pAlignment)) setHorizontalAlignment(pAlignment);
  }
  /** A check box with a text or key, an icon (may be null) and its state. */
  public DevCheckBox(String pTextOrKey, Icon pIcon, boolean pSelected) {
    this(pTextOrKey);
    if (pIcon != null) setIcon(pIcon);
    setSelected(pSelected);
  }
}
