// Stand-in for the desktop client framework's sequence editor: keeps the views in step with the
// model.
package atg.ui.seqeditor.model;

import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.editor.SequenceEditorPanel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * On every model change the editor rebuilds its views and {@link #validateAfterChange} validates
 * the sequence again (subclasses validate with their own traversal info).
 */
public class SequenceModelListener implements TreeModelListener {
  protected final SequenceEditor mEditor;

  /** A listener for an editor. */
  public SequenceModelListener(SequenceEditor pEditor) { mEditor = pEditor; }

  /** Validates the model again and refreshes the views. */
  public void validateAfterChange(TreePath pPath, boolean pRepaint) {
    SequenceModel m = mEditor.getModel();
    if (m == null) return;
    m.getRootNode().validate(new TraversalInfo());
    if (mEditor instanceof SequenceEditorPanel) {
      SequenceEditorPanel p = (SequenceEditorPanel) mEditor;
      if (p.getRootView() != null) p.getRootView().graphNodeChanged();
      if (pRepaint) { p.revalidate(); p.repaint(); }
    }
  }

  void changed(TreeModelEvent e, boolean pStructure) {
    if (pStructure && mEditor instanceof SequenceEditorPanel) ((SequenceEditorPanel) mEditor).rebuildViews();
    else if (mEditor instanceof SequenceEditorPanel && e.getChildren() != null) {
      // the changed nodes' views take up the change first (they may update their nodes from it)
      for (Object n : e.getChildren()) {
        atg.ui.seqeditor.view.SequenceableNodeView v = ((SequenceEditorPanel) mEditor).getViewForNode((javax.swing.tree.TreeNode) n);
        if (v != null) v.graphNodeChanged();
      }
    }
    validateAfterChange(e.getTreePath(), true);
    mEditor.updateActionStatus();
  }

  public void treeNodesChanged(TreeModelEvent e) { changed(e, false); }
  public void treeNodesInserted(TreeModelEvent e) { changed(e, true); }
  public void treeNodesRemoved(TreeModelEvent e) { changed(e, true); }
  public void treeStructureChanged(TreeModelEvent e) { changed(e, true); }
}
