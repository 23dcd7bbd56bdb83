// Stand-in for the desktop client framework: what the one-row and one-column layouts share.
package atg.ui.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out along one axis, with a gap between them and a margin around
 * them: its size is the sum of theirs along the axis and the largest across it.
 */
public abstract class BarLayout implements LayoutManager {
  final boolean mHorizontal;
  final int mGap;
  final int mMargin;

  BarLayout(boolean pHorizontal, int pGap, int pMargin) { mHorizontal = pHorizontal; mGap = pGap; mMargin = pMargin; }

  public void addLayoutComponent(String pName, Component pComp) {}
  public void removeLayoutComponent(Component pComp) {}

  public Dimension preferredLayoutSize(Container pParent) { return size(pParent, true); }
  public Dimension minimumLayoutSize(Container pParent) { return size(pParent, false); }

  Dimension size(Container pParent, boolean pPreferred) {
    Insets in = pParent.getInsets();
    int along = 0, across = 0, n = 0;
    for (Component c : pParent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = pPreferred ? c.getPreferredSize() : c.getMinimumSize();
      along += mHorizontal ? d.width : d.height;
      across = Math.max(across, mHorizontal ? d.height : d.width);
      n++;
    }
    along += Math.max(0, n - 1) * mGap + 2 * mMargin;
    across += 2 * mMargin;
    return mHorizontal ? new Dimension(along + in.left + in.right, across + in.top + in.bottom)
      : new Dimension(across + in.left + in.right, along + in.top + in.bottom);
  }
}
