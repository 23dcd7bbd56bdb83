// Stand-in for the desktop client framework's sequence editor: the mark drawn where a path ends.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.common.SequenceConstants;
import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.Dimension;
import java.awt.Graphics;

/** A small bar ending a path (also used at the end of a sequence). */
public class StopLabel extends SequenceableViewImpl {
  private final SequenceableNode mNode;

  /** The stop mark of a node. */
  public StopLabel(SequenceableNode pNode) {
    mNode = pNode;
    setOpaque(false);
    setToolTipText(atg.ui.seqeditor.common.SequenceEditorResources.getString("stop.text"));
  }

  /** The node. */
  public SequenceableNode getSequenceableNode() { return mNode; }

  /** Nothing to show beyond the mark. */
  public void graphNodeChanged() { repaint(); }

  public Dimension getPreferredSize() { return new Dimension(10, 20); }

  public int getLeftPortHeight() { return 10; }

  protected void paintComponent(Graphics g) {
    g.setColor(getSelected() == 0 ? SequenceConstants.LINE_COLOR : SequenceConstants.SELECTED_COLOR.darker());
    g.fillRect(2, 3, 4, 14);
  }
}
