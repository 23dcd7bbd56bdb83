// Stand-in for the desktop client framework's sequence editor: the closed view of a node (its
// name and icon in a box).
package atg.ui.seqeditor.view;

import atg.ui.common.FontUtilities;
import atg.ui.seqeditor.common.SequenceConstants;
import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** A boxed label with the node's name and icon (red when invalid). */
public class ElementPanel extends SequenceableViewImpl implements SequenceableNodeView {
  protected final SequenceableNode mNode;
  protected final JLabel mLabel = new JLabel();

  /** The view of a node. */
  public ElementPanel(SequenceableNode pNode) {
    super();
    mNode = pNode;
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(SequenceConstants.LINE_COLOR),
        BorderFactory.createEmptyBorder(3, 6, 3, 6)));
    setBackground(SequenceConstants.BACKGROUND_COLOR);
    mLabel.setFont(FontUtilities.getRegisteredFont("sequenceFont"));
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
