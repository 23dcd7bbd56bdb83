package atg.ui.pipelineditor.editor;

import atg.ui.pipelineditor.model.GoToNode;
import atg.ui.pipelineditor.model.PipelineChainNode;
import atg.ui.pipelineditor.model.PipelineChainPropertyNode;
import atg.ui.pipelineditor.model.PipelineLinkNode;
import atg.ui.pipelineditor.model.TransitionNode;
import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.model.StopNode;

//--------------------------------------------------------------------------------

/**
 * The interface to a pipeline editor.
 */
public interface PipelineEditor
extends SequenceEditor
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/editor/PipelineEditor.java#3 $$Change: 1174377 $";

  //------------------------------------

  /**
   * Creates a new pipeline chain node.
   */

  public PipelineChainNode createPipelineChainNode();

  //------------------------------------

  /**
   * Creates a new pipeline chain property node.
   */

  public PipelineChainPropertyNode createPipelineChainPropertyNode();

  //------------------------------------

  /**
   * Creates a new link node.
   */

  public PipelineLinkNode createPipelineLinkNode();

  //------------------------------------

  /**
   * Checks whether we have a pipeline chain currently loaded with the given
   * chain name.
   */

  public boolean hasPipelineChain
    (String pChainName);

  //------------------------------------

  /**
   * Returns whether the editor is verbose, i.e. whether tooltips etc should be 
   * extra descriptive.
   */

  public boolean isVerbose();

  //------------------------------------

  /**
   * Creates a TransitionNode with the given goto option.
   */

  public TransitionNode createTransitionNode
    (int pGoToOption);

  //------------------------------------

  /**
   * Creates a GoToNode.
   */

  public GoToNode createGoToNode();

  //------------------------------------

  /** 
   * Creates a StopNode.
   */

  public StopNode createStopNode();

  //------------------------------------
}
