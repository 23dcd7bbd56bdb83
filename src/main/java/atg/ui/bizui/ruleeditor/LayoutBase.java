/*
 * Keeps a container's components in an indexed list for layout managers whose subclasses compute
 * the preferred size and positions. An Integer constraint places a component at that slot, and any
 * other constraint appends it. Components are read back by int or Integer index. Minimum size
 * reuses the preferred size, and the maximum size is unbounded.
 */
package atg.ui.bizui.ruleeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.Vector;

/**
 * A base class for layout managers that keep their components in an
 * indexed list.
 */
public abstract class LayoutBase implements LayoutManager2 {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/LayoutBase.java#3 $$Change: 1174377 $";

  Vector mComponents = new Vector();

  public abstract Dimension preferredLayoutSize(Container parent);
  public abstract void layoutContainer(Container parent);

  public Component getComponent(Integer pIndex) {
    return getComponent(pIndex.intValue());
  }

  public int getComponentCount() {
    return mComponents.size();
  }

  public Component getComponent(int pIndex) {
    return (Component) mComponents.elementAt(pIndex);
  }
  
  public void addLayoutComponent(Component pComponent, Object pConstraints) {
    if (pConstraints instanceof Integer) {
      int index = ((Integer) pConstraints).intValue();
      // Pads with nulls up to the target slot: with size 2 and index 4, nulls fill slots 2 to 4,
      // then slot 4 is replaced, so getComponent may return null for skipped slots.
      if (index >= mComponents.size()) {
        mComponents.ensureCapacity(index);
        while (index >= mComponents.size())
          mComponents.addElement(null);
      }
      mComponents.setElementAt(pComponent, index);
    }
    else
      mComponents.addElement(pComponent);
  }

  public void addLayoutComponent(String pName, Component pComponent) {
    // The name becomes the constraints object; being a String, not an Integer, the component is
    // always appended.
    addLayoutComponent(pComponent, pName);
  }

  public void removeLayoutComponent(Component pComponent) {
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target) {
    return 0;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0;
  }

  public void invalidateLayout(Container target) {
  }

}
