// Stand-in for the desktop client framework's component browser: a tree node of a component.
package atg.ui.component;

import atg.ui.component.model.ComponentTreeObject;
import javax.swing.tree.DefaultMutableTreeNode;

/** A tree node holding a component (folders allow children). */
public class ComponentTreeNode extends DefaultMutableTreeNode {
  /** A node of a component. */
  public ComponentTreeNode(ComponentTreeObject pObject) { super(pObject, pObject != null && pObject.isNameContext()); }

  /** The component. */
  public ComponentTreeObject getComponentTreeObject() { return (ComponentTreeObject) getUserObject(); }

  public String toString() { return getComponentTreeObject() == null ? "" : getComponentTreeObject().getName(); }
}
