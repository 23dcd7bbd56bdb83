// Stand-in for the desktop client framework's document tools: a tree of the web documents.
package atg.ui.document;

import atg.ui.common.DevApp;
import atg.ui.common.DevTree;
import atg.ui.document.model.DocumentClient;
import atg.ui.document.model.DocumentTreeObject;
import java.awt.Component;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Folders and pages under the document root, loaded as they are expanded; shown by name or title. */
public class DocDirectoryTree extends DevTree {
  private final DocumentClient mClient;
  private final DefaultMutableTreeNode mRoot = new DefaultMutableTreeNode("/", true);
  private boolean mByTitle;

  /** A tree over a document client (the global project model's when null). */
  public DocDirectoryTree(DocumentClient pClient) {
    mClient = (pClient != null) ? pClient
        : (DevApp.getGlobalApp() == null ? null : DevApp.getGlobalApp().getProjectModel().getDocumentClient());
    setModel(new DefaultTreeModel(mRoot, true));
    addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) { load((DefaultMutableTreeNode) e.getPath().getLastPathComponent()); }
      public void treeWillCollapse(TreeExpansionEvent e) {}
    });
    setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree t, Object v, boolean s, boolean ex, boolean leaf, int r, boolean f) {
        super.getTreeCellRendererComponent(t, v, s, ex, leaf, r, f);
        Object uo = ((DefaultMutableTreeNode) v).getUserObject();
        if (uo instanceof DocumentTreeObject) setText(mByTitle ? ((DocumentTreeObject) uo).getTitle() : ((DocumentTreeObject) uo).getName());
        return this;
      }
    });
    refresh();
  }

  void load(DefaultMutableTreeNode pNode) {
    if (pNode.getChildCount() > 0 || mClient == null) return;
    Object uo = pNode.getUserObject();
    String path = (uo instanceof DocumentTreeObject) ? ((DocumentTreeObject) uo).getPathname() : "/";
    for (DocumentTreeObject d : mClient.listDocuments(path)) pNode.add(new DefaultMutableTreeNode(d, d.isDirectory()));
  }

  /** Reloads the tree. */
  public void refresh() {
    mRoot.removeAllChildren();
    load(mRoot);
    ((DefaultTreeModel) getModel()).reload();
    expandRow(0);
  }

  /** Shows page titles instead of names. */
  public void setDocumentsByTitle(boolean pByTitle) { mByTitle = pByTitle; repaint(); }

  /** The selected page or folder, or null. */
  public DocumentTreeObject getSelectedDocumentTreeObject() {
    TreePath p = getSelectionPath();
    Object uo = (p == null) ? null : ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
    return (uo instanceof DocumentTreeObject) ? (DocumentTreeObject) uo : null;
  }

  /** Selects a page or folder by path; false when it is not there. */
  public boolean selectDocument(String pPath) { return setSelectedDocumentPath(pPath); }

  /** Selects a path (expanding folders on the way); false when it is not there. */
  public boolean setSelectedDocumentPath(String pPath) {
    if (pPath == null) { clearSelection(); return false; }
    DefaultMutableTreeNode node = mRoot;
    String acc = "";
    for (String part : pPath.split("/")) {
      if (part.isEmpty()) continue;
      acc += "/" + part;
      load(node);
      DefaultMutableTreeNode next = null;
      for (int i = 0; i < node.getChildCount(); i++) {
        DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
        if (c.getUserObject() instanceof DocumentTreeObject && ((DocumentTreeObject) c.getUserObject()).getPathname().equals(acc)) { next = c; break; }
      }
      if (next == null) return false;
      node = next;
    }
    TreePath tp = new TreePath(node.getPath());
    setSelectionPath(tp);
    scrollPathToVisible(tp);
    return true;
  }

  /** The document client. */
  public DocumentClient getDocumentClient() { return mClient; }
}
