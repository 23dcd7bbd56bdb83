// Stand-in for the desktop client framework: the named fonts panels use.
package atg.ui.common;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Named fonts. A name is looked up among registered fonts, then in the resources (value as for
 * {@link Font#decode}, e.g. "Dialog-PLAIN-12"), else the default font.
 */
public class FontUtilities {
  private static final Map<String, Font> sFonts = new HashMap<>();
  private static Font sDefault = new Font("Dialog", Font.PLAIN, 12);

  /** The default font. */
  public static Font getDefaultFont() {
    Font f = getRegisteredFontOrNull("defaultFont");
    return (f != null) ? f : sDefault;
  }

  /** The default font in italics. */
  public static Font getDefaultItalicFont() { return getDefaultFont().deriveFont(Font.ITALIC); }

  /** The default font in bold. */
  public static Font getDefaultBoldFont() { return getDefaultFont().deriveFont(Font.BOLD); }

  /** Registers a named font. */
  public static synchronized void registerFont(String pName, Font pFont) { sFonts.put(pName, pFont); }

  /** Sets the default font. */
  public static synchronized void setDefaultFont(Font pFont) { sDefault = pFont; }

  static synchronized Font getRegisteredFontOrNull(String pName) {
    Font f = sFonts.get(pName);
    if (f == null && pName != null && DevApp.hasResource(pName)) {
      f = Font.decode(DevApp.getResourceString(pName));
      sFonts.put(pName, f);
    }
    return f;
  }

  /** The font of a name (the default font when unknown). */
  public static Font getRegisteredFont(String pName) {
    Font f = getRegisteredFontOrNull(pName);
    return (f != null) ? f : ("defaultFont".equals(pName) ? sDefault : getDefaultFont());
  }

  /** The font of a name in a style. */
  public static Font getRegisteredFont(String pName, int pStyle) { return getRegisteredFont(pName).deriveFont(pStyle); }
}
