// Stand-in for the desktop client framework: a tree with per-class renderers and pop-up menus.
package atg.ui.common;

import java.awt.event.MouseEvent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree drawn with {@link DevTreeCellRenderer} (renderers registered per node class);
 * {@link PopupAdapter}s give it a context menu (they get the node under the mouse) and a default
 * (double-click) action.
 */
public class DevTree extends JTree {
  private final PopupSupport mPopups = new PopupSupport(this) {
    Object objectAt(MouseEvent e) {
      TreePath p = getPathForLocation(e.getX(), e.getY());
      if (p == null) return null;
      if (!isPathSelected(p)) setSelectionPath(p);
      return p.getLastPathComponent();
    }
  };

  /** A tree with an empty model. */
  public DevTree() { super(new javax.swing.tree.DefaultTreeModel(new DefaultMutableTreeNode())); init(); }
  /** A tree over a model. */
  public DevTree(TreeModel pModel) { super(pModel); init(); }
  /** A tree over a root node. */
  public DevTree(TreeNode pRoot) { super(pRoot); init(); }

  private void init() {
    setCellRenderer(new DevTreeCellRenderer());
    setFont(FontUtilities.getDefaultFont());
    setShowsRootHandles(true);
  }

  /** Adds a pop-up menu source. */
  public void addPopupAdapter(PopupAdapter pAdapter) { mPopups.add(pAdapter); }

  /** Removes a pop-up menu source. */
  public void removePopupAdapter(PopupAdapter pAdapter) { mPopups.remove(pAdapter); }

  /** The selected node, or null. */
  public Object getSelectedNode() {
    TreePath p = getSelectionPath();
    return (p == null) ? null : p.getLastPathComponent();
  }

  /** Turns dragging on or off. */
  public void allowDnD(boolean pAllow) { setDragEnabled(pAllow); }
}
