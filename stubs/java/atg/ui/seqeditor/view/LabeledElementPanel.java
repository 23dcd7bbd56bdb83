// Stand-in for the desktop client framework's sequence editor: a closed node view with a heading.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.BorderLayout;
import java.awt.Font;
import javax.swing.JLabel;

/** An element box with the node's kind as a bold heading. */
public class LabeledElementPanel extends ElementPanel {
  private final JLabel mHeading = new JLabel();

  /** The view of a node. */
  public LabeledElementPanel(SequenceableNode pNode) {
    super(pNode);
    mHeading.setFont(mLabel.getFont().deriveFont(Font.BOLD));
    add(mHeading, BorderLayout.NORTH);
    graphNodeChanged();
  }

  public void graphNodeChanged() {
    super.graphNodeChanged();
    if (mHeading != null) mHeading.setText(mNode.getClass().getSimpleName().replaceAll("Node$", ""));
  }
}
