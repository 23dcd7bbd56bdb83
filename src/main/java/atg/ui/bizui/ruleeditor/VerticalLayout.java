/*
 * Lays out components in a single column from the top, each at its preferred height, taking the
 * component list from getComponentCount and getComponent rather than from the container passed in.
 * Widths are either each component's own preferred width or, when equalizing, the container's
 * current width. Right alignment places each component against the container's right edge.
 */
package atg.ui.bizui.ruleeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * A simple layout that stacks components vertically, giving each one its
 * preferred height, and either its preferred width or the width of the
 * parent container.
 **/

public class VerticalLayout extends LayoutBase
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/VerticalLayout.java#3 $$Change: 1174377 $";

  boolean mAlignRight = false;
  boolean mEqualizeWidths = false;

  public VerticalLayout ()
  {
  }

  public VerticalLayout (boolean pEqualizeWidths)
  {
    mEqualizeWidths = pEqualizeWidths;
  }

  public VerticalLayout (boolean pEqualizeWidths, boolean pAlignRight)
  {
    mEqualizeWidths = pEqualizeWidths;
    mAlignRight = pAlignRight;
  }

  public Dimension preferredLayoutSize (Container pParent)
  {
    int height = 0;
    int maxWidth = 0;

    for (int i = 0; i < getComponentCount(); i ++) {
      Component c = getComponent (i);
      Dimension d = c.getPreferredSize();

      if (d.width > maxWidth)
        maxWidth = d.width;
      height += d.height;
    }

    // Preferred width is the widest child and height is the sum of all heights, so children 100x20
    // and 80x30 give 100x50.
    return (new Dimension (maxWidth, height));
  }

  public void layoutContainer (Container pParent)
  {
    Dimension preferredSize = pParent.getSize();
    int y = 0;

    for (int i = 0; i < getComponentCount(); i ++) {
      Component c = getComponent (i);
      Dimension d = c.getPreferredSize();
      int width = mEqualizeWidths ? preferredSize.width : d.width;
      // The container's actual size drives placement: in a 300-wide container a 100-wide child
      // goes to x 200 when right aligned, while equalized widths fill 300 and so always land at x
      // 0.
      int x = mAlignRight ? preferredSize.width - width : 0;

      c.setBounds (x, y, width, d.height);
      y += d.height;
    }
  }
}
