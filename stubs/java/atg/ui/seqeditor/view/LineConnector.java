// Stand-in for the desktop client framework's sequence editor: a connector drawn as an arrow.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.common.SequenceConstants;
import atg.ui.seqeditor.common.SequenceUtilities;
import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.Color;
import java.awt.Graphics;

/** A horizontal arrow; dotted when the path already ended before it. */
public class LineConnector extends Connector {
  private Color mLineColor = SequenceConstants.LINE_COLOR;
  private int mTraversalStatus;

  /** A connector inside a parent, between two of its children. */
  public LineConnector(SequenceableNode pParentNode, SequenceableNode pLeftNode, SequenceableNode pRightNode) {
    super(pParentNode, pLeftNode, pRightNode);
  }

  /** Sets the line colour. */
  public void setLineColor(Color pColor) { mLineColor = pColor; }

  /** The line colour. */
  public Color getLineColor() { return mLineColor; }

  /** Sets the traversal status the line shows (1: drawn dotted). */
  public void setTraversalStatus(int pStatus) { mTraversalStatus = pStatus; }

  /** The traversal status shown. */
  public int getTraversalStatus() { return mTraversalStatus; }

  protected void paintComponent(Graphics g) {
    int y = getLeftPortHeight();
    int w = getWidth();
    if (getSelected() != 0) {
      g.setColor(SequenceConstants.SELECTED_COLOR);
      g.fillRect(0, y - 4, w, 9);
    }
    g.setColor(getHighlighted() != 0 ? SequenceConstants.HIGHLIGHT_COLOR : mLineColor);
    if (mTraversalStatus == 1) SequenceUtilities.drawHorizontalDottedLine(g, 0, w - 1, y);
    else g.drawLine(0, y, w - 1, y);
    g.drawLine(w - 1, y, w - 4, y - 3);
    g.drawLine(w - 1, y, w - 4, y + 3);
  }
}
