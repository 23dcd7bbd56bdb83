// Stand-in for the desktop client framework: an undoable edit made of two runnables.
package atg.ui.common;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/** An undoable edit that runs one runnable to undo and another to redo. */
public class DevUndoableCommand extends AbstractUndoableEdit {
  private final String mName;
  private final Runnable mRedo;
  private final Runnable mUndo;

  /** An edit named pName (shown as "Undo pName"). */
  public DevUndoableCommand(String pName, Runnable pRedo, Runnable pUndo) {
    mName = pName;
    mRedo = pRedo;
    mUndo = pUndo;
  }

  public String getPresentationName() { return (mName == null) ? "" : mName; }

  public void undo() throws CannotUndoException {
    super.undo();
    if (mUndo != null) mUndo.run();
  }

  public void redo() throws CannotRedoException {
    super.redo();
    if (mRedo != null) mRedo.run();
  }
}
