package atg.ui.bizui.ruleeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Lays out the top row of a clause panel: the components left to right at their preferred
 * sizes, all aligned to the top, except the last one (the delete button), which sits at the
 * right edge of the container.
 */
public class TopButtonsLayout extends LayoutBase {
  /** Creates the layout. */
  public TopButtonsLayout() {}

  public Dimension preferredLayoutSize(Container pParent) {
    int w = 0, h = 0;
    for (int i = 0; i < getComponentCount(); i++) {
      Component c = getComponent(i);
      // Hidden components take no space.
      if (c == null || !c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      // The width is the sum of the preferred widths with no gaps. The height is the tallest
      // component's.
      w += d.width;
      h = Math.max(h, d.height);
    }
    Insets in = pParent.getInsets();
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  public void layoutContainer(Container pParent) {
    Insets in = pParent.getInsets();
    int n = getComponentCount();
    int x = in.left;
    int right = pParent.getWidth() - in.right;
    for (int i = 0; i < n; i++) {
      Component c = getComponent(i);
      if (c == null || !c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      // The last component is right-aligned but never placed left of x, so it cannot overlap the
      // others. With width 300, no insets and a button 40 wide, it lands at x 260. A lone
      // component is laid out from the left.
      if (i == n - 1 && n > 1) c.setBounds(Math.max(x, right - d.width), in.top, d.width, d.height);
      else { c.setBounds(x, in.top, d.width, d.height); x += d.width; }
    }
  }
}
