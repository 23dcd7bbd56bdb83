/*
 * Builds the view for each pipeline model node by testing the node's type in a fixed order and
 * returning the first match; an unknown type throws RuntimeException. The factory also creates the
 * connectors drawn between nodes, giving each a drop target for moving or copying nodes and a
 * popup menu, except in the cases where no connector is made. Popup menus are looked up by name in
 * the editor's menu definition, which requires the editor to also be a Task.
 */
package atg.ui.pipelineditor.view;

import atg.ui.hub.task.Task;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.editor.PipelineEditor;
import atg.ui.pipelineditor.event.PipelineConnectorDropTarget;
import atg.ui.pipelineditor.model.GoToNode;
import atg.ui.pipelineditor.model.PipelineChainNode;
import atg.ui.pipelineditor.model.PipelineChainPropertyNode;
import atg.ui.pipelineditor.model.PipelineLinkNode;
import atg.ui.pipelineditor.model.PipelineRootNode;
import atg.ui.pipelineditor.model.PipelineSequenceNode;
import atg.ui.pipelineditor.model.TransitionNode;
import atg.ui.seqeditor.event.SequenceableViewMouseAdapter;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.StopNode;
import atg.ui.seqeditor.view.Connector;
import atg.ui.seqeditor.view.SequencePanel;
import atg.ui.seqeditor.view.SequenceableNodeView;
import atg.ui.seqeditor.view.StopLabel;
import atg.ui.seqeditor.view.VerticalSequenceContainer;
import atg.ui.seqeditor.view.ViewFactory;

import javax.swing.JPopupMenu;

//
// Creates graph component views for the pipeline editor.
//
public class PipelineViewFactory implements ViewFactory, PipelineConstants
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/PipelineViewFactory.java#3 $$Change: 1174377 $";

  private PipelineEditor mEditor;

  public PipelineViewFactory(PipelineEditor pEditor)
  {
    mEditor = pEditor;
  }

  public SequenceableNodeView createNodeView(SequenceableNode pNode)
  {
    if (pNode instanceof PipelineRootNode) {
      VerticalSequenceContainer view = new VerticalSequenceContainer(pNode,
                                                                     this);
      view.enableViewportDragging();
      return view;
    }

    if (pNode instanceof PipelineChainNode) {
      return new PipelineChainPanel((PipelineChainNode)pNode, this);
    }

    if (pNode instanceof PipelineLinkNode) {
      // Link and go-to views receive the editor rather than the factory.
      return new PipelineLinkPanel(mEditor, (PipelineLinkNode)pNode);
    }

    if (pNode instanceof GoToNode) {
      return new GoToElementView(mEditor, (GoToNode)pNode);
    }

    if (pNode instanceof PipelineSequenceNode) {
      return new SequencePanel(pNode, this);
    }

    if (pNode instanceof PipelineChainPropertyNode) {
      return new PipelineChainLabelView(mEditor, (PipelineChainPropertyNode)pNode);
    }

    if (pNode instanceof StopNode) {
      StopNodeView view = new StopNodeView(pNode);
      // Stop node views get a mouse adapter that carries the "ElementPopup" menu; the factory
      // keeps no reference to the adapter.
      SequenceableViewMouseAdapter adapter =
        new SequenceableViewMouseAdapter(mEditor, view);
      // Casting the editor to Task throws ClassCastException if it is not one.
      adapter.setPopupMenu((JPopupMenu)((Task)mEditor).getMenuDefinition().getElement("ElementPopup"));
      return view;
    }

    if (pNode instanceof TransitionNode) {
      return new TransitionLabel(pNode);
    }

    throw new RuntimeException("Unknown node type: " + pNode);
  }

  //
  // ViewFactory implementation
  //

  public Connector createConnector(SequenceableNode pParentNode, 
                                  SequenceableNode pNode1, 
                                  SequenceableNode pNode2)
  {
    // No connector is created before a chain property node; null is returned, as it is for the
    // first node of a sequence below.
    if (pNode2 instanceof PipelineChainPropertyNode)
      return null;

    // No connector before the first node of a pipeline sequence
    if (pParentNode instanceof PipelineSequenceNode &&
        pNode1 == null) {
      return null;
    }

    PipelineConnector connector = new PipelineConnector(pParentNode, pNode1, pNode2);
    // The drop target's move and copy labels come from PIPELINE_RESOURCES under "moveNodes.text"
    // and "copyNodes.text".
    connector.setViewDropTarget(new PipelineConnectorDropTarget(connector, 
                                                        mEditor, 
                                                        PIPELINE_RESOURCES.getString("moveNodes.text"), 
                                                        PIPELINE_RESOURCES.getString("copyNodes.text"),
                                                        null));
    SequenceableViewMouseAdapter adapter =
      new SequenceableViewMouseAdapter(mEditor, connector);
    // Connectors open their popup on a left click as well.
    adapter.setLeftButtonPopup(true);
    adapter.setPopupMenu((JPopupMenu)((Task)mEditor).getMenuDefinition().getElement("ConnectorPopup"));
    return connector;
  }

  /**
   * Wraps StopLabel so it can be returned where a SequenceableNodeView is required.
   */
  private class StopNodeView extends StopLabel implements SequenceableNodeView
  {
    public StopNodeView(SequenceableNode pNode)
    {
      super(pNode);
    }
  }

}
