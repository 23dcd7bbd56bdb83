// Stand-in for the desktop client framework: a flat button drawn as text (a link).
package atg.ui.common;

import java.awt.Cursor;
import javax.swing.Icon;
import javax.swing.JButton;

/** A borderless button showing text (and an icon). */
public class TextButton extends JButton {
  /** A text button. */
  public TextButton(String pText) { this(pText, null); }
  /** A text button with an icon. */
  public TextButton(String pText, Icon pIcon) {
    super(pText, pIcon);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setFont(FontUtilities.getDefaultFont());
  }
}
