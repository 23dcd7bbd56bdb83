// Stand-in for the desktop client framework's component browser: draws component tree nodes.
package atg.ui.component;

import atg.ui.component.model.ComponentTreeObject;
import java.awt.Component;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Draws a component's name; folders with the folder icon. */
public class ComponentTreeCellRenderer extends DefaultTreeCellRenderer {
  public Component getTreeCellRendererComponent(JTree pTree, Object pValue, boolean pSelected, boolean pExpanded,
                                                boolean pLeaf, int pRow, boolean pFocus) {
    Object uo = (pValue instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) pValue).getUserObject() : pValue;
    boolean folder = uo instanceof ComponentTreeObject && ((ComponentTreeObject) uo).isNameContext();
    super.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded, !folder && pLeaf, pRow, pFocus);
    if (uo instanceof ComponentTreeObject) {
      setText(((ComponentTreeObject) uo).getName());
      setToolTipText(((ComponentTreeObject) uo).getPathname());
    }
    return this;
  }
}
