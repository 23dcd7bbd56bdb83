// Stand-in for the desktop client framework's sequence editor: lays views in a row with their left
// ports on one line.
package atg.ui.seqeditor.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** A row of views at their preferred sizes, moved up or down so their left ports line up. */
class PortRowLayout implements LayoutManager {
  public void addLayoutComponent(String pName, Component pComp) {}
  public void removeLayoutComponent(Component pComp) {}

  static int port(Component c) {
    if (c instanceof SequenceableView) {
      try { return ((SequenceableView) c).getLeftPortHeight(); } catch (RuntimeException e) { /* below */ }
    }
    return c.getPreferredSize().height / 2;
  }

  int base(Container p) {
    int b = 0;
    for (Component c : p.getComponents()) if (c.isVisible()) b = Math.max(b, port(c));
    return b;
  }

  /** The height of the row's port line (from the container's top). */
  int portLine(Container p) { return p.getInsets().top + base(p); }

  public Dimension preferredLayoutSize(Container p) {
    Insets in = p.getInsets();
    int b = base(p), w = 0, h = 0;
    for (Component c : p.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      w += d.width;
      h = Math.max(h, b - port(c) + d.height);
    }
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container p) { return preferredLayoutSize(p); }

  public void layoutContainer(Container p) {
    Insets in = p.getInsets();
    int b = base(p), x = in.left;
    for (Component c : p.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      c.setBounds(x, in.top + b - port(c), d.width, d.height);
      x += d.width;
    }
  }
}
