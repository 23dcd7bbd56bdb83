// Stand-in for the desktop client framework: told when the undo history changes.
package atg.ui.common;

/** Told after an edit was done, undone or redone. */
public interface DevUndoableEditListener {
  /** The undo history changed. */
  void devUndoableEditHappened();
}
