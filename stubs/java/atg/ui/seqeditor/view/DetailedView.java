// Stand-in for the desktop client framework's sequence editor: a view that can open a detail
// editor in place.
package atg.ui.seqeditor.view;

/** A view whose node can be edited in place. */
public interface DetailedView {
  /** Opens the detail editor. */
  void startEditingDetails();
  /** Closes the detail editor, keeping (pCommit) or dropping the edit. */
  void stopEditingDetails(boolean pCommit);
  /** Whether the detail editor is open. */
  boolean isEditingDetails();
}
