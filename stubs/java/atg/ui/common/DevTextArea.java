// Stand-in for the desktop client framework: a text area.
package atg.ui.common;

import javax.swing.JTextArea;

/** A wrapping text area in the default font. */
public class DevTextArea extends JTextArea {
  /** An empty area. */
  public DevTextArea() { init(); }
  /** An area with text. */
  public DevTextArea(String pText) { super(pText); init(); }
  /** An area of rows and columns. */
  public DevTextArea(int pRows, int pColumns) { super(pRows, pColumns); init(); }
  private void init() { setFont(FontUtilities.getDefaultFont()); setLineWrap(true); setWrapStyleWord(true); }

  /** Uses the registered font of a name. */
  public void setFont(String pFontName) { setFont(FontUtilities.getRegisteredFont(pFontName)); }
  /** Uses the registered font of a name in a style and point size. */
  public void setFont(String pFontName, int pStyle, int pSize) {
    setFont(FontUtilities.getRegisteredFont(pFontName).deriveFont(pStyle, (float) pSize));
  }
}
