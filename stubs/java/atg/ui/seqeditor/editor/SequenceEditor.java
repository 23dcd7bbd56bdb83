// Stand-in for the desktop client framework's sequence editor: what nodes and views ask of the editor.
package atg.ui.seqeditor.editor;

import atg.ui.common.DevUndoManager;
import atg.ui.seqeditor.model.SequenceModel;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.view.SequenceableView;
import atg.ui.seqeditor.view.ViewFactory;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.UndoableEdit;

/** An editor of a sequence model: views, selection, undoable edits. */
public interface SequenceEditor {
  /** The model, or null. */
  SequenceModel getModel();
  /** The view factory. */
  ViewFactory getViewFactory();
  /** The undo history. */
  DevUndoManager getUndoManager();
  /** Records an edit already made. */
  void doEdit(UndoableEdit pEdit);
  /** Gives a node a new user object (e.g. an edited expression); the edit is made and returned. */
  UndoableEdit changeNode(SequenceableNode pNode, Object pUserObject, String pCommandName);
  /** Moves the nodes of a selection to a place; the edit is made and returned. */
  UndoableEdit moveNodes(SequenceSelection pSelection, SequenceableNode pParent, int pIndex, String pCommandName);
  /** Copies the nodes of a selection to a place; the edit is made and returned. */
  UndoableEdit copyNodes(SequenceSelection pSelection, SequenceableNode pParent, int pIndex, String pCommandName);
  /** The selected nodes (or insertion point), or null. */
  SequenceSelection getSequenceSelection();
  /** The selection of node paths. */
  TreeSelectionModel getSelectionModel();
  /** Selects nodes. */
  void selectNodes(SequenceableNode[] pNodes);
  /** Selects a view (a node view, or a connector as insertion point); pAdd extends the selection. */
  void selectView(SequenceableView pView, boolean pAdd);
  /** The view of a node path, or null. */
  SequenceableView getViewForPath(TreePath pPath);
  /** Opens (or closes) the in-place editor of the selected node. */
  void editDetails();
  /** Updates the enabled state of the actions. */
  void updateActionStatus();
}
