package atg.ui.pipelineditor.view;

import atg.ui.expreditor.Expression;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.event.PipelineViewMouseAdapter;
import atg.ui.pipelineditor.expression.PipelinePropertyFinder;
import atg.ui.pipelineditor.model.GoToNode;
import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.model.expression.ExpressionNode;
import atg.ui.seqeditor.view.SequenceableView;
import atg.ui.seqeditor.view.expression.ExpressionDetailEditor;
import atg.ui.seqeditor.view.expression.ExpressionView;

/**
 * Stylized expression view specific to the pipeline "goto" element.
 */

public class GoToElementView extends ExpressionView
  implements PipelineConstants {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/GoToElementView.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
  /**
   * The mouse adapter is not kept in a field; it wires the "PipelineChainPopup" menu to this view
   * through its own constructor.
   */
  public GoToElementView(SequenceEditor pEditor, GoToNode pNode) {
    super(pEditor, pNode);
    new PipelineViewMouseAdapter(pEditor, this, "PipelineChainPopup"); //$NON-NLS-1$
  }
  //-------------------------------------
  // overrides of ExpressionView
  //-------------------------------------
  /**
   * Creates the textual presentation of the expression (in a highlightable,
   * selectable panel).
   */
  public SequenceableView createClosedView() {
    return new GoToLabel(getSequenceableNode());
  }
  /**
   * Finds the destination processor specified on the goto element's expression
   * and updates the node to reflect it.
   */
  public void graphNodeChanged() {
    super.graphNodeChanged();
    // The expression's "destination-processor" value is read as a String. A null result means no
    // destination was found, and it is passed on as null.
    String destination = (String)PipelinePropertyFinder.findValue(getExpression(),
                                                                  "destination-processor"); //$NON-NLS-1$
    if (destination != null) {
      // Surrounding whitespace is trimmed so the stored name matches the processor name exactly.
      destination = destination.trim();
    }
    // The second argument is false, and this is applied after super.graphNodeChanged(), so the
    // node always reflects the expression just read.
    getJumpNode().setDestinationProcessor(destination, false);
  }
  //-------------------------------------
  // overrides of ExpressionView
  //-------------------------------------
  public ExpressionDetailEditor createDetailEditor() {
    // The detail editor is looked up by the element name "Editor" in a fresh context from the
    // shared template. The cast fails if that element is of another type.
    return (ExpressionDetailEditor)EXPRESSION_EDITOR_TEMPLATE.createContext().getElement("Editor");
  }
  //-------------------------------------
  // utility methods for subclasses
  //-------------------------------------
  /**
   * Returns the Expression underlying the goto element.  Convenient for subclasses,
   * who generally don't care that the sequenceable node really holds an expression because
   * they get it from the expression node.
   */
  Expression getExpression() {
    // This cast holds only while the node passed to the constructor is also an ExpressionNode.
    return ((ExpressionNode)getSequenceableNode()).getExpression();
  }
  /**
   * Returns the node underlying the goto element (as a goto node, so more convenient
   * than a generic SequenceableNode).
   */
  GoToNode getJumpNode() {
    return (GoToNode)getSequenceableNode();
  }
}
