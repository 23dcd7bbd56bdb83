package atg.ui.bizui.ruleeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * HorizontalLayout lays components out horizontally with their
 * preferred widths. All components are aligned to the top with
 * their preferred heights unless equalizeHeights was set to true,
 * in which case all are resized to the container height.
 */
public class HorizontalLayout
  extends LayoutBase
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/HorizontalLayout.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Member variables
  //-------------------------------------
  /**
   * Flag used to set the heights of all components to the container's
   * height.
   */
  boolean mEqualizeHeights = false;


  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   * Creates a new layout with unequal component heights.
   */
  public HorizontalLayout()
  {
    super();
  }

  /**
   * Creates a new layout specifying whether or not to use equal component
   * heights.
   */
  public HorizontalLayout (boolean pEqualizeHeights)
  {
    super();
    mEqualizeHeights = pEqualizeHeights;
  }

  //-------------------------------------
  // LayoutManager API
  //-------------------------------------
  public Dimension preferredLayoutSize (Container pParent)
  {
    int w = 0;
    int maxHeight = 0;
    for (int i = 0; i < this.getComponentCount(); i++)
    {
      Component c = this.getComponent (i);
      Dimension d = c.getPreferredSize();
      if (d.height > maxHeight)
        maxHeight = d.height;
      // Preferred width is the sum of child widths and height is the tallest child, e.g. 40x10 and
      // 60x25 give 100x25.
      w += d.width;
    }
    return (new Dimension (w, maxHeight));
  }

  public void layoutContainer (Container pParent)
  {
    // Despite the name, this is the container's actual size; with equalizeHeights every child
    // takes its full height.
    Dimension preferredSize = pParent.getSize();
    int x = 0;

    for (int i = 0; i < this.getComponentCount(); i++)
    {
      Component c = this.getComponent (i);
      Dimension d = c.getPreferredSize();
      // Children keep preferred widths even if the container is narrower, so trailing components
      // may be clipped; insets are not applied.
      c.setBounds (x, 0, d.width, mEqualizeHeights ? preferredSize.height : d.height);
      x += d.width;
    }
  }
}
