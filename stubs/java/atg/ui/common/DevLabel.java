// Stand-in for the desktop client framework: a label whose text may be a resource key.
package atg.ui.common;

import javax.swing.JLabel;

/** A label; text that is a resource key shows the resource. */
public class DevLabel extends JLabel {
  /** An empty label. */
  public DevLabel() { setFont(FontUtilities.getDefaultFont()); }
  /** A label showing a text or the resource of a key. */
  public DevLabel(String pTextOrKey) { super(DevText.text(pTextOrKey)); setFont(FontUtilities.getDefaultFont()); }
  /** A label with an alignment. */
  public DevLabel(String pTextOrKey, int pAlignment) { super(DevText.text(pTextOrKey), pAlignment); setFont(FontUtilities.getDefaultFont()); }

  /** Uses the registered font of a name. */
  public void setFont(String pFontName) { setFont(FontUtilities.getRegisteredFont(pFontName)); }
  /** Uses the registered font of a name in a style and point size. */
  public void setFont(String pFontName, int pStyle, int pSize) {
    setFont(FontUtilities.getRegisteredFont(pFontName).deriveFont(pStyle, (float) pSize));
  }
}
