// Stand-in for the desktop client framework's user directory picker: a tree node of a directory
// node.
package atg.ui.userdirectory.picker;

import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import javax.swing.tree.DefaultMutableTreeNode;

/** Wraps a {@link UserDirectoryNode}; its children are read once, when first needed. */
public class UserDirectoryTreeNode extends DefaultMutableTreeNode {
  private boolean mPopulated;

  /** A node of a directory node. */
  public UserDirectoryTreeNode(UserDirectoryNode pNode) {
    super(pNode, pNode == null || pNode.getAllowsChildren());
  }

  /** The directory node. */
  public UserDirectoryNode getUserDirectoryNode() { return (UserDirectoryNode) getUserObject(); }

  /** Whether the children were read. */
  public boolean isPopulated() { return mPopulated; }

  /** Marks the children as read. */
  public void setPopulated(boolean pPopulated) { mPopulated = pPopulated; }

  public String toString() { return getUserDirectoryNode() == null ? "" : getUserDirectoryNode().getName(); }
}
