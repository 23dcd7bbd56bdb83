// Stand-in for the desktop client framework: lays components out in one column.
package atg.ui.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

/** Places the visible components top to bottom at their preferred heights, full width. */
public class VerticalBarLayout extends BarLayout {
  /** No gaps. */
  public VerticalBarLayout() { this(0, 0); }

  /** A margin around and a gap between components. */
  public VerticalBarLayout(int pMargin, int pGap) { super(false, pGap, pMargin); }

  public void layoutContainer(Container pParent) {
    Insets in = pParent.getInsets();
    int x = in.left + mMargin, y = in.top + mMargin;
    int w = pParent.getWidth() - in.left - in.right - 2 * mMargin;
    for (Component c : pParent.getComponents()) {
      if (!c.isVisible()) continue;
      int h = c.getPreferredSize().height;
      c.setBounds(x, y, w, h);
      y += h + mGap;
    }
  }
}
