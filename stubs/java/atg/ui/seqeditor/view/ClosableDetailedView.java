// Stand-in for the desktop client framework's sequence editor: a detailed view its editor can close.
package atg.ui.seqeditor.view;

/** A detailed view the detail editor closes when done. */
public interface ClosableDetailedView extends DetailedView {
  /** Goes back to the closed view. */
  void closePanel();
}
