// Stand-in for the desktop client framework's sequence editor: the tree model of a sequence.
package atg.ui.seqeditor.model;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/** A tree model whose root is a {@link SequenceableNode}. */
public class SequenceModel extends DefaultTreeModel {
  /** A model over a root. */
  public SequenceModel(TreeNode pRoot) { super(pRoot); }

  /** The root node. */
  public SequenceableNode getRootNode() { return (SequenceableNode) getRoot(); }

  /** Whether a node is in this model's tree. */
  public boolean isInModel(TreeNode pNode) {
    for (TreeNode n = pNode; n != null; n = n.getParent()) if (n == getRoot()) return true;
    return false;
  }
}
