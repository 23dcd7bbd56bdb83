// Stand-in for the desktop client framework's user directory picker: the model of a directory tree.
package atg.ui.userdirectory.picker.model;

import atg.ui.userdirectory.picker.UserDirectoryTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/** A tree of {@link UserDirectoryTreeNode}s whose children are read through the client on demand. */
public class UserDirectoryTreeModel extends DefaultTreeModel {
  private UserDirectoryClient mClient;

  /** A model over a root node (the client set later). */
  public UserDirectoryTreeModel(TreeNode pRoot) { super(pRoot, true); }

  /** A model over a root node and a client. */
  public UserDirectoryTreeModel(TreeNode pRoot, UserDirectoryClient pClient) {
    super(pRoot, true);
    mClient = pClient;
  }

  /** The client. */
  public UserDirectoryClient getClient() { return mClient; }

  /** Sets the client. */
  public void setClient(UserDirectoryClient pClient) { mClient = pClient; }

  /** Reads a node's children once. */
  public void populateNode(UserDirectoryTreeNode pNode) {
    if (pNode == null || pNode.isPopulated() || mClient == null) return;
    pNode.setPopulated(true);
    UserDirectoryNode n = pNode.getUserDirectoryNode();
    if (n == null) return;
    UserDirectoryNode[] children = n.getChildren(mClient);
    if (children != null) for (UserDirectoryNode c : children) pNode.add(new UserDirectoryTreeNode(c));
    nodeStructureChanged(pNode);
  }
}
