package atg.ui.repository;

import atg.ui.repository.model.RepositoryDisplayNode;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the repository trees. Its user object is a {@link RepositoryDisplayNode} (a
 * repository, view, folder, item or link). Children are read lazily: a node that allows children
 * but is not yet populated shows an expand handle, and the tree's model fills it in when the node
 * is expanded ({@link RepositoryTreeModel#populateNode}).
 */
public class RepositoryTreeNode extends DefaultMutableTreeNode {
  static final long serialVersionUID = 1L;

  /** Whether the children were read. */
  boolean mPopulated;

  /**
   * A node for a display node; it allows children when the display node does (a node without a
   * display node allows them).
   */
  public RepositoryTreeNode(Object pUserObject) {
    // A user object that is not a display node, null included, allows children.
    this(pUserObject, !(pUserObject instanceof RepositoryDisplayNode) || ((RepositoryDisplayNode) pUserObject).getAllowsChildren());
  }

  /** A node for a display node that allows children or not. */
  public RepositoryTreeNode(Object pUserObject, boolean pAllowsChildren) {
    super(pUserObject, pAllowsChildren);
  }

  /** Whether the children were read. */
  public boolean isPopulated() { return mPopulated; }

  /** Marks the children as read (false: read them again on next expansion). */
  public void setPopulated(boolean pPopulated) { mPopulated = pPopulated; }

  /** The display node of this tree node, or null. */
  public RepositoryDisplayNode getRepositoryDisplayNode() {
    Object o = getUserObject();
    return (o instanceof RepositoryDisplayNode) ? (RepositoryDisplayNode) o : null;
  }

  /** A node not yet populated that may have children is not a leaf, so it can be expanded. */
  public boolean isLeaf() {
    // An unread node that allows children reports itself as no leaf so the tree shows an expand
    // handle; once read, super decides by the child count, so an empty node becomes a leaf.
    if (getAllowsChildren() && !mPopulated && getChildCount() == 0) return false;
    return super.isLeaf();
  }

  /** Whether pSource may be dropped (linked) on this node in a link tree. */
  public boolean isDropOK(RepositoryLinkTreeModel pModel, RepositoryTreeNode pSource) {
    return pModel != null && pModel.isDropOK(pSource, this);
  }

  /** Puts the children in repository order (containers first, then by name). */
  public void sort() {
    // The children vector is null until a first child is added; fewer than two children need no
    // order.
    if (children == null || children.size() < 2) return;
    final atg.core.util.SortOrder order = atg.ui.repository.model.RepositorySortOrder.createOrder();
    // The copy is sorted and the same vector refilled, so the node keeps its own children list.
    java.util.List l = new java.util.ArrayList(children);
    l.sort(new java.util.Comparator() {
      public int compare(Object a, Object b) {
        Object x = ((DefaultMutableTreeNode) a).getUserObject(), y = ((DefaultMutableTreeNode) b).getUserObject();
        // Null user objects go first: null against non-null gives 0 - 1 = -1, two nulls give 0.
        if (x == null || y == null) return (x == null ? 0 : 1) - (y == null ? 0 : 1);
        return order.order(x, y);
      }
    });
    children.clear();
    children.addAll(l);
  }

  public String toString() {
    Object o = getUserObject();
    // A node without a user object shows an empty label.
    return (o == null) ? "" : o.toString();
  }
}
