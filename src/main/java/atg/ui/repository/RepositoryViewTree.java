package atg.ui.repository;

import atg.core.util.SortOrder;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentFilter;
import atg.ui.repository.model.RepositoryDisplayNode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * The tree of a repository's views (item types), with the components (targeters) associated
 * with each view under it when a component filter is set.
 */
public class RepositoryViewTree extends RepositoryTree {
  static final long serialVersionUID = 1L;

  ComponentFilter mComponentFilter;
  String[] mViewNames;

  /** A tree to be given a project model later. */
  public RepositoryViewTree() { this(null); }

  /** A tree on a project model. */
  public RepositoryViewTree(ProjectModel pModel) {
    super(pModel);
    // The tree starts with no model; setRepositoryName or initializeTargeterTreeModel gives it
    // one.
    setModel(null);
  }

  /** Shows the components the filter accepts under the views (null: views only). */
  public void setComponentFilter(ComponentFilter pFilter) {
    mComponentFilter = pFilter;
    // The filter is kept for models built later and also passed to the current one.
    if (getModel() instanceof RepositoryViewTreeModel) ((RepositoryViewTreeModel) getModel()).setComponentFilter(pFilter);
  }

  /** The component filter, or null. */
  public ComponentFilter getComponentFilter() { return mComponentFilter; }

  /** Shows every view of a repository. */
  public void setRepositoryName(String pRepositoryName) {
    setRepositoryName(pRepositoryName, null);
  }

  /** Shows the named views of a repository (null: all). */
  public void setRepositoryName(String pRepositoryName, String[] pViewNames) {
    // The name and view names are stored even when no model can be built yet; the early return
    // leaves the previous model in place.
    mRepositoryName = pRepositoryName;
    mViewNames = pViewNames;
    if (pRepositoryName == null || mRepositoryClient == null) return;
    RepositoryViewTreeModel m;
    // Targeters are shown only when a filter is set and the project has a targeter client;
    // otherwise the plain view tree is built.
    if (mComponentFilter != null && mProjectModel != null && mProjectModel.getTool("targeterClient") != null)
      m = RepositoryViewTreeModel.createTargeterTreeModel(mProjectModel, pRepositoryName, mComponentFilter, pViewNames);
    else
      m = RepositoryViewTreeModel.createViewTreeModel(mRepositoryClient, pRepositoryName, pViewNames);
    setModel(m);
    // Opens the first row so the views show at once; an empty tree has no rows.
    if (getRowCount() > 0) expandRow(0);
  }

  /**
   * Shows the named views (null: all) of a repository with the targeters associated with each view
   * (those the component filter accepts) under it.
   */
  public void initializeTargeterTreeModel(String pRepositoryName, String[] pViewNames) {
    mRepositoryName = pRepositoryName;
    mViewNames = pViewNames;
    // Unlike setRepositoryName this needs only the project model, and builds the targeter model
    // even with a null filter.
    if (pRepositoryName == null || mProjectModel == null) return;
    setModel(RepositoryViewTreeModel.createTargeterTreeModel(mProjectModel, pRepositoryName, mComponentFilter, pViewNames));
    if (getRowCount() > 0) expandRow(0);
  }

  /** The tree's model. */
  public RepositoryViewTreeModel getRepositoryViewTreeModel() {
    return (getModel() instanceof RepositoryViewTreeModel) ? (RepositoryViewTreeModel) getModel() : null;
  }

  /** The order component nodes are kept in, or null. */
  public SortOrder getTreeNodeSortOrder() {
    RepositoryViewTreeModel m = getRepositoryViewTreeModel();
    return (m == null) ? null : m.getTreeNodeSortOrder();
  }

  /** Moves a node to another place under its parent, keeping it selected. */
  public void moveTreeNode(DefaultMutableTreeNode pNode, int pIndex) {
    RepositoryViewTreeModel m = getRepositoryViewTreeModel();
    MutableTreeNode parent = (MutableTreeNode) pNode.getParent();
    if (m == null || parent == null) return;
    // Removing the node drops it from the tree's selection, so whether it was selected is read
    // first.
    boolean selected = pNode == getLastSelectedPathComponent();
    m.removeNodeFromParent(pNode);
    // The index is clamped after removal: moving the last of 3 children to index 5 gives min(5, 2)
    // = 2, the end.
    m.insertNodeInto(pNode, parent, Math.min(pIndex, parent.getChildCount()));
    if (selected) setSelectionPath(new javax.swing.tree.TreePath(m.getPathToRoot(pNode)));
  }

  /** Reads the views again. */
  public void refresh() {
    // The new model holds new tree nodes, so the selection is kept as a display node and restored
    // through it.
    RepositoryDisplayNode sel = getSelectedRepositoryDisplayNode();
    setRepositoryName(mRepositoryName, mViewNames);
    if (sel != null) setSelectedRepositoryDisplayNode(sel);
  }

  /** Views are not rearranged by dragging. */
  public boolean doCopy(RepositoryTreeNode pSourceNode, RepositoryTreeNode pTargetNode) { return false; }

  /** Views are not rearranged by dragging. */
  public boolean doMove(RepositoryTreeNode pSourceNode, RepositoryTreeNode pTargetNode) { return false; }
}
