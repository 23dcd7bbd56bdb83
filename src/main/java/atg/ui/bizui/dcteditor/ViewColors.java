/*
 * Supplies the shared colors and fonts for targeter views. The four colors are first read from
 * named resources, and when the class loads the static block replaces any that came back null. The
 * replacement depends on the current look and feel: system colors for Windows, fixed colors for
 * Motif, and otherwise the look and feel defaults with a fixed fallback. The apply methods set
 * colors on a component and on every descendant reached through ShowsSelectionColors children. The
 * font helpers use the registered default font, and the metric helpers fall back to 10 pixels.
 */
package atg.ui.bizui.dcteditor;

import atg.ui.common.DevApp;
import atg.ui.common.FontUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class encapsulates the colors used by the various targeter
 * components.
 *
 * <dl>
 *   <dt>FG_COLOR</dt>
 *   <dd> Use when drawing normal text </dd>
 *   <dt>BG_COLOR</dt>
 *   <dd> Use when drawing normal background </dd>
 *   <dt>FG_SELECTED</dt>
 *   <dd> Use when drawing text of selected objects </dd>
 *   <dt>BG_SELECTED</dt>
 *   <dd> Use when drawing background of selected objects </dd>
 * </dl>
 */

public class ViewColors
{
  static public String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ViewColors.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Class members
  //-------------------------------------

  public static Color FG_COLOR = DevApp.getResourceColor ("pccTargeterViewForeground");
  /**
   * Any resource lookup can yield null; the fields are not final, so the static block can fill the
   * gaps.
   */
  public static Color BG_COLOR = DevApp.getResourceColor ("pccTargeterViewBackground");
  public static Color FG_SELECTED = DevApp.getResourceColor ("pccTargeterViewSelectedForeground");
  public static Color BG_SELECTED = DevApp.getResourceColor ("pccTargeterViewSelectedBackground");

  //-------------------------------------
  // Class constructor
  //-------------------------------------

  static {
    // Resolve null colors.
    LookAndFeel laf = UIManager.getLookAndFeel ();
    // The look and feel is read once, at class load, so switching it later does not change colors
    // already settled.
    if (laf.getID ().equals ("Windows")) {
      if (FG_COLOR == null)
        FG_COLOR = SystemColor.windowText;
      if (BG_COLOR == null)
        BG_COLOR = SystemColor.window;
      if (FG_SELECTED == null)
        FG_SELECTED = SystemColor.textHighlightText;
      if (BG_SELECTED == null)
        BG_SELECTED = SystemColor.textHighlight;
    } else if (laf.getID ().equals ("Motif")) {
      if (FG_COLOR == null)
        FG_COLOR = Color.black;
      if (BG_COLOR == null)
        BG_COLOR = Color.white;
      if (FG_SELECTED == null)
        FG_SELECTED = Color.white;
      // Dark blue (red 0, green 0, blue 128) is the fixed selection background.
      if (BG_SELECTED == null)
        BG_SELECTED = new Color (0,0,128);
    } else {
      // Otherwise take the colors from the look and feel defaults
      UIDefaults        defaults = laf.getDefaults ();

      // The defaults are consulted only when the resource color is null, and the fixed color only
      // when the defaults lack the key too; with no resource and no "windowText" key, the
      // foreground becomes black.
      if ((FG_COLOR == null) && ((FG_COLOR = defaults.getColor ("windowText")) == null))
        FG_COLOR = Color.black;
      if ((BG_COLOR == null) && ((BG_COLOR = defaults.getColor ("window")) == null))
        BG_COLOR = Color.white;
      if ((FG_SELECTED == null) && ((FG_SELECTED = defaults.getColor ("textHighlightText")) == null))
        FG_SELECTED = Color.white;
      if ((BG_SELECTED == null) && ((BG_SELECTED = defaults.getColor ("textHighlight")) == null))
        BG_SELECTED = new Color (0,0,128);
    }
  }

  //-------------------------------------
  // Class methods
  //-------------------------------------

  public static final void applyNormalColors (ShowsSelectionColors pComponent)
  {
    // A null component is ignored. Children that do not implement ShowsSelectionColors are skipped
    // together with everything under them, so a plain container breaks the chain.
    if (pComponent == null)
      return;
    pComponent.setForeground (FG_COLOR);
    pComponent.setBackground (BG_COLOR);
    Component[] items;
    if ((items = pComponent.getComponents ()) != null)
      for (int n=0; n<items.length; n++)
        if ((items[n]!=null) && (items[n] instanceof ShowsSelectionColors))
          applyNormalColors ((ShowsSelectionColors)items[n]);
  }


  public static final void applySelectedColors (ShowsSelectionColors pComponent)
  {
    if (pComponent == null)
      return;
    // Mirrors applyNormalColors with the selected pair, following the same recursion and the same
    // skip rule.
    pComponent.setForeground (FG_SELECTED);
    pComponent.setBackground (BG_SELECTED);
    Component[] items;
    if ((items = pComponent.getComponents ()) != null)
      for (int n=0; n<items.length; n++)
        if ((items[n]!=null) && (items[n] instanceof ShowsSelectionColors))
          applySelectedColors ((ShowsSelectionColors)items[n]);
  }


  /**
   * Three spaces, for indenting text in views.
   */
  public static final String INDENT = "   ";


  public static final void applyLabelFont (JComponent pComponent)
  {
    // Bold italic variant of the default font for labels
    Font    font = FontUtilities.getRegisteredFont ("defaultFont", Font.BOLD | Font.ITALIC);
    // The font is set only when a registered font exists and differs from the current one;
    // revalidate follows because a new font can change the component's preferred size.
    if ((font != null) && (!font.equals (pComponent.getFont ()))) {
      pComponent.setFont (font);
      pComponent.revalidate ();
    }
  }


  /**
   * Uses the plain registered default font, with the same change test as applyLabelFont.
   */
  public static final void applyConditionFont (JComponent pComponent)
  {
    // Try font for conditions.
    Font    font = FontUtilities.getRegisteredFont ("defaultFont");
    if ((font != null) && (!font.equals (pComponent.getFont ()))) {
      pComponent.setFont (font);
      pComponent.revalidate ();
    }
  }


  public static final void applySelectedConditionFont (JComponent pComponent)
  {
    // Try font for conditions.
    Font    font = FontUtilities.getRegisteredFont ("defaultFont");
    if ((font != null) && (!font.equals (pComponent.getFont ()))) {
      pComponent.setFont (font);
      pComponent.revalidate ();
    }
  }


  //  Return width of 'N' char in the view's font
  public static final int getDefaultFontWidth () {
    // 10 is used when no metrics can be had; otherwise the result is the width of 'N' in the
    // default font.
    int result = 10;
    FontMetrics        fm = Toolkit.getDefaultToolkit ()
      .getFontMetrics (FontUtilities.getRegisteredFont ("defaultFont"));
    if (fm != null) {
      result = fm.charWidth ('N');
    }
    return result;
  }

  //  Return height of char in the view's default font
  public static final int getDefaultFontHeight () {
    int result = 10;
    FontMetrics        fm = Toolkit.getDefaultToolkit ()
      .getFontMetrics (FontUtilities.getRegisteredFont ("defaultFont"));
    if (fm != null) {
      // FontMetrics height covers ascent, descent and leading, which is one full line of text.
      result = fm.getHeight ();
    }
    return result;
  }
}
