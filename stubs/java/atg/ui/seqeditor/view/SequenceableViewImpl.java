// Stand-in for the desktop client framework's sequence editor: a panel that is a sequence view.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.common.SequenceConstants;
import javax.swing.JPanel;

/** A panel view: ports at mid height, background showing the selection. */
public class SequenceableViewImpl extends JPanel implements SequenceableView, SequenceConstants {
  private int mSelected;
  private int mHighlighted;

  /** A view. */
  public SequenceableViewImpl() {}

  public int getLeftPortHeight() { return getPreferredSize().height / 2; }
  public int getRightPortHeight() { return getLeftPortHeight(); }

  public void setSelected(int pSelected) {
    mSelected = pSelected;
    setBackground(pSelected == 0 ? SequenceConstants.BACKGROUND_COLOR : SequenceConstants.SELECTED_COLOR);
    repaint();
  }

  public int getSelected() { return mSelected; }

  public void setHighlighted(int pHighlighted) { mHighlighted = pHighlighted; repaint(); }

  /** The highlight state. */
  public int getHighlighted() { return mHighlighted; }
}
