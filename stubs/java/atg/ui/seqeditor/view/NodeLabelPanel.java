// Stand-in for the desktop client framework's sequence editor: a node shown as a plain label.
package atg.ui.seqeditor.view;

import atg.ui.common.FontUtilities;
import atg.ui.seqeditor.common.SequenceConstants;
import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.BorderLayout;
import javax.swing.JLabel;

/** The node's name and icon as a label (no box). */
public class NodeLabelPanel extends SequenceableViewImpl implements SequenceableNodeView {
  private final SequenceableNode mNode;
  private final JLabel mLabel = new JLabel();

  /** The view of a node. */
  public NodeLabelPanel(SequenceableNode pNode) {
    mNode = pNode;
    setLayout(new BorderLayout());
    setOpaque(false);
    mLabel.setFont(FontUtilities.getRegisteredFont("sequenceFont").deriveFont(java.awt.Font.BOLD));
    add(mLabel, BorderLayout.CENTER);
    graphNodeChanged();
  }

  public SequenceableNode getSequenceableNode() { return mNode; }

  public void graphNodeChanged() {
    mLabel.setText(mNode.getDisplayName());
    mLabel.setIcon(mNode.getIcon());
    mLabel.setForeground(mNode.getValidationExceptions() == null ? SequenceConstants.TEXT_COLOR : SequenceConstants.ERROR_COLOR);
  }
}
