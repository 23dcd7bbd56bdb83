package atg.ui.pipelineditor.view;

import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.view.Connector;
import atg.ui.seqeditor.view.LineConnector;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A connector implementation that is meant to be always visible.  It is not draggable
 * and always shows its connection.
 */

public class PipelineConnector extends LineConnector
  implements PipelineConstants {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/PipelineConnector.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
  /**
   * Constucts the connector, doing exactly what the superclass constructor does.
   */
  public PipelineConnector(SequenceableNode pParentNode, SequenceableNode pLeftNode,
         SequenceableNode pRightNode) {
    super(pParentNode, pLeftNode, pRightNode);
  }
  /**
   * Returns false, meaning no drag ever starts here.
   */
  protected boolean acceptsDrag(Connector pConnector) {
    // Returning false makes this connector never accept a drag, so it cannot be used to rearrange
    // nodes.
    return false;
  }
  //-------------------------------------
  // methods overridden from JComponent
  //-------------------------------------
  /**
   * Picks the line color from the traversal status, selection and highlight
   * state, then calls paintComponent() of the superclass.
   */
  protected void paintComponent(Graphics pGraphics) {
    // The status comes from the left node's traversal info when it exists. Otherwise, such as for
    // the first connector in a chain, it comes from the parent's pre-traversal status.
    int status = getLeftNode() != null && getLeftNode().getTraversalInfo() != null ?
                  getLeftNode().getTraversalInfo().getStatus() :
                  getParentNode().getPreTraversalStatus();
    setTraversalStatus(status);
    Color lineColor = getHighlighted() != 0 ?
                      BLUE_HIGHLIGHT_COLOR :
                      BLUE_COLOR;
    // Status 1 draws in the background color, effectively hidden, unless the connector is in
    // selection state 2. Status 2 always draws in the error color, which overrides highlighting.
    if (status == 1) {
      setLineColor(getSelected() == 2 ? SELECTED_COLOR : BACKGROUND_COLOR);
    }
    else if (status == 2) {
      setLineColor(ERROR_COLOR);
    }
    else {
      setLineColor(lineColor);
    }
    // The color must be set before the superclass paints the line.
    super.paintComponent(pGraphics);
  }
}
