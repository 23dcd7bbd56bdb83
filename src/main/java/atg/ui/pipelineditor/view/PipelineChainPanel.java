package atg.ui.pipelineditor.view;

import atg.ui.pipelineditor.model.PipelineChainNode;
import atg.ui.seqeditor.view.Connector;
import atg.ui.seqeditor.view.DetailedView;
import atg.ui.seqeditor.view.SequencePanel;
import atg.ui.seqeditor.view.SequenceableView;
import atg.ui.seqeditor.view.StopLabel;

/**
 * A panel specialized for chain nodes.  Puts a stop label after the last processor
 * in the chain, followed by an ending connector.
 */

public class PipelineChainPanel extends SequencePanel 
  implements DetailedView {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/PipelineChainPanel.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
  /**
   * Creates the panel for the given chain node.
   */
  public PipelineChainPanel(PipelineChainNode pNode, PipelineViewFactory pViewFactory) {
    super(pNode, pViewFactory);
  }
  //-------------------------------------
  // overrides of SequencePanel
  //-------------------------------------
  protected SequenceableView createEndingComponent() {
    // A stop label closes the chain after its last processor.
    return new StopLabel(getSequenceableNode());
  }
  protected Connector createEndingConnector() {
    // The ending connector has null left and right nodes, so it hangs off the chain node alone.
    return getViewFactory().createConnector(getSequenceableNode(), null, null);
  }
  //-------------------------------------
  // implementation of DetailedView methods
  //-------------------------------------
  /**
   * Delegates to our first child, if it is a detailed view.
   */
  public void startEditingDetails() {
    // All three DetailedView methods delegate only to the child at index 0. If that child is not a
    // DetailedView, they do nothing, and isEditingDetails reports false.
    if (getSequenceableNodeView(0) instanceof DetailedView) {
      ((DetailedView)getSequenceableNodeView(0)).startEditingDetails();
    }
  }
  /**
   * Delegates to our first child, if it is a detailed view.
   */
  public void stopEditingDetails(boolean pCommit) {
    if (getSequenceableNodeView(0) instanceof DetailedView) {
      ((DetailedView)getSequenceableNodeView(0)).stopEditingDetails(pCommit);
    }
  }
  /**
   * Delegates to our first child, if it is a detailed view.
   */
  public boolean isEditingDetails() {
    if (getSequenceableNodeView(0) instanceof DetailedView) {
      return ((DetailedView)getSequenceableNodeView(0)).isEditingDetails();
    }
    return false;
  }
}
