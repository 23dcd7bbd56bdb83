// Stand-in for the desktop client framework: an undo history with undo/redo actions.
package atg.ui.common;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/** An undo manager with ready-made Undo and Redo actions and change listeners. */
public class DevUndoManager extends UndoManager {
  private final List<DevUndoableEditListener> mListeners = new ArrayList<>();
  private final Action mUndoAction = new AbstractAction(DevApp.getResourceString("undoText")) {
    public void actionPerformed(ActionEvent e) { if (canUndo()) undo(); }
  };
  private final Action mRedoAction = new AbstractAction(DevApp.getResourceString("redoText")) {
    public void actionPerformed(ActionEvent e) { if (canRedo()) redo(); }
  };

  /** Creates the manager. */
  public DevUndoManager() { update(); }

  /** The Undo action. */
  public Action getUndoAction() { return mUndoAction; }

  /** The Redo action. */
  public Action getRedoAction() { return mRedoAction; }

  /** Adds a listener. */
  public void addDevUndoableEditListener(DevUndoableEditListener pListener) { mListeners.add(pListener); }

  /** Removes a listener. */
  public void removeDevUndoableEditListener(DevUndoableEditListener pListener) { mListeners.remove(pListener); }

  /** The edit the next undo would undo (public here). */
  public UndoableEdit editToBeUndone() { return super.editToBeUndone(); }

  /** The edit the next redo would redo (public here). */
  public UndoableEdit editToBeRedone() { return super.editToBeRedone(); }

  public synchronized boolean addEdit(UndoableEdit pEdit) {
    boolean b = super.addEdit(pEdit);
    update();
    return b;
  }

  public synchronized void undo() throws CannotUndoException { super.undo(); update(); }

  public synchronized void redo() throws CannotRedoException { super.redo(); update(); }

  public synchronized void discardAllEdits() { super.discardAllEdits(); update(); }

  void update() {
    if (mUndoAction == null) return;
    mUndoAction.setEnabled(canUndo());
    mUndoAction.putValue(Action.NAME, canUndo() ? getUndoPresentationName() : DevApp.getResourceString("undoText"));
    mRedoAction.setEnabled(canRedo());
    mRedoAction.putValue(Action.NAME, canRedo() ? getRedoPresentationName() : DevApp.getResourceString("redoText"));
    for (DevUndoableEditListener l : new ArrayList<>(mListeners)) l.devUndoableEditHappened();
  }
}
