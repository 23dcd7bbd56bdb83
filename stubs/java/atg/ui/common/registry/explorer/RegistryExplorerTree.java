// Stand-in for the desktop client framework's registry tools: the folder tree of a registry.
package atg.ui.common.registry.explorer;

import atg.service.registry.RegistryException;
import atg.service.registry.RegistryTreeObject;
import atg.ui.common.DevTree;
import atg.ui.common.model.ProjectModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The folders of a registry, loaded as they are expanded. The root node is the registry ("/");
 * each node's user object is the folder's {@link RegistryTreeObject} (a String for the root).
 */
public class RegistryExplorerTree extends DevTree {
  private ProjectModel mModel;
  private String mRegistryName;
  private final DefaultMutableTreeNode mRoot = new DefaultMutableTreeNode("/");

  /** An empty tree. */
  public RegistryExplorerTree() {
    setModel(new DefaultTreeModel(mRoot, true));
    addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) { load((DefaultMutableTreeNode) e.getPath().getLastPathComponent()); }
      public void treeWillCollapse(TreeExpansionEvent e) {}
    });
  }

  /** Shows the folders of a registry. */
  public void initialize(ProjectModel pModel, String pRegistryName) {
    mModel = pModel;
    mRegistryName = pRegistryName;
    mRoot.setUserObject(pRegistryName == null ? "/" : pRegistryName.substring(pRegistryName.lastIndexOf('/') + 1));
    refresh();
  }

  /** Reloads the tree. */
  public void refresh() {
    mRoot.removeAllChildren();
    mRoot.setAllowsChildren(true);
    load(mRoot);
    ((DefaultTreeModel) getModel()).reload();
    setSelectionPath(new TreePath(mRoot));
  }

  /** The folder path of a node ("/" for the root). */
  public static String pathOf(DefaultMutableTreeNode pNode) {
    Object uo = pNode.getUserObject();
    if (uo instanceof RegistryTreeObject) {
      String p = ((RegistryTreeObject) uo).getPathname();
      return (p == null || p.isEmpty()) ? "/" : p;
    }
    return "/";
  }

  void load(DefaultMutableTreeNode pNode) {
    if (pNode.getChildCount() > 0 || mModel == null || mRegistryName == null) return;
    try {
      RegistryTreeObject[] items = mModel.getRegistryClient().listDirectories(mRegistryName, pathOf(pNode));
      if (items != null) for (RegistryTreeObject o : items) pNode.add(new DefaultMutableTreeNode(o, true));
    } catch (RegistryException | RuntimeException e) {
      System.err.println("RegistryExplorerTree: " + mRegistryName + ": " + e);
    }
  }

  /** Opens and selects the folder at a path ("/" or "" for the root); false if it is missing. */
  public boolean selectFolder(String pPath) {
    DefaultMutableTreeNode node = mRoot;
    String rest = (pPath == null) ? "" : pPath.replace('\\', '/');
    StringBuilder sofar = new StringBuilder();
    for (String part : rest.split("/")) {
      if (part.isEmpty()) continue;
      if (sofar.length() > 0) sofar.append('/');
      sofar.append(part);
      load(node);
      DefaultMutableTreeNode next = null;
      for (int i = 0; i < node.getChildCount() && next == null; i++) {
        DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
        String p = pathOf(c);
        if (p.equals(sofar.toString()) || p.equals("/" + sofar) || p.endsWith("/" + part)) next = c;
      }
      if (next == null) return false;
      node = next;
    }
    TreePath tp = new TreePath(node.getPath());
    expandPath(tp);
    setSelectionPath(tp);
    scrollPathToVisible(tp);
    return true;
  }

  /** The selected folder's path ("/" when none). */
  public String getSelectedPath() {
    TreePath p = getSelectionPath();
    return (p == null) ? "/" : pathOf((DefaultMutableTreeNode) p.getLastPathComponent());
  }

  /** The selected folder, or null for the root. */
  public RegistryTreeObject getSelectedRegistryTreeObject() {
    TreePath p = getSelectionPath();
    Object uo = (p == null) ? null : ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
    return (uo instanceof RegistryTreeObject) ? (RegistryTreeObject) uo : null;
  }

  /** The registry. */
  public String getRegistryName() { return mRegistryName; }
}
