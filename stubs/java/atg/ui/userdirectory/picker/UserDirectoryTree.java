// Stand-in for the desktop client framework's user directory picker: a tree of a user directory.
package atg.ui.userdirectory.picker;

import atg.ui.common.DevTree;
import atg.ui.common.model.ProjectModel;
import atg.ui.userdirectory.picker.model.UserDirectoryClient;
import atg.ui.userdirectory.picker.model.UserDirectoryDisplayNode;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.userdirectory.picker.model.UserDirectoryTreeModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** Organizations, roles or users of directories, read as they are expanded. */
public class UserDirectoryTree extends DevTree {
  private ProjectModel mModel;

  /** An empty tree. */
  public UserDirectoryTree() {
    setModel(new UserDirectoryTreeModel(new DefaultMutableTreeNode()));
    addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) {
        Object n = e.getPath().getLastPathComponent();
        if (n instanceof UserDirectoryTreeNode && getModel() instanceof UserDirectoryTreeModel)
          ((UserDirectoryTreeModel) getModel()).populateNode((UserDirectoryTreeNode) n);
      }
      public void treeWillCollapse(TreeExpansionEvent e) {}
    });
  }

  /** Shows the tree under a root node, read through a client. */
  public void setProjectModel(ProjectModel pModel, UserDirectoryClient pClient, UserDirectoryNode pRoot) {
    mModel = pModel;
    setModel(new UserDirectoryTreeModel(new UserDirectoryTreeNode(pRoot), pClient));
  }

  /** The project model. */
  public ProjectModel getProjectModel() { return mModel; }

  /** Allows selecting several nodes or one. */
  public void setMultiSelect(boolean pMulti) {
    getSelectionModel().setSelectionMode(pMulti ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  /** The principals selected (display nodes only). */
  public Collection getSelectedItems() {
    List l = new ArrayList();
    TreePath[] paths = getSelectionPaths();
    if (paths != null) for (TreePath p : paths) {
      Object n = p.getLastPathComponent();
      if (n instanceof UserDirectoryTreeNode && ((UserDirectoryTreeNode) n).getUserDirectoryNode() instanceof UserDirectoryDisplayNode)
        l.add(((UserDirectoryTreeNode) n).getUserDirectoryNode());
    }
    return l;
  }

  /** Selects the loaded nodes equal to principals. */
  public void setSelectedItems(Collection pItems) {
    if (pItems == null) return;
    List<TreePath> sel = new ArrayList<>();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
    for (java.util.Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
      if (pItems.contains(n.getUserObject())) sel.add(new TreePath(n.getPath()));
    }
    setSelectionPaths(sel.toArray(new TreePath[0]));
  }
}
