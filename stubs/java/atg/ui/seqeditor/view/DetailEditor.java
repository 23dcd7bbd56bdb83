// Stand-in for the desktop client framework's sequence editor: an in-place editor of a node.
package atg.ui.seqeditor.view;

/** The in-place editor of a node. */
public interface DetailEditor extends SequenceableView {
  /** Keeps the edit. */
  void ok();
  /** Drops the edit. */
  void cancel();
}
