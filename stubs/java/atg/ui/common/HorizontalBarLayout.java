// Stand-in for the desktop client framework: lays components out in one row.
package atg.ui.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places the visible components left to right at their preferred widths, stretched to the
 * container's height; the last one takes the width left over.
 */
public class HorizontalBarLayout implements LayoutManager {
  private final int mGap;
  private final int mMargin;

  /** No gaps. */
  public HorizontalBarLayout() { this(0, 0); }

  /** A gap between components and a margin around them. */
  public HorizontalBarLayout(int pGap, int pMargin) { mGap = pGap; mMargin = pMargin; }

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
      w += d.width;
      h = Math.max(h, d.height);
      n++;
    }
    w += Math.max(0, n - 1) * mGap + 2 * mMargin + in.left + in.right;
    return new Dimension(w, h + 2 * mMargin + in.top + in.bottom);
  }

  public void layoutContainer(Container pParent) {
    Insets in = pParent.getInsets();
    int x = in.left + mMargin, y = in.top + mMargin;
    int h = pParent.getHeight() - in.top - in.bottom - 2 * mMargin;
    int right = pParent.getWidth() - in.right - mMargin;
    Component[] cs = pParent.getComponents();
    int last = -1;
    for (int i = 0; i < cs.length; i++) if (cs[i].isVisible()) last = i;
    for (int i = 0; i < cs.length; i++) {
      if (!cs[i].isVisible()) continue;
      int w = (i == last) ? Math.max(cs[i].getPreferredSize().width, right - x) : cs[i].getPreferredSize().width;
      cs[i].setBounds(x, y, w, h);
      x += w + mGap;
    }
  }
}
