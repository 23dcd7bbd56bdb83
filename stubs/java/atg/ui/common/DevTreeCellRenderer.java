// Stand-in for the desktop client framework: a tree renderer that hands each node to the
// renderer registered for its class.
package atg.ui.common;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders a node with the renderer registered for the class of the node (or of its user object),
 * nearest superclass or interface first; plain rendering otherwise.
 */
public class DevTreeCellRenderer extends DefaultTreeCellRenderer {
  private static final Map<Class, TreeCellRenderer> sRenderers = new LinkedHashMap<>();

  /** Registers the renderer of a node class. */
  public static synchronized void registerRenderer(Class pClass, TreeCellRenderer pRenderer) { sRenderers.put(pClass, pRenderer); }

  /** The renderer registered for a class (or a supertype), or null. */
  public static synchronized TreeCellRenderer getRegisteredRenderer(Class pClass) {
    for (Class c = pClass; c != null; c = c.getSuperclass()) {
      TreeCellRenderer r = sRenderers.get(c);
      if (r != null) return r;
      for (Class i : c.getInterfaces()) { r = sRenderers.get(i); if (r != null) return r; }
    }
    return null;
  }

  /** Creates the renderer. */
  public DevTreeCellRenderer() { setFont(FontUtilities.getDefaultFont()); }

  public Component getTreeCellRendererComponent(JTree pTree, Object pValue, boolean pSelected, boolean pExpanded,
                                                boolean pLeaf, int pRow, boolean pFocus) {
    if (pValue != null) {
      TreeCellRenderer r = getRegisteredRenderer(pValue.getClass());
      if (r == null && pValue instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) pValue).getUserObject() != null)
        r = getRegisteredRenderer(((DefaultMutableTreeNode) pValue).getUserObject().getClass());
      if (r != null && r != this) return r.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded, pLeaf, pRow, pFocus);
    }
    return super.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded, pLeaf, pRow, pFocus);
  }
}
