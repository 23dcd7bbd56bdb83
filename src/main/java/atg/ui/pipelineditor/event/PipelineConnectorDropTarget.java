package atg.ui.pipelineditor.event;

import atg.ui.pipelineditor.model.PipelineChainNode;
import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.editor.SequenceSelection;
import atg.ui.seqeditor.event.ConnectorDropTarget;
import atg.ui.seqeditor.view.Connector;

import java.awt.event.MouseEvent;

public class PipelineConnectorDropTarget
extends ConnectorDropTarget
{
  //------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/event/PipelineConnectorDropTarget.java#3 $$Change: 1174377 $";

  //------------------------------------

  public 
  PipelineConnectorDropTarget
    (Connector pConnector,
     SequenceEditor pEditor,
     String pMoveCommand,
     String pCopyCommand,
     String pSplitCommand) 
  {
    super (pConnector, pEditor, pMoveCommand, pCopyCommand, pSplitCommand);
  }

  //------------------------------------

  protected boolean
  acceptsDrag
    (MouseEvent pEvent)
  {
    SequenceSelection ss = getSequenceEditor().getSequenceSelection();
    
    // If the selection is a set of nodes, not just one connector, and 
    // if the first element is a PipelineChainNode, then it's not OK

    if (ss.getLength() > 1 && 
	ss.getChildAt (ss.getStartIndex()) instanceof PipelineChainNode)
      return false;

    return super.acceptsDrag (pEvent);
  }
}
