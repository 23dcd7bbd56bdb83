// Stand-in for the desktop client framework's sequence editor: dropping nodes onto a connector
// moves (or copies) them there.
package atg.ui.seqeditor.event;

import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.editor.SequenceSelection;
import atg.ui.seqeditor.view.Connector;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.undo.UndoableEdit;

/** Moves (or, with control held, copies) the editor's selection to a connector's place. */
public class ConnectorDropTarget implements DropTarget {
  private final Connector mConnector;
  private final SequenceEditor mEditor;
  private final String mMoveCommand;
  private final String mCopyCommand;
  private final String mSplitCommand;

  /** A target for a connector (the command names name the undoable edits). */
  public ConnectorDropTarget(Connector pConnector, SequenceEditor pEditor, String pMoveCommand, String pCopyCommand, String pSplitCommand) {
    mConnector = pConnector;
    mEditor = pEditor;
    mMoveCommand = pMoveCommand;
    mCopyCommand = pCopyCommand;
    mSplitCommand = pSplitCommand;
  }

  /** The editor. */
  public SequenceEditor getSequenceEditor() { return mEditor; }

  /** The connector. */
  public Connector getConnector() { return mConnector; }

  /** Whether the selection may be dropped here: something is selected and it is not dropped into itself. */
  protected boolean acceptsDrag(MouseEvent pEvent) {
    SequenceSelection ss = mEditor.getSequenceSelection();
    if (ss == null || ss.getLength() < 1) return false;
    for (int i = 0; i < ss.getLength(); i++) {
      Object n = ss.getChildAt(ss.getStartIndex() + i);
      for (javax.swing.tree.TreeNode p = mConnector.getParentNode(); p != null; p = p.getParent()) if (p == n) return false;
    }
    return true;
  }

  public boolean isDropAllowed(MouseEvent pEvent) { return acceptsDrag(pEvent); }

  public void drop(MouseEvent pEvent) {
    if (!acceptsDrag(pEvent)) return;
    SequenceSelection ss = mEditor.getSequenceSelection();
    boolean copy = pEvent != null && (pEvent.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
    UndoableEdit e = copy ? mEditor.copyNodes(ss, mConnector.getParentNode(), mConnector.getInsertionIndex(), mCopyCommand)
        : mEditor.moveNodes(ss, mConnector.getParentNode(), mConnector.getInsertionIndex(), mMoveCommand);
    if (e != null) mEditor.doEdit(e);
  }
}
