// Stand-in for the desktop client framework: a button whose text may be a resource key.
package atg.ui.common;

import javax.swing.Action;
import javax.swing.JButton;

/** A button; text that is a resource key shows the resource (and its ToolTip resource). */
public class DevButton extends JButton {
  /** An empty button. */
  public DevButton() {}
  /** A button for an action. */
  public DevButton(Action pAction) { super(pAction); }
  /** A button with a text or key. */
  public DevButton(String pTextOrKey) {
    super(DevText.text(pTextOrKey));
    setToolTipText(DevText.tip(pTextOrKey));
  }
  /** A button with a text or key and a horizontal alignment. */
  public DevButton(String pTextOrKey, int pAlignment) {
    this(pTextOrKey);
    if (DevText.isHorizontalAlignment(pAlignment)) setHorizontalAlignment(pAlignment);
  }
  /** A button with a text (or key), an icon key and an alignment. */
  public DevButton(String pTextOrKey, String pIconKey, int pAlignment) {
    this(pTextOrKey, pAlignment);
    if (pIconKey != null) setIcon(DevText.icon(pIconKey));
  }
}
