// Stand-in for the desktop client framework: lays components out in one column.
package atg.ui.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Places the visible components top to bottom at their preferred heights, full width. */
public class VerticalBarLayout implements LayoutManager {
  private final int mMargin;
  private final int mGap;

  /** No gaps. */
  public VerticalBarLayout() { this(0, 0); }

  /** A margin around and a gap between components. */
  public VerticalBarLayout(int pMargin, int pGap) { mMargin = pMargin; mGap = pGap; }

  public void addLayoutComponent(String pName, Component pComp) {}
  public void removeLayoutComponent(Component pComp) {}

  public Dimension preferredLayoutSize(Container pParent) { return size(pParent, true); }
  public Dimension minimumLayoutSize(Container pParent) { return size(pParent, false); }

  Dimension size(Container pParent, boolean pPreferred) {
    Insets in = pParent.getInsets();
    int w = 0, h = 0, n = 0;
    for (Component c : pParent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = pPreferred ? c.getPreferredSize() : c.getMinimumSize();
      h += d.height;
      w = Math.max(w, d.width);
      n++;
    }
    h += Math.max(0, n - 1) * mGap + 2 * mMargin + in.top + in.bottom;
    return new Dimension(w + 2 * mMargin + in.left + in.right, h);
  }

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
