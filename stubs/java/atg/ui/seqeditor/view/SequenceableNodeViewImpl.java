// Stand-in for the desktop client framework's sequence editor: the view of one node.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.common.SequenceConstants;
import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.BorderLayout;
import javax.swing.JLabel;

/**
 * A node view: {@link #createComponents} builds it (by default a label), {@link #graphNodeChanged}
 * shows the node's name, icon and validity.
 */
public class SequenceableNodeViewImpl extends SequenceableViewImpl implements SequenceableNodeView {
  private final SequenceableNode mNode;
  private JLabel mDefaultLabel;

  /** The view of a node. */
  public SequenceableNodeViewImpl(SequenceableNode pNode) {
    mNode = pNode;
    setBackground(SequenceConstants.BACKGROUND_COLOR);
    createComponents();
    graphNodeChanged();
  }

  /** Builds the view's components (a label by default). */
  protected void createComponents() {
    setLayout(new BorderLayout());
    mDefaultLabel = new JLabel();
    mDefaultLabel.setFont(atg.ui.common.FontUtilities.getRegisteredFont("sequenceFont"));
    add(mDefaultLabel, BorderLayout.CENTER);
  }

  public SequenceableNode getSequenceableNode() { return mNode; }

  public void graphNodeChanged() {
    if (mDefaultLabel == null || mNode == null) return;
    mDefaultLabel.setText(mNode.getDisplayName());
    mDefaultLabel.setIcon(mNode.getIcon());
    mDefaultLabel.setForeground(mNode.getValidationExceptions() == null ? SequenceConstants.TEXT_COLOR : SequenceConstants.ERROR_COLOR);
  }
}
