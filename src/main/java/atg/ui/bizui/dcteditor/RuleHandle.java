/*
 * Paints a thin horizontal separator line between rule rows, with vertical margins above and below
 * it and optional horizontal insets. Thickness, color and margins are read from application
 * resources once per class load, and defaults replace non-positive values. The constructor fixes a
 * base height from these values that serves as both the minimum and the maximum height, so a
 * BoxLayout stretches it only sideways.
 */
package atg.ui.bizui.dcteditor;

import atg.ui.common.DevApp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class is used in RuleSetView instances to draw a handle line
 * separating rules.
 */
class RuleHandle
  extends
    JPanel
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleHandle.java#3 $$Change: 1174377 $";

  //-----------------------------------

  Dimension mBaseSize;
  Dimension mMaxSize;

  //-----------------------------------

  static Color mColor;
  static int mLineWidth;
  static int mVSpace;
  static int mHSpace;

  static {
    mColor = DevApp.getResourceColor("pccRuleHandleColor");
    mLineWidth = DevApp.getResourceInt("pccRuleHandleThickness");
    mVSpace = DevApp.getResourceInt("pccRuleHandleVerticalMargin");
    mHSpace = DevApp.getResourceInt("pccRuleHandleHorizontalMargin");

    // Defaults are thickness 1 and vertical margin 2; a non-positive horizontal margin becomes 0,
    // so no negative inset reaches the painting arithmetic.
    if (mLineWidth <= 0)
      mLineWidth = 1;
    if (mVSpace <= 0)
      mVSpace = 2;
    if (mHSpace <= 0)
      mHSpace = 0;
  }

  //-----------------------------------

  //-------------------------------------
  RuleHandle()
  {
    super();

    setOpaque(false);
    setBackground(ViewColors.BG_COLOR);
    setAlignmentX(Component.LEFT_ALIGNMENT);

    // Zero wide, and the thickness plus both margins high: thickness 1 with margin 2 gives a
    // height of 5.
    mBaseSize = new Dimension(0, mLineWidth + mVSpace * 2);
  }

  //-------------------------------------
  public Dimension getMinimumSize()
  {
    return mBaseSize;
  }

  //-------------------------------------
  public Dimension getMaximumSize()
  {
    if (mMaxSize == null)
      mMaxSize = new Dimension(Short.MAX_VALUE, mBaseSize.height);

    return mMaxSize;
  }

  //-------------------------------------
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // A one-pixel line is drawn on the middle row; thicker lines are centered by subtracting the
    // thickness before halving.
    if (mLineWidth == 1) {
      int y = getHeight() / 2;

      if (isOpaque())
        fillBackground(g, y);

      // Skipped when the insets would meet or cross, e.g. a width of 10 with a horizontal margin
      // of 5.
      if (getWidth() > (mHSpace * 2)) {
        g.setColor(mColor);
        g.drawLine(mHSpace, y, getWidth() - mHSpace, y);
      }
    } else {
      int y = (getHeight() - mLineWidth) / 2;

      if (isOpaque())
        fillBackground(g, y);

      if (getWidth() > (mHSpace * 2)) {
        g.setColor(mColor);
        // The rectangle starts at the left inset and is getWidth() - mHSpace wide, so a 3-pixel
        // margin on a 100-wide panel spans x 3 to 103.
        g.fillRect(mHSpace, y, getWidth() - mHSpace, mLineWidth);
      }
    }
  }

  //-------------------------------------
  protected void fillBackground(Graphics g, int y)
  {
    // Expects a JComponent parent; nothing is filled when there is no parent or it is transparent.
    JComponent parent = (JComponent) getParent();

    if (parent != null) {
      if (parent.isOpaque()) {
        Color bg = getParent().getBackground();
        g.setColor(bg);
        // Starts one row below y, so the line's top row keeps this panel's own fill.
        g.fillRect(0, y + 1, getWidth(), getHeight() - y);
      }
    }
  }
}
