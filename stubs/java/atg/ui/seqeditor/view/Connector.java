// Stand-in for the desktop client framework's sequence editor: the link drawn between two nodes of
// a sequence (an insertion point).
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.event.DropTarget;
import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.Dimension;
import javax.swing.JComponent;

/**
 * Joins the left node to the right node of a parent (either may be null at the ends). It marks
 * the place new nodes go: before the right node (at the end when it is null).
 */
public abstract class Connector extends JComponent implements SequenceableView {
  private final SequenceableNode mParentNode;
  private final SequenceableNode mLeftNode;
  private final SequenceableNode mRightNode;
  private DropTarget mDropTarget;
  private int mSelected;
  private int mHighlighted;

  /** A connector inside a parent, between two of its children. */
  public Connector(SequenceableNode pParentNode, SequenceableNode pLeftNode, SequenceableNode pRightNode) {
    mParentNode = pParentNode;
    mLeftNode = pLeftNode;
    mRightNode = pRightNode;
  }

  /** The parent. */
  public SequenceableNode getParentNode() { return mParentNode; }
  /** The node on the left, or null. */
  public SequenceableNode getLeftNode() { return mLeftNode; }
  /** The node on the right, or null. */
  public SequenceableNode getRightNode() { return mRightNode; }

  /** The child index new nodes get when inserted here. */
  public int getInsertionIndex() {
    if (mRightNode != null && mRightNode.getParent() == mParentNode) return mParentNode.getIndex(mRightNode);
    if (mLeftNode != null && mLeftNode.getParent() == mParentNode) return mParentNode.getIndex(mLeftNode) + 1;
    return mParentNode.getChildCount();
  }

  /** Sets where dragged nodes may be dropped. */
  public void setViewDropTarget(DropTarget pTarget) { mDropTarget = pTarget; }

  public DropTarget getViewDropTarget() { return mDropTarget; }

  /** Whether nodes dragged from another connector may be dropped here. */
  protected boolean acceptsDrag(Connector pConnector) { return true; }

  public void setSelected(int pSelected) { mSelected = pSelected; repaint(); }
  public int getSelected() { return mSelected; }
  public void setHighlighted(int pHighlighted) { mHighlighted = pHighlighted; repaint(); }
  /** The highlight state. */
  public int getHighlighted() { return mHighlighted; }

  public int getLeftPortHeight() { return getPreferredSize().height / 2; }
  public int getRightPortHeight() { return getLeftPortHeight(); }

  public Dimension getPreferredSize() { return new Dimension(24, 20); }
}
