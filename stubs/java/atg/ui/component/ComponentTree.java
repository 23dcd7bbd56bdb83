// Stand-in for the desktop client framework's component browser: the server's component folders
// and components.
package atg.ui.component;

import atg.ui.common.DevTree;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentTreeObject;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Component folders and the components a filter accepts, loaded as they are expanded. */
public class ComponentTree extends DevTree {
  private final ProjectModel mModel;
  private final ComponentFilter mFilter;
  private final ComponentTreeNode mRoot = new ComponentTreeNode(new ComponentTreeObject("/", null, null, true));

  /** A tree of a project's components. */
  public ComponentTree(ProjectModel pModel, ComponentFilter pFilter) {
    mModel = pModel;
    mFilter = pFilter;
    setModel(new DefaultTreeModel(mRoot, true));
    setCellRenderer(new ComponentTreeCellRenderer());
    addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) { load((ComponentTreeNode) e.getPath().getLastPathComponent()); }
      public void treeWillCollapse(TreeExpansionEvent e) {}
    });
    load(mRoot);
  }

  void load(ComponentTreeNode pNode) {
    if (pNode.getChildCount() > 0 || mModel == null) return;
    for (ComponentTreeObject c : mModel.getComponentClient().listComponents(pNode.getComponentTreeObject().getPathname()))
      if (mFilter == null || mFilter.acceptComponent(c)) pNode.add(new ComponentTreeNode(c));
    ((DefaultTreeModel) getModel()).nodeStructureChanged(pNode);
  }

  /** The selected component (or folder), or null. */
  public ComponentTreeObject getSelectedComponent() {
    TreePath p = getSelectionPath();
    return (p == null) ? null : ((ComponentTreeNode) p.getLastPathComponent()).getComponentTreeObject();
  }

  /** Selects (and shows) the component at a path; false when it is not there. */
  public boolean selectComponent(String pPath) {
    if (pPath == null) return false;
    ComponentTreeNode node = mRoot;
    String acc = "";
    for (String part : pPath.split("/")) {
      if (part.isEmpty()) continue;
      acc += "/" + part;
      load(node);
      ComponentTreeNode next = null;
      for (int i = 0; i < node.getChildCount(); i++) {
        ComponentTreeNode c = (ComponentTreeNode) node.getChildAt(i);
        if (c.getComponentTreeObject().getPathname().equals(acc)) { next = c; break; }
      }
      if (next == null) return false;
      node = next;
    }
    TreePath tp = new TreePath(node.getPath());
    setSelectionPath(tp);
    scrollPathToVisible(tp);
    return true;
  }
}
