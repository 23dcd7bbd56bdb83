/*
 * Draws a full-width horizontal bar with a small centered text label on it, for the vertical stack
 * of a rule set view. Colors, bar thickness, label text and label padding come from application
 * resources, read once in a static block and shared by every instance. The constructor lays out
 * the label and records its preferred size, which then serves as the minimum size and the fixed
 * height of the maximum size.
 */
package atg.ui.bizui.dcteditor;

import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This class is used in RuleSetView instances to flag the location of the rule
 * break and to allow the user an easy way to select the rule break between two
 * rules.
 */
class RuleBreakHandle
  extends
    JPanel
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleBreakHandle.java#3 $$Change: 1174377 $";

  //-----------------------------------

  Dimension mBaseSize;
  Dimension mMaxSize;

  //-----------------------------------

  static Color mForeground;
  static Color mBackground;
  static int mLineWidth;
  static String mLabelText;
  static Dimension mBorderSize;

  static {
    // The constructor checks the colors and border size for null and the thickness for
    // non-positive values before using them.
    mForeground = DevApp.getResourceColor("pccRuleBreakForeground");
    mBackground = DevApp.getResourceColor("pccRuleBreakBackground");
    mLineWidth = DevApp.getResourceInt("pccRuleBreakThickness");
    mLabelText = DevApp.getResourceString("pccRuleBreakText");
    mBorderSize = DevApp.getResourceSize("pccRuleBreakBorder");
  }

  //-----------------------------------

  //-------------------------------------
  RuleBreakHandle()
  {
    super();

    DevLabel label = new DevLabel(mLabelText);
    label.setFont("defaultFont", Font.PLAIN, 10);
    label.setHorizontalTextPosition(SwingConstants.CENTER);
    label.setBackground(ViewColors.BG_COLOR);
    label.setOpaque(true);

    // Clamps the shared static on construction so painting has at least one pixel of thickness;
    // the change applies to every instance.
    if (mLineWidth <= 0)
      mLineWidth = 1;

    if (mForeground != null)
      label.setForeground(mForeground);
    if (mBackground != null)
      label.setBackground(mBackground);

    // Height pads top and bottom and width pads left and right, so a border size of 4x2 gives 2
    // above and below and 4 at each side.
    if (mBorderSize != null)
      label.setBorder(
        new EmptyBorder(
          mBorderSize.height,
          mBorderSize.width,
          mBorderSize.height,
          mBorderSize.width));

    // Starts transparent; RuleSetView.setSelected flips this flag, and paintComponent fills the
    // lower part only while it is opaque.
    setOpaque(false);
    setBackground(ViewColors.BG_COLOR);
    setAlignmentX(Component.LEFT_ALIGNMENT);
    setLayout(new FlowLayout(FlowLayout.CENTER));

    add(label);
    validate();

    // Measured after validate so that the label, its border and the FlowLayout gaps are included.
    mBaseSize = super.getPreferredSize();
  }

  //-------------------------------------
  public Dimension getMinimumSize()
  {
    return mBaseSize;
  }

  //-------------------------------------
  public Dimension getMaximumSize()
  {
    // Built once on first call; a width of Short.MAX_VALUE lets a BoxLayout stretch the handle
    // across the column while the height stays at the base height.
    if (mMaxSize == null)
      mMaxSize = new Dimension(Short.MAX_VALUE, mBaseSize.height);

    return mMaxSize;
  }

  //-------------------------------------
  public void paintComponent(Graphics g)
  {
    // Swing paints children after paintComponent, so the opaque label is drawn over the bar and
    // the bar seems to pass behind the text.
    super.paintComponent(g);

    if (mLineWidth == 1) {
      int y = getHeight() / 2;

      if (isOpaque())
        fillBackground(g, y);

      g.setColor(mBackground);
      g.drawLine(0, y, getWidth(), y);
    } else {
      // Centers the band: with height 20 and thickness 4, y is 8 and the band covers rows 8 to 11.
      int y = (getHeight() - mLineWidth) / 2;

      if (isOpaque())
        fillBackground(g, y);

      g.setColor(mBackground);
      g.fillRect(0, y, getWidth(), mLineWidth);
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
        // Covers from the bar's top edge down to the bottom with the parent's color, leaving the
        // area above in this panel's own background.
        g.fillRect(0, y, getWidth(), getHeight() - y);
      }
    }
  }
}
