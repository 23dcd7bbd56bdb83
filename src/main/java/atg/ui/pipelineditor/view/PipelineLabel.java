package atg.ui.pipelineditor.view;

import atg.ui.common.DevLabel;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.view.SequenceableNodeViewImpl;

import java.awt.BorderLayout;

/**
 * A model-specific view element that displays simple Pipelineable element, such
 * as a processor.
 */

public class PipelineLabel extends SequenceableNodeViewImpl {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/PipelineLabel.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
  protected DevLabel mLabel;
  public PipelineLabel(SequenceableNode pNode) {
    super(pNode);
  }
  //-------------------------------------
  // overrides of SequenceableNodeViewImpl.
  //-------------------------------------
  protected void createComponents() {
    setLayout(new BorderLayout(0, 0));
    // The base label is transparent; subclasses that need a fill, such as GoToLabel, set it to
    // opaque again.
    setOpaque(false);
    mLabel = new DevLabel((String)null);
    // The font is set by the registered name "sequenceFont", the same one GoToLabel reads when
    // building its HTML.
    mLabel.setFont("sequenceFont"); //$NON-NLS-1$
    add(mLabel, BorderLayout.CENTER);
  }
  //-------------------------------------
  /**
   * Sets the label's text to the node's display name, colors it by the node's
   * validation state, and picks up the icon specified by the node.
   */
  public void graphNodeChanged() {
    SequenceableNode node = getSequenceableNode();
    // Any non-null validation result, even an empty one, is shown in the error color.
    if (node.getValidationExceptions() != null) {
      mLabel.setForeground(ERROR_COLOR);
    }
    else {
      mLabel.setForeground(TEXT_COLOR);
    }
    mLabel.setText(node.getDisplayName());
    mLabel.setIcon(node.getIcon());
  }
}
