// Stand-in for the desktop client framework: the small buttons inside table cell editors.
package atg.ui.common;

import java.awt.Dimension;
import java.awt.Insets;
import javax.swing.JButton;

/** A small cell-editor button of a kind ({@link #DELETE}, {@link #EDIT}). */
public class EditorButton extends JButton {
  /** A button that clears the value. */
  public static final int DELETE = 1;
  /** A button that opens a detail editor. */
  public static final int EDIT = 2;

  /** A button of a kind. */
  public EditorButton(int pType) {
    super(pType == DELETE ? "x" : "...");
    setMargin(new Insets(0, 2, 0, 2));
    setFocusable(false);
    setToolTipText(DevApp.getResourceString(pType == DELETE ? "deleteValueToolTip" : "editValueToolTip"));
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    return new Dimension(Math.max(18, d.width), 16);
  }
}
