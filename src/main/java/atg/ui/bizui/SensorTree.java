package atg.ui.bizui;

import atg.ui.common.DevTree;
import atg.ui.common.model.ProjectModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of tracking sensors: one branch per event subject (session, page, content, content
 * type) holding the pages, items, folders and views that have sensors, grouped by repository.
 * Nodes are drawn by the renderers registered for their sensor object classes.
 */
public class SensorTree extends DevTree {
  private final ProjectModel mProjectModel;

  /** Builds the tree from the sensor agent of the project. */
  public SensorTree(ProjectModel pProjectModel) {
    super(new SensorTreeModel(pProjectModel));
    mProjectModel = pProjectModel;
    // The root is hidden, so the subject branches form the top level; root handles let them
    // collapse.
    setRootVisible(false);
    setShowsRootHandles(true);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  /** The selected node, or null. */
  public SensorTreeNode getSelectedSensorTreeNode() {
    TreePath p = getSelectionPath();
    Object o = (p == null) ? null : p.getLastPathComponent();
    return (o instanceof SensorTreeNode) ? (SensorTreeNode) o : null;
  }

  /** Removes the selected node (and its repository branch when it empties). */
  public void deleteSelectedNode() {
    SensorTreeNode node = getSelectedSensorTreeNode();
    // The root, which has no parent, is never removed.
    if (node == null || node.getParent() == null) return;
    // The selection is cleared first, so it never points at a node that has been removed.
    clearSelection();
    ((SensorTreeModel) getModel()).removeNodeFromParent(node);
  }

  /** Reads the sensors from the server again, keeping the selection where it still exists. */
  public void refresh() {
    SensorTreeNode sel = getSelectedSensorTreeNode();
    // The selection is remembered by display text, because the new model builds new nodes. The
    // first node with equal text, depth first, gets selected, so duplicate texts can move the
    // selection.
    String selText = (sel == null) ? null : sel.toString();
    setModel(new SensorTreeModel(mProjectModel));
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
    // Only the top-level branches are expanded.
    for (int i = 0; i < root.getChildCount(); i++) expandPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
    if (selText == null) return;
    for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
      // The root is skipped, since its text may equal the remembered one.
      if (n != root && selText.equals(n.toString())) { setSelectionPath(new TreePath(n.getPath())); return; }
    }
  }
}
