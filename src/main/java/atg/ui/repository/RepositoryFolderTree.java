package atg.ui.repository;

import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The folder tree of a content repository: folders, then the items in them, read as folders are
 * opened. New items are made in the selected folder ({@link #getNewItemFolderPath}).
 */
public class RepositoryFolderTree extends RepositoryTree {
  static final long serialVersionUID = 1L;

  /** The tree's model. */
  protected RepositoryTreeModel mFolderTreeModel;

  /** A tree to be given a project model later. */
  public RepositoryFolderTree() { this(null); }

  /** A tree on a project model. */
  public RepositoryFolderTree(ProjectModel pModel) {
    super(pModel);
    // With no model the tree shows nothing until setRepositoryName builds one.
    setModel(null);
  }

  /** Shows the folders of a repository. */
  public void setRepositoryName(String pRepositoryName) {
    mRepositoryName = pRepositoryName;
    // The name is stored before this check, so refresh can build the tree later once a client is
    // set. With no client or no name, the current model is left in place.
    if (mRepositoryClient == null || pRepositoryName == null) return;
    // Every call makes a new root and model, so all expansion and read state is dropped.
    RepositoryTreeNode root = new RepositoryTreeNode(createRoot());
    mFolderTreeModel = new FolderTreeModel(root);
    setModel(mFolderTreeModel);
    // The root's children are read now; deeper folders are read only when opened.
    populateNode(root);
    // Row 0 is the root only when the root is shown.
    if (isRootVisible()) expandRow(0);
  }

  /** The root's display node: the repository's root folder. */
  protected RepositoryDisplayNode createRoot() {
    return mRepositoryClient.getRootFolder(mRepositoryName);
  }

  /** The children of a folder node: its sub-folders, then its items. */
  protected RepositoryDisplayNode[] listChildren(RepositoryDisplayNode pNode) {
    // Items have no children. populateNode treats null as none.
    if (!(pNode instanceof RepositoryFolderNode)) return null;
    String id = ((RepositoryFolderNode) pNode).getRepositoryId();
    RepositoryFolderNode[] folders = mRepositoryClient.listSubFolders(mRepositoryName, id);
    RepositoryItemNode[] items = mRepositoryClient.listFolderItems(mRepositoryName, id);
    // A null from either call counts as empty. For example, 2 folders and 3 items give folders at
    // 0–1 and items at 2–4.
    int nf = (folders == null) ? 0 : folders.length, ni = (items == null) ? 0 : items.length;
    RepositoryDisplayNode[] all = new RepositoryDisplayNode[nf + ni];
    for (int i = 0; i < nf; i++) all[i] = folders[i];
    for (int i = 0; i < ni; i++) all[nf + i] = items[i];
    return all;
  }

  /** Reads the children of folders as they are opened. */
  class FolderTreeModel extends RepositoryTreeModel {
    static final long serialVersionUID = 1L;

    FolderTreeModel(TreeNode pRoot) { super(RepositoryFolderTree.this.mRepositoryClient, pRoot); }

    public void populateNode(RepositoryTreeNode pNode) {
      // The node is marked read before listing, so a second call adds nothing twice. If listing
      // throws, the node still counts as read.
      if (pNode.isPopulated()) return;
      pNode.setPopulated(true);
      RepositoryDisplayNode[] kids = listChildren(pNode.getRepositoryDisplayNode());
      for (int i = 0; kids != null && i < kids.length; i++) {
        // Folders take their item path as their tree path; items keep the path they already have.
        if (kids[i] instanceof RepositoryFolderNode) kids[i].setTreePath(((RepositoryFolderNode) kids[i]).getItemPath());
        pNode.add(new RepositoryTreeNode(kids[i]));
      }
      // One structure event is fired after all the adds.
      nodeStructureChanged(pNode);
    }
  }

  /** The top folder (the root), or null. */
  public RepositoryFolderNode getTopFolder() {
    // The model is null until a repository is set, and the root may be some other node type.
    if (getModel() == null || !(getModel().getRoot() instanceof RepositoryTreeNode)) return null;
    RepositoryDisplayNode n = ((RepositoryTreeNode) getModel().getRoot()).getRepositoryDisplayNode();
    return (n instanceof RepositoryFolderNode) ? (RepositoryFolderNode) n : null;
  }

  /** The selected folder, or the folder of the selected item; null when nothing is selected. */
  public RepositoryFolderNode getSelectedFolder() {
    TreePath p = getSelectionPath();
    Object[] path = (p == null) ? new Object[0] : p.getPath();
    // This walks from the selected node up toward the root, so an item yields its nearest
    // enclosing folder. getSelectionPath gives only the first selected path.
    for (int i = path.length - 1; i >= 0; i--) {
      if (path[i] instanceof RepositoryTreeNode) {
        RepositoryDisplayNode n = ((RepositoryTreeNode) path[i]).getRepositoryDisplayNode();
        if (n instanceof RepositoryFolderNode) return (RepositoryFolderNode) n;
      }
    }
    return null;
  }

  /** The path of the folder new items go to (the selected folder, else the top one), or null. */
  public String getNewItemFolderPath() {
    RepositoryFolderNode f = getSelectedFolder();
    if (f == null) f = getTopFolder();
    return (f == null) ? null : f.getItemPath();
  }

  /** Reads the folders again, keeping the selection where it can. */
  public void refresh() {
    // The selection is taken before the rebuild because the rebuild replaces every tree node. It
    // is restored by display node, not by path.
    RepositoryDisplayNode sel = getSelectedRepositoryDisplayNode();
    setRepositoryName(mRepositoryName);
    if (sel != null) setSelectedRepositoryDisplayNode(sel);
  }

  /** Folders are not rearranged by dragging. */
  public boolean doCopy(RepositoryTreeNode pSourceNode, RepositoryTreeNode pTargetNode) { return false; }

  /** Folders are not rearranged by dragging. */
  public boolean doMove(RepositoryTreeNode pSourceNode, RepositoryTreeNode pTargetNode) { return false; }
}
