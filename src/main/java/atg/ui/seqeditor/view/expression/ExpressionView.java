package atg.ui.seqeditor.view.expression;

import atg.ui.expreditor.Expression;
import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.model.expression.ExpressionNode;
import atg.ui.seqeditor.view.DetailEditor;
import atg.ui.seqeditor.view.ElementPanel;
import atg.ui.seqeditor.view.LabeledElementPanel;
import atg.ui.seqeditor.view.OpenablePanel;
import atg.ui.seqeditor.view.SequenceableView;
import atg.xcl.Xcl;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

/**
 * The ExpressionView class is the panel used to render sequenceable
 * ExpressionNodes.  Its opened view is an ExpressionDetailEditor created
 * from an Xcl template, which provides the elements called
 * 
 * <ul>
 * <li> EditorLabel  a label which displays icon and representation of the node
 * <li> ContentPanel  a component which renders the content of the Expression
 * </ul>
 */
public class ExpressionView
  extends OpenablePanel
{

  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/seqeditor/view/expression/ExpressionView.java#3 $$Change: 1174377 $";

  /**
   * Loaded the first time it is needed and then shared by every view; each editor still gets its
   * own context.
   */
  private static XclTemplate sEditorTemplate;

  //---- Constructors --------------------------------------

  public ExpressionView (SequenceEditor pEditor,
                         ExpressionNode pNode)
  {
    super(pEditor, pNode);
  }

  public SequenceableView createClosedView ()
  {
    ExpressionNode node = (ExpressionNode) getSequenceableNode();
    // if the top construct asks for a label, we want to put in a
    // LabeledElementPanel instead of just a straight ElementPanel
    Expression expr = node.getExpression();
    // Uses the same rule as ExpressionNode.shouldLabel: only the exact string "true" gives a
    // labelled panel.
    if ("true".equals(expr.getConstruct().getAttribute("showLabel"))) {
      return new LabeledElementPanel(node);
    }
    else {
      return new ElementPanel(node);
    }
  }

  public DetailEditor createOpenedView ()
  {
    ExpressionDetailEditor editor = createDetailEditor();
    // This call builds the editor's content from its context, so it has to follow
    // createDetailEditor, which supplies that context.
    editor.setSequenceableNodeView(this);
    editor.setSequenceEditor(getSequenceEditor());
    return editor;
  }
  
  public ExpressionDetailEditor createDetailEditor ()
  {
    if (sEditorTemplate == null)
    {  
      sEditorTemplate = Xcl.getTemplate("atg.ui.seqeditor.view.expression.ExpressionDetailEditorTemplate");
    }
    
    XclContext context = sEditorTemplate.createContext();
    // The "Editor" element of the template is expected to be an ExpressionDetailEditor subclass
    // that already has its context set, since setSequenceableNodeView reads that context.
    ExpressionDetailEditor editor = (ExpressionDetailEditor)context.getElement("Editor");
    return editor;
  }

}
