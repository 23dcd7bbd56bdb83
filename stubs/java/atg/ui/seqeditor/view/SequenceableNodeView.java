// Stand-in for the desktop client framework's sequence editor: the view of one node.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.model.SequenceableNode;

/** The view of a node. */
public interface SequenceableNodeView extends SequenceableView {
  /** The node. */
  SequenceableNode getSequenceableNode();
  /** Shows the node's current state (name, icon, problems). */
  void graphNodeChanged();
  /** The model changed around the node. */
  default void graphModelChanged() { graphNodeChanged(); }
}
