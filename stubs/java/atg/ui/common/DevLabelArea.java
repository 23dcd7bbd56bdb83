// Stand-in for the desktop client framework: several lines of read-only text that look like a label.
package atg.ui.common;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** A wrapping, read-only text area drawn like a label. */
public class DevLabelArea extends JTextArea {
  /** An empty area. */
  public DevLabelArea() { this(""); }
  /** An area with text (or the resource of a key). */
  public DevLabelArea(String pText) {
    super(DevText.text(pText));
    setEditable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setFont(FontUtilities.getDefaultFont());
    setBorder(null);
    setForeground(UIManager.getColor("Label.foreground"));
  }

  /** Uses the registered font of a name. */
  public void setFont(String pFontName) { setFont(FontUtilities.getRegisteredFont(pFontName)); }
  /** Uses the registered font of a name in a style and point size. */
  public void setFont(String pFontName, int pStyle, int pSize) {
    setFont(FontUtilities.getRegisteredFont(pFontName).deriveFont(pStyle, (float) pSize));
  }
}
