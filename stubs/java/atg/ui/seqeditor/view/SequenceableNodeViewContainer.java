// Stand-in for the desktop client framework's sequence editor: a node view holding its children's
// views.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.model.SequenceableNode;

/** The view of a node that shows its children's views. */
public interface SequenceableNodeViewContainer extends SequenceableNodeView {
  /** A child's view. */
  SequenceableNodeView getSequenceableNodeView(int pIndex);
  /** The number of child views. */
  int getNumSequenceableNodeViews();
  /** A child node was inserted. */
  default void nodeInserted(SequenceableNode pNode, int pIndex) {}
  /** A child node was removed. */
  default void nodeRemoved(int pIndex) {}
}
