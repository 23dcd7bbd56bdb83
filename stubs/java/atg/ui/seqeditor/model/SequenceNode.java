// Stand-in for the desktop client framework's sequence editor: a sequence of nodes run in order.
package atg.ui.seqeditor.model;

/** Holds nodes run one after the other (validated in order with one traversal). */
public class SequenceNode extends SequenceableNodeImpl {
  /** An empty sequence. */
  public SequenceNode() {}

  public String getDisplayName() { return ""; }
}
