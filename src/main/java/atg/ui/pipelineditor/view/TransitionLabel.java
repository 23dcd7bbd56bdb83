/*
 * Shows one return code as a label with a small arrow head at its right port, drawn blue normally
 * and in the error color when its node has validation exceptions.
 */
package atg.ui.pipelineditor.view;

import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.seqeditor.model.SequenceableNode;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class TransitionLabel extends PipelineLabel implements PipelineConstants
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/TransitionLabel.java#3 $$Change: 1174377 $";

  /**
   * The wider right padding leaves room for the arrow head.
   */
  private static final Border LABEL_BORDER = BorderFactory.createEmptyBorder(0, 4, 0, 8);

  public TransitionLabel(SequenceableNode pNode)
  {
    super(pNode);
    setBorder(LABEL_BORDER);
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // Any non-null exception value, even an empty one, selects the error color.
    if (getSequenceableNode().getValidationExceptions() != null)
      g.setColor(ERROR_COLOR);
    else
      g.setColor(BLUE_COLOR);

    // Arrow head at the right port
    int x = getWidth() - 2;
    int y = getRightPortHeight();
    // Two 3-pixel diagonals meet 2 pixels in from the right edge to form the arrow tip.
    g.drawLine(x, y, x - 3, y - 3);
    g.drawLine(x, y, x - 3, y + 3);
  }

}
