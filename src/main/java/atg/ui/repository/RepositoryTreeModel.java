package atg.ui.repository;

import atg.ui.repository.model.RepositoryClient;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The model of the repository trees: a tree of {@link RepositoryTreeNode}s read through a
 * {@link RepositoryClient}. Subclasses read a node's children in {@link #populateNode}.
 */
public class RepositoryTreeModel extends DefaultTreeModel {
  static final long serialVersionUID = 1L;

  /** The client the nodes are read through. */
  protected RepositoryClient mRepositoryClient;

  /** A model on a client with a root node. */
  public RepositoryTreeModel(RepositoryClient pClient, TreeNode pRoot) {
    super(pRoot);
    mRepositoryClient = pClient;
  }

  /** The client the nodes are read through. */
  public RepositoryClient getRepositoryClient() { return mRepositoryClient; }

  /** Reads the children of a node; this model has no lazy children, so it only marks it read. */
  public void populateNode(RepositoryTreeNode pNode) {
    // This model has nothing to read, so marking the node is all populating does.
    pNode.setPopulated(true);
  }

  /** Reads a node's children again (they are read on the next expansion or now if it is open). */
  public void repopulateNode(RepositoryTreeNode pNode) {
    // Children are removed and the flag cleared before populateNode, so it fills an empty, unread
    // node instead of adding to the old children.
    pNode.removeAllChildren();
    pNode.setPopulated(false);
    populateNode(pNode);
    // Tells listeners the node's whole subtree changed, so the tree drops the rows of the old
    // children.
    nodeStructureChanged(pNode);
  }
}
