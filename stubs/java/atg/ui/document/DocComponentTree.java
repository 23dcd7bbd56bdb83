// Stand-in for the desktop client framework's document tools: a tree of server components of a
// kind (e.g. targeters), as page authors pick them.
package atg.ui.document;

import atg.ui.common.DevApp;
import atg.ui.common.DevTree;
import atg.ui.component.model.ComponentClient;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.document.model.DocumentClient;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The server's component folders and the components the filter accepts, loaded as expanded;
 * change listeners hear selection changes.
 */
public class DocComponentTree extends DevTree {
  private final ComponentClient mComponents;
  private final ComponentFilter mFilter;
  private final DefaultMutableTreeNode mRoot = new DefaultMutableTreeNode(new ComponentTreeObject("/", null, null, true), true);
  private final List<ChangeListener> mListeners = new ArrayList<>();
  private boolean mByTitle;
  private boolean mShowPathnames = true;

  /** A tree of the components a filter accepts. */
  public DocComponentTree(DocumentClient pClient, ComponentFilter pFilter) {
    DocumentClient c = (pClient != null) ? pClient
        : (DevApp.getGlobalApp() == null ? null : DevApp.getGlobalApp().getProjectModel().getDocumentClient());
    mComponents = (c == null) ? null : c.getComponentClient();
    mFilter = pFilter;
    setModel(new DefaultTreeModel(mRoot, true));
    setRootVisible(false);
    addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) { load((DefaultMutableTreeNode) e.getPath().getLastPathComponent()); }
      public void treeWillCollapse(TreeExpansionEvent e) {}
    });
    addTreeSelectionListener(e -> fireChange());
    setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree t, Object v, boolean s, boolean ex, boolean leaf, int r, boolean f) {
        super.getTreeCellRendererComponent(t, v, s, ex, leaf, r, f);
        Object uo = ((DefaultMutableTreeNode) v).getUserObject();
        if (uo instanceof ComponentTreeObject) {
          ComponentTreeObject cto = (ComponentTreeObject) uo;
          String text = cto.getName();
          if (mByTitle && cto.getDescription() != null && !cto.isNameContext())
            text = cto.getDescription() + (mShowPathnames ? " (" + cto.getName() + ")" : "");
          setText(text);
        }
        return this;
      }
    });
    refresh();
  }

  void load(DefaultMutableTreeNode pNode) {
    if (pNode.getChildCount() > 0 || mComponents == null) return;
    ComponentTreeObject folder = (ComponentTreeObject) pNode.getUserObject();
    for (ComponentTreeObject c : mComponents.listComponents(folder.getPathname())) {
      if (mFilter != null && !mFilter.acceptComponent(c)) continue;
      pNode.add(new DefaultMutableTreeNode(c, c.isNameContext()));
    }
  }

  /** Reloads the tree. */
  public void refresh() {
    mRoot.removeAllChildren();
    load(mRoot);
    ((DefaultTreeModel) getModel()).reload();
  }

  /** Shows descriptions instead of names. */
  public void setDocumentsByTitle(boolean pByTitle) { mByTitle = pByTitle; repaint(); }

  /** Adds the name after a description. */
  public void setShowPathnamesWithTitle(boolean pShow) { mShowPathnames = pShow; repaint(); }

  /** The selected component (not folder), or null. */
  public ComponentTreeObject getSelectedDocObject() {
    TreePath p = getSelectionPath();
    Object uo = (p == null) ? null : ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
    return (uo instanceof ComponentTreeObject && !((ComponentTreeObject) uo).isNameContext()) ? (ComponentTreeObject) uo : null;
  }

  /** The selected component's path, or null. */
  public String getSelectedDocObjectPath() {
    ComponentTreeObject c = getSelectedDocObject();
    return (c == null) ? null : c.getPathname();
  }

  /** Selects a component by path (null clears). */
  public void setSelectedDocObjectPath(String pPath) {
    if (pPath == null) { clearSelection(); return; }
    DefaultMutableTreeNode node = mRoot;
    String acc = "";
    for (String part : pPath.split("/")) {
      if (part.isEmpty()) continue;
      acc += "/" + part;
      load(node);
      DefaultMutableTreeNode next = null;
      for (int i = 0; i < node.getChildCount(); i++) {
        DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
        if (((ComponentTreeObject) c.getUserObject()).getPathname().equals(acc)) { next = c; break; }
      }
      if (next == null) return;
      node = next;
    }
    TreePath tp = new TreePath(node.getPath());
    setSelectionPath(tp);
    scrollPathToVisible(tp);
  }

  /** Adds a listener to selection changes. */
  public void addChangeListener(ChangeListener pListener) { mListeners.add(pListener); }

  /** Removes a listener. */
  public void removeChangeListener(ChangeListener pListener) { mListeners.remove(pListener); }

  void fireChange() {
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : new ArrayList<>(mListeners)) l.stateChanged(e);
  }
}
