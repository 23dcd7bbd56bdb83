package atg.ui.pipelineditor.view;

import atg.ui.common.FontUtilities;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.seqeditor.model.SequenceableNode;

import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * A model-specific view element that displays the text of a goto expression
 * in a highlightable, selectable panel.
 */

public class GoToLabel extends PipelineLabel
  implements PipelineConstants {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/GoToLabel.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
  
  /**
   * The border is 5 pixels top and bottom and 2 pixels left and right. One instance is shared by
   * all labels.
   */
  private static final Border LABEL_BORDER = BorderFactory.createEmptyBorder(5, 2, 5, 2);
  public GoToLabel(SequenceableNode pNode) {
    super(pNode);
    setBorder(LABEL_BORDER);
    // The label must be opaque for setBackground to show, because PipelineLabel makes itself
    // transparent.
    setOpaque(true);
    setBackground(BACKGROUND_COLOR);
  }
  //-------------------------------------
  // methods overridden from PipelineLabel
  //-------------------------------------
  public void setSelected(int pSelected) {
    super.setSelected(pSelected);
    // 0 means not selected
    setBackground(pSelected == 0 ? BACKGROUND_COLOR : SELECTED_COLOR);
  }
  //-------------------------------------
  // methods overridden from SequenceableNodeViewImpl
  //-------------------------------------
  /**
   * Sets the label's text to the printable form of the goto expression.
   */
  public void graphNodeChanged() {
    // The two formats differ only in text color: black when the node has no validation exceptions,
    // red otherwise.
    String format = getSequenceableNode().getValidationExceptions() == null ?
                    "<html><div style=\"font-size:{2,number,integer}pt;font-family:{1},sans-serif\";><font color=black>{0}</font></div></html>" : //$NON-NLS-1$
                    "<html><div style=\"font-size:{2,number,integer}pt;font-family:{1},sans-serif\";><font color=red>{0}</font></div></html>"; //$NON-NLS-1$
    Font font = FontUtilities.getRegisteredFont("sequenceFont");  //$NON-NLS-1$
    String fontName = font.getName();
    // The font size is boxed so MessageFormat can render {2} as an integer, so size 12 gives
    // "font-size:12pt".
    Integer fontSize = new Integer(font.getSize());
    // The HTML body is built from arguments in the order {0} display name, {1} font family, {2}
    // size.
    String text = MessageFormat.format(format, 
                                       new Object[] {getSequenceableNode().getDisplayName(),
                                                     fontName,
                                                     fontSize});
    mLabel.setText(text);
    mLabel.setIcon(getSequenceableNode().getIcon());
  }
}
