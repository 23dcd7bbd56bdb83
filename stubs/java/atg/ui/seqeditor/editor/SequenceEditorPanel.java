// Stand-in for the desktop client framework's sequence editor: the editor panel (model, views,
// selection, clipboard, undo).
package atg.ui.seqeditor.editor;

import atg.ui.common.DevUndoManager;
import atg.ui.common.DevUndoableCommand;
import atg.ui.seqeditor.common.SequenceConstants;
import atg.ui.seqeditor.model.SequenceModel;
import atg.ui.seqeditor.model.SequenceModelListener;
import atg.ui.seqeditor.model.SequenceNode;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.view.Connector;
import atg.ui.seqeditor.view.DetailedView;
import atg.ui.seqeditor.view.SequenceableNodeView;
import atg.ui.seqeditor.view.SequenceableView;
import atg.ui.seqeditor.view.ViewFactory;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Edits a {@link SequenceModel}: the root view (from the view factory) shows the whole tree and
 * is rebuilt on structural changes; the selection is a set of node paths (or one connector as
 * insertion point); edits are made at once and recorded in the undo history.
 */
public abstract class SequenceEditorPanel extends JPanel implements SequenceEditor {
  private SequenceModel mModel;
  private ViewFactory mViewFactory;
  private TreeModelListener mModelListener;
  private SequenceableNodeView mRootView;
  private final DevUndoManager mUndoManager = new DevUndoManager();
  private final TreeSelectionModel mSelectionModel = new DefaultTreeSelectionModel();
  private final Map<TreeNode, SequenceableNodeView> mViews = new IdentityHashMap<>();
  private Connector mSelectedConnector;
  private SequenceableNode[] mClipboard;

  /** An empty editor. */
  public SequenceEditorPanel() {
    super(new FlowLayout(FlowLayout.LEFT, 10, 10));
    setBackground(SequenceConstants.BACKGROUND_COLOR);
    mSelectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    mSelectionModel.addTreeSelectionListener(e -> { showSelection(); updateActionStatus(); });
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) { clearSelection(); clearSimpleSelection(); }
    });
  }

  /** Makes the view factory. */
  protected abstract ViewFactory createViewFactory();

  /** Makes the model listener (rebuilds views and validates after changes). */
  protected TreeModelListener createModelListener() { return new SequenceModelListener(this); }

  public ViewFactory getViewFactory() {
    if (mViewFactory == null) mViewFactory = createViewFactory();
    return mViewFactory;
  }

  public SequenceModel getModel() { return mModel; }

  /** Shows a model (null: none). */
  public void setModel(SequenceModel pModel) {
    if (mModel != null && mModelListener != null) mModel.removeTreeModelListener(mModelListener);
    mModel = pModel;
    clearSelection();
    clearSimpleSelection();
    if (mModel != null) {
      if (mModelListener == null) mModelListener = createModelListener();
      mModel.addTreeModelListener(mModelListener);
    }
    rebuildViews();
    updateActionStatus();
  }

  /** The view of the root node, or null. */
  public SequenceableNodeView getRootView() { return mRootView; }

  /** Builds all views again from the model. */
  public void rebuildViews() {
    removeAll();
    mViews.clear();
    mRootView = null;
    if (mModel != null && mModel.getRootNode() != null) {
      mRootView = getViewFactory().createNodeView(mModel.getRootNode());
      add((Component) mRootView);
      index((Component) mRootView);
      mRootView.graphNodeChanged();
    }
    showSelection();
    revalidate();
    repaint();
  }

  void index(Component pComponent) {
    if (pComponent instanceof SequenceableNodeView) {
      SequenceableNode n = ((SequenceableNodeView) pComponent).getSequenceableNode();
      if (n != null && !mViews.containsKey(n)) mViews.put(n, (SequenceableNodeView) pComponent);
    }
    if (pComponent instanceof Container) for (Component c : ((Container) pComponent).getComponents()) index(c);
  }

  /** The view of a node, or null. */
  public SequenceableNodeView getViewForNode(TreeNode pNode) {
    if (!mViews.containsKey(pNode) && mRootView != null) index((Component) mRootView);
    return mViews.get(pNode);
  }

  public SequenceableView getViewForPath(TreePath pPath) { return (pPath == null) ? null : getViewForNode((TreeNode) pPath.getLastPathComponent()); }

  // ------------------------------------------------------------ undo

  public DevUndoManager getUndoManager() { return mUndoManager; }

  public void doEdit(UndoableEdit pEdit) {
    if (pEdit != null) mUndoManager.addEdit(pEdit);
    updateActionStatus();
  }

  public UndoableEdit changeNode(SequenceableNode pNode, Object pUserObject, String pCommandName) {
    final Object old = ((javax.swing.tree.DefaultMutableTreeNode) pNode).getUserObject();
    Runnable redo = () -> { pNode.setUserObject(pUserObject); if (mModel != null) mModel.nodeChanged(pNode); };
    Runnable undo = () -> { pNode.setUserObject(old); if (mModel != null) mModel.nodeChanged(pNode); };
    redo.run();
    return new DevUndoableCommand(pCommandName, redo, undo);
  }

  // ------------------------------------------------------------ selection

  public TreeSelectionModel getSelectionModel() { return mSelectionModel; }

  static TreePath pathOf(TreeNode pNode) {
    List<Object> l = new ArrayList<>();
    for (TreeNode n = pNode; n != null; n = n.getParent()) l.add(0, n);
    return new TreePath(l.toArray());
  }

  public void selectNodes(SequenceableNode[] pNodes) {
    clearSimpleSelection();
    TreePath[] paths = new TreePath[pNodes.length];
    for (int i = 0; i < pNodes.length; i++) paths[i] = pathOf(pNodes[i]);
    mSelectionModel.setSelectionPaths(paths);
  }

  public void selectView(SequenceableView pView, boolean pAdd) {
    if (pView instanceof Connector) {
      clearSelection();
      clearSimpleSelection();
      mSelectedConnector = (Connector) pView;
      mSelectedConnector.setSelected(SequenceConstants.SELECTED);
      updateActionStatus();
      return;
    }
    if (!(pView instanceof SequenceableNodeView)) return;
    clearSimpleSelection();
    TreePath p = pathOf(((SequenceableNodeView) pView).getSequenceableNode());
    if (pAdd) mSelectionModel.addSelectionPath(p); else mSelectionModel.setSelectionPath(p);
  }

  /** Clears the node selection. */
  public void clearSelection() { mSelectionModel.clearSelection(); }

  /** Clears the insertion point (selected connector). */
  public void clearSimpleSelection() {
    if (mSelectedConnector != null) mSelectedConnector.setSelected(0);
    mSelectedConnector = null;
  }

  /** The selected connector, or null. */
  public Connector getSelectedConnector() { return mSelectedConnector; }

  void showSelection() {
    for (SequenceableNodeView v : new ArrayList<>(mViews.values())) v.setSelected(0);
    TreePath[] paths = mSelectionModel.getSelectionPaths();
    if (paths != null) for (TreePath p : paths) {
      SequenceableView v = getViewForPath(p);
      if (v != null) v.setSelected(SequenceConstants.SELECTED);
    }
    repaint();
  }

  public SequenceSelection getSequenceSelection() {
    TreePath[] paths = mSelectionModel.getSelectionPaths();
    if (paths == null || paths.length == 0) {
      if (mSelectedConnector == null) return null;
      return new SequenceSelection(mSelectedConnector.getParentNode(), mSelectedConnector.getInsertionIndex(), 0);
    }
    SequenceableNode first = (SequenceableNode) paths[0].getLastPathComponent();
    TreeNode parent = first.getParent();
    if (!(parent instanceof SequenceableNode)) return new SequenceSelection(first, 0, 0);
    int min = Integer.MAX_VALUE, max = -1;
    for (TreePath p : paths) {
      TreeNode n = (TreeNode) p.getLastPathComponent();
      if (n.getParent() != parent) continue;
      int i = parent.getIndex(n);
      min = Math.min(min, i);
      max = Math.max(max, i);
    }
    return new SequenceSelection((SequenceableNode) parent, min, max - min + 1);
  }

  /** An edit that, when undone, restores the selection as it is now. */
  public UndoableEdit recordOldSelection(String pCommandName) {
    final TreePath[] now = mSelectionModel.getSelectionPaths();
    return new DevUndoableCommand(pCommandName, () -> {}, () -> mSelectionModel.setSelectionPaths(now));
  }

  /** An edit that, when redone, restores the selection as it is now. */
  public UndoableEdit recordNewSelection(String pCommandName) {
    final TreePath[] now = mSelectionModel.getSelectionPaths();
    return new DevUndoableCommand(pCommandName, () -> mSelectionModel.setSelectionPaths(now), () -> {});
  }

  // ------------------------------------------------------------ editing

  /** Where new nodes go: the selected connector, after the selection, else the end of the last sequence. */
  protected SequenceSelection getInsertionPoint() {
    SequenceSelection ss = getSequenceSelection();
    if (ss != null) return new SequenceSelection(ss.getParent(), ss.getStartIndex() + ss.getLength(), 0);
    if (mModel == null) return null;
    SequenceableNode n = mModel.getRootNode();
    while (n.getChildCount() > 0 && n.getChildAt(n.getChildCount() - 1) instanceof SequenceNode)
      n = (SequenceableNode) n.getChildAt(n.getChildCount() - 1);
    return new SequenceSelection(n, n.getChildCount(), 0);
  }

  /** Inserts a node into a parent at an index; the edit is made and returned. */
  public UndoableEdit insertNode(SequenceableNode pNode, SequenceableNode pParent, int pIndex, String pCommandName) {
    UndoableEdit e = pParent.add(new SequenceableNode[] { pNode }, pIndex, this, pCommandName, true);
    pNode.setBirth(e);
    return e;
  }

  /** Inserts a node at the insertion point, records it, selects it (pSelect) and opens its details (pEdit). */
  public void insertNode(SequenceableNode pNode, String pCommandName, boolean pSelect, boolean pEdit) {
    SequenceSelection at = getInsertionPoint();
    if (at == null) return;
    UndoableEdit e = at.getParent().add(new SequenceableNode[] { pNode }, at.getStartIndex(), this, pCommandName, pSelect);
    pNode.setBirth(e);
    doEdit(e);
    if (pEdit) {
      SequenceableNodeView v = getViewForNode(pNode);
      if (v instanceof DetailedView) ((DetailedView) v).startEditingDetails();
    }
  }

  public UndoableEdit moveNodes(SequenceSelection pSelection, SequenceableNode pParent, int pIndex, String pCommandName) {
    SequenceableNode[] nodes = pSelection.getNodes();
    if (nodes.length == 0) return null;
    int index = pIndex;
    if (pSelection.getParent() == pParent && pIndex > pSelection.getStartIndex()) index -= Math.min(nodes.length, pIndex - pSelection.getStartIndex());
    CompoundEdit edit = new CompoundEdit();
    edit.addEdit(removeNodes(nodes, pCommandName));
    edit.addEdit(pParent.add(nodes, index, this, pCommandName, true));
    UndoableEdit repair = pSelection.getParent().repair(this, pCommandName);
    if (repair != null) edit.addEdit(repair);
    edit.end();
    return edit;
  }

  public UndoableEdit copyNodes(SequenceSelection pSelection, SequenceableNode pParent, int pIndex, String pCommandName) {
    return pParent.add(pSelection.deepCopyNodes(), pIndex, this, pCommandName, true);
  }

  /** Removes nodes from their parents; the edit is made and returned. */
  protected UndoableEdit removeNodes(SequenceableNode[] pNodes, String pCommandName) {
    final TreeNode[] parents = new TreeNode[pNodes.length];
    final int[] indexes = new int[pNodes.length];
    for (int i = 0; i < pNodes.length; i++) { parents[i] = pNodes[i].getParent(); indexes[i] = parents[i].getIndex(pNodes[i]); }
    Runnable redo = () -> {
      for (int i = pNodes.length - 1; i >= 0; i--) if (pNodes[i].getParent() != null) {
        if (mModel != null && mModel.isInModel(pNodes[i])) mModel.removeNodeFromParent(pNodes[i]);
        else pNodes[i].removeFromParent();
      }
    };
    Runnable undo = () -> {
      for (int i = 0; i < pNodes.length; i++) {
        javax.swing.tree.MutableTreeNode p = (javax.swing.tree.MutableTreeNode) parents[i];
        int at = Math.min(indexes[i], p.getChildCount());
        if (mModel != null && mModel.isInModel(p)) mModel.insertNodeInto(pNodes[i], p, at); else p.insert(pNodes[i], at);
      }
    };
    redo.run();
    return new DevUndoableCommand(pCommandName, redo, undo);
  }

  /** Deletes the selected nodes (recorded). */
  public void delete(String pCommandName) {
    SequenceSelection ss = getSequenceSelection();
    if (ss == null || ss.getLength() == 0) return;
    CompoundEdit edit = new CompoundEdit();
    edit.addEdit(recordOldSelection(pCommandName));
    clearSelection();
    edit.addEdit(removeNodes(ss.getNodes(), pCommandName));
    UndoableEdit repair = ss.getParent().repair(this, pCommandName);
    if (repair != null) edit.addEdit(repair);
    edit.end();
    doEdit(edit);
  }

  /** Deletes the selection. */
  public void delete() { delete(atg.ui.seqeditor.common.SequenceEditorResources.getString("delete.text")); }

  /** Copies the selection to the clipboard. */
  public void copy() {
    SequenceSelection ss = getSequenceSelection();
    if (ss != null && ss.getLength() > 0) mClipboard = ss.deepCopyNodes();
    updateActionStatus();
  }

  /** Copies the selection to the clipboard and deletes it. */
  public void cut(String pCommandName) {
    copy();
    delete(pCommandName);
  }

  /** Cuts the selection. */
  public void cut() { cut(atg.ui.seqeditor.common.SequenceEditorResources.getString("cut.text")); }

  /** The clipboard, or null. */
  public SequenceableNode[] getClipboard() { return mClipboard; }

  /** Inserts nodes at the insertion point; the edit is made and returned (null when nowhere). */
  public UndoableEdit paste(SequenceableNode[] pNodes, String pCommandName) {
    SequenceSelection at = getInsertionPoint();
    if (at == null || pNodes == null || pNodes.length == 0) return null;
    return at.getParent().add(pNodes, at.getStartIndex(), this, pCommandName, true);
  }

  /** Pastes copies of the clipboard. */
  public void paste() {
    if (mClipboard == null) return;
    SequenceableNode[] nodes = new SequenceableNode[mClipboard.length];
    for (int i = 0; i < nodes.length; i++) nodes[i] = mClipboard[i].deepCopy();
    doEdit(paste(nodes, atg.ui.seqeditor.common.SequenceEditorResources.getString("paste.text")));
  }

  /** Undoes the last edit. */
  public void undo() { if (mUndoManager.canUndo()) mUndoManager.undo(); updateActionStatus(); }

  /** Redoes the last undone edit. */
  public void redo() { if (mUndoManager.canRedo()) mUndoManager.redo(); updateActionStatus(); }

  public void editDetails() {
    TreePath[] paths = mSelectionModel.getSelectionPaths();
    if (paths == null || paths.length != 1) return;
    SequenceableView v = getViewForPath(paths[0]);
    if (!(v instanceof DetailedView)) return;
    DetailedView d = (DetailedView) v;
    if (d.isEditingDetails()) d.stopEditingDetails(true); else d.startEditingDetails();
    updateActionStatus();
  }

  public void updateActionStatus() {}
}
