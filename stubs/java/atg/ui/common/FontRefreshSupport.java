// Stand-in for the desktop client framework: keeps a component's font tied to a registered name.
package atg.ui.common;

import java.awt.Component;
import java.awt.Font;

/**
 * Remembers whether a component's font came from a registered name, so the font can be looked
 * up again when the look and feel changes.
 */
public class FontRefreshSupport {
  private final Component mComponent;
  private String mName;
  private int mStyle = -1;
  private Font mFont;

  /** Support for a component. */
  public FontRefreshSupport(Component pComponent) { mComponent = pComponent; }

  /** Uses a fixed font; returns it. */
  public Font setFont(Font pFont) { mName = null; mFont = pFont; return pFont; }

  /** Uses a registered font; returns it. */
  public Font setFont(String pRegisteredName) { mName = pRegisteredName; mStyle = -1; mFont = null; return getFont(); }

  /** Uses a registered font in a style; returns it. */
  public Font setFont(String pRegisteredName, int pStyle) { mName = pRegisteredName; mStyle = pStyle; mFont = null; return getFont(); }

  /** The font to use now. */
  public Font getFont() {
    if (mName != null) return (mStyle >= 0) ? FontUtilities.getRegisteredFont(mName, mStyle) : FontUtilities.getRegisteredFont(mName);
    if (mFont != null) return mFont;
    return FontUtilities.getDefaultFont();
  }
}
