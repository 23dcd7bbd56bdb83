package atg.ui.pipelineditor.view;

import atg.ui.expreditor.Expression;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.editor.PipelineEditor;
import atg.ui.pipelineditor.event.PipelineViewMouseAdapter;
import atg.ui.pipelineditor.expression.PipelinePropertyFinder;
import atg.ui.pipelineditor.model.PipelineChainPropertyNode;
import atg.ui.pipelineditor.model.PipelineableNode;
import atg.ui.seqeditor.model.expression.ExpressionNode;
import atg.ui.seqeditor.view.NodeLabelPanel;
import atg.ui.seqeditor.view.SequenceableView;
import atg.ui.seqeditor.view.expression.ExpressionDetailEditor;
import atg.ui.seqeditor.view.expression.ExpressionView;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * A model-specific view element that displays a pipeline chain itself,
 * in a highlightable, selectable panel.
 */

public class PipelineChainLabelView extends ExpressionView
  implements PipelineConstants {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/PipelineChainLabelView.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
  /**
   * The border is 4 pixels top, 6 left, 4 bottom and 4 right, giving the chain name a wider left
   * margin.
   */
  private static final Border LABEL_BORDER = BorderFactory.createEmptyBorder(4, 6, 4, 4);
  public PipelineChainLabelView(PipelineEditor pEditor, PipelineChainPropertyNode pPropertyNode) {
    super(pEditor, pPropertyNode);
    // The listener registers itself in its constructor, through PipelineViewMouseAdapter, so no
    // reference to it is kept.
    new LabelViewMouseListener();
  }
  //-------------------------------------
  // overrides of Selectable
  //-------------------------------------
  public void setSelected(int pSelected) {
    // an error selection is shown as a plain selection
    if (pSelected == 2) {
      // State 2 is turned into 1 so this view never draws an error selection, only a plain one.
      pSelected = 1;
    }
    super.setSelected(pSelected);
  }
  //-------------------------------------
  // overrides of ExpressionView
  //-------------------------------------
  /**
   * Creates the textual presentation of the expression (in a highlightable,
   * selectable panel).
   */
  public SequenceableView createClosedView() {
    NodeLabelPanel panel = new NodeLabelPanel(getSequenceableNode());
    panel.setBorder(LABEL_BORDER);
    return panel;
  }
  //-------------------------------------
  // overrides of ExpressionView
  //-------------------------------------
  /**
   * Creates the Expression detail editor for this view, using
   * the template provided by the current editor to determine
   * the editor type.
   */
  public ExpressionDetailEditor createDetailEditor() {
    return (ExpressionDetailEditor)EXPRESSION_EDITOR_TEMPLATE.createContext().getElement("Editor"); //$NON-NLS-1$
  }
  //-------------------------------------
  // methods overridden from SequenceableNodeViewImpl
  //-------------------------------------
  /**
   * Uses the chain expression to find the name of the chain and stores it
   * in the property node.
   */
  public void graphNodeChanged() {
    super.graphNodeChanged();
    // The chain name comes from the expression's "pipeline-chain-name" value. A missing value
    // stays null and is stored as null.
    String name = (String)PipelinePropertyFinder.findValue(getExpression(), 
                                                           "pipeline-chain-name"); //$NON-NLS-1$
    if (name != null) {
      name = name.trim();
    }
    // The stored name is trimmed so surrounding whitespace in the expression does not change it.
    // It is updated after super.graphNodeChanged().
    getPropertyNode().setChainName(name, false);
  }
  //-------------------------------------
  // Expression view methods
  //-------------------------------------
  /**
   * Returns the Expression underlying the chain label.  Convenient for subclasses,
   * who generally don't care that the sequenceable node really holds an expression
   * because They get it from the expression node.
   */
  Expression getExpression() {
    return ((ExpressionNode)getSequenceableNode()).getExpression();
  }
  /**
   * Returns the node underlying the chain label (as a property node, so more
   * convenient than a generic SequenceableNode).
   */
  PipelineChainPropertyNode getPropertyNode() { 
    // This cast holds because the constructor only accepts a PipelineChainPropertyNode.
    return (PipelineChainPropertyNode)getSequenceableNode();
  }
  //-------------------------------------
  // label view mouse listener
  //-------------------------------------
  class LabelViewMouseListener extends PipelineViewMouseAdapter {
    LabelViewMouseListener() {
      // The chain popup is attached to this label view inside the editor that owns it.
      super(PipelineChainLabelView.this.getSequenceEditor(), PipelineChainLabelView.this, "PipelineChainPopup"); //$NON-NLS-1$
    }
    //-------------------------------------
    /**
     * Adds headlink to the prefix text that identifies the link represented
     * by the text box we're representing.
     */
    protected String getExtraToolTipText() {
      // The tooltip headlink is the property node's destination. It adds text only when the
      // destination is non-empty; a null return adds nothing.
      String headlink = ((PipelineableNode)getPropertyNode()).getDestination();
      if (headlink != null && headlink.length() > 0) {
        return MessageFormat.format(VERBOSE_MODE_HEADLINK, new Object[] {headlink});
      }
      return null;
    }
    //-------------------------------------
    // Selectable/Highlightable behavior -- the parent view is selected and
    // highlighted instead of this view
    //-------------------------------------
    protected SequenceableView getSelectableView() {
      // Selection and highlighting go to the enclosing container. This cast assumes the label is
      // always added to a SequenceableView parent, and fails if it has no such parent.
      return (SequenceableView)PipelineChainLabelView.this.getParent();
    }
    protected SequenceableView getHighlightableView() {
      return getSelectableView();
    }
  }
}
