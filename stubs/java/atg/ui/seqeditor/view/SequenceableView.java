// Stand-in for the desktop client framework's sequence editor: anything drawn in a sequence (nodes,
// connectors).
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.event.DropTarget;
import java.awt.Graphics;

/**
 * A view in a sequence. Ports are the heights (from the view's top) where connector lines join
 * on the left and right. Selection states: 0 none, 1 selected, 2 inside a selected view.
 */
public interface SequenceableView {
  /** Height of the left port. */
  int getLeftPortHeight();
  /** Height of the right port. */
  int getRightPortHeight();
  /** Sets the selection state. */
  void setSelected(int pSelected);
  /** The selection state. */
  int getSelected();
  /** Sets the highlight state (e.g. as a drop target). */
  default void setHighlighted(int pHighlighted) {}
  /** Where dragged nodes may be dropped on this view, or null. */
  default DropTarget getViewDropTarget() { return null; }
  /** Paints decorations over the view. */
  default void paintAdornments(Graphics pGraphics) {}
  /** Paints the view's outline (while dragging). */
  default void paintOutline(Graphics pGraphics) {}
}
