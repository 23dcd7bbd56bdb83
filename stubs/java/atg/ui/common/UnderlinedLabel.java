// Stand-in for the desktop client framework: a heading label with a line under it.
package atg.ui.common;

import java.awt.Color;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** A label drawn with a line along its bottom edge; text that is a resource key shows the resource. */
public class UnderlinedLabel extends JLabel {
  /** An empty label. */
  public UnderlinedLabel() { this(""); }
  /** A label with a text or key. */
  public UnderlinedLabel(String pTextOrKey) {
    super(DevText.text(pTextOrKey));
    setFont(FontUtilities.getDefaultFont().deriveFont(java.awt.Font.BOLD));
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
        BorderFactory.createEmptyBorder(2, 2, 2, 2)));
  }
}
