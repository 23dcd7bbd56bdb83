package atg.ui.pipelineditor.event;

import atg.ui.hub.task.Task;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.editor.PipelineEditor;
import atg.ui.pipelineditor.expression.PipelineExpressionRenderer;
import atg.ui.pipelineditor.model.PipelineExpressionNode;
import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.event.NodeDragger;
import atg.ui.seqeditor.event.SequenceableViewMouseAdapter;
import atg.ui.seqeditor.view.DetailedView;
import atg.ui.seqeditor.view.SequenceableNodeView;
import atg.ui.seqeditor.view.SequenceableView;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPopupMenu;

/**
 * The mouse adapter for pipeline network views.  This extends SequenceableViewMouseAdapter
 * and basically overrides the getPopupMenu() method.  It also overrides the getToolTipText()
 * method to explain (in English) the pipeline expression defined in the node view's node
 * rather than showing the name of the node its defined in.  It also appends validation
 * errors if any
 */

public class PipelineViewMouseAdapter
  extends SequenceableViewMouseAdapter
  implements PipelineConstants
{
  //------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/event/PipelineViewMouseAdapter.java#3 $$Change: 1174377 $";

  //----------------------------------------
  // Member variables
  //----------------------------------------

  /**
   * The name of the popup menu element in the task's menu definition.
   */

  private String
    mPopupMenuName;

  //----------------------------------------
  // Public methods
  //----------------------------------------

  /**
   * Initializes the pipeline view mouse adapter.
   */

  public
  PipelineViewMouseAdapter
    (SequenceEditor pEditor,
     SequenceableView pView,
     String pPopupMenuName)
  {
    super (pEditor, pView);
    mPopupMenuName = pPopupMenuName;
    setDragger (new NodeDragger());
  }

  //------------------------------------

  /**
   * Returns the pipeline popup menu.
   */

  public JPopupMenu
  getPopupMenu()
  {
    return
      (JPopupMenu) ((Task)getSequenceEditor()).getMenuDefinition().getElement
        (mPopupMenuName);
  }

  //------------------------------------

  /**
   * Returns tooltip text for the view if the view is not in edit mode.
   */

  protected String
  getToolTipText()
  {
    SequenceableView view = getSequenceableView();

    // No tooltip is shown while the view is editing details, so it does not cover the editor.
    if (((DetailedView) view).isEditingDetails())
      return null;

    // Ok, we've got a node.  Are we verbose?

    PipelineExpressionNode node = (PipelineExpressionNode)((SequenceableNodeView) view).getSequenceableNode();
    StringBuffer sb = new StringBuffer();
    boolean isVerbose = ((PipelineEditor) getSequenceEditor()).isVerbose();

    if (isVerbose)
      {
        sb.append (PipelineExpressionRenderer.toString (node.getExpression(), true));

	// If we've got one, get the extra tooltip stuff...

	String extraText = getExtraToolTipText();
	if (extraText != null)
	  sb.append (extraText);
      }

    // If we've got validation exceptions, part em out

    Collection excs = node.getValidationExceptions();
    
    // Validation errors are listed even in non-verbose mode; they are joined with ", ", e.g. "a,
    // b".
    if (excs != null && excs.size() > 0)
      {
	StringBuffer errors = new StringBuffer();
	Iterator iter = excs.iterator();
	boolean first = true;

	while (iter.hasNext())
	  {
	    if (first)
	      first = false;
	    else
	      errors.append (", ");

	    errors.append (((Exception) iter.next()).getMessage());
	  }

	// The newline is added only in verbose mode, because only then is there expression text before
	// the errors.
	if (isVerbose)
	  sb.append ('\n');

	sb.append (MessageFormat.format (PIPELINE_RESOURCES.getString ("validationErrors"), 
					 errors.toString()));
      }

    // Create the final label

    return sb.length() > 0 ? sb.toString() : null;
  }

  //------------------------------------

  /**
   * Subclasses can override this to do something--or not.
   */

  protected String 
  getExtraToolTipText()
  {
    // This returns null by default; verbose tooltips append whatever non-null text a subclass
    // returns here.
    return null;
  }
}
