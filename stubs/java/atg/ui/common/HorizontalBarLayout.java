// Stand-in for the desktop client framework: lays components out in one row.
package atg.ui.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

/**
 * Places the visible components left to right at their preferred widths, stretched to the
 * container's height; the last one takes the width left over.
 */
public class HorizontalBarLayout extends BarLayout {
  /** No gaps. */
  public HorizontalBarLayout() { this(0, 0); }

  /** A gap between components and a margin around them. */
  public HorizontalBarLayout(int pGap, int pMargin) { super(true, pGap, pMargin); }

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
