package atg.ui.pipelineditor.editor;

import atg.ui.common.menu.MethodAction;
import atg.ui.pipelineditor.common.PipelineConstants;

import javax.swing.Action;

/**
 * A menu action of the pipeline editor's template: calls a method of the editor (the context
 * element "Editor") and takes its text from the pipeline resources. The "MenuName" value the
 * editor sets for its toggles also becomes the text shown.
 */
public class PipelineEditorAction extends MethodAction implements PipelineConstants
{
  /** An action calling the editor. */
  public PipelineEditorAction()
  {
    // "Editor" names the context element whose method the action calls.
    setTarget("Editor");
  }

  /** Sets the key; the text is the pipeline resource of the key when there is one. */
  public void setKey(String pKey)
  {
    super.setKey(pKey);
    // A key missing from the pipeline resources keeps whatever name MethodAction gave.
    if (pKey != null && PIPELINE_RESOURCES.hasKey(pKey))
      super.putValue(Action.NAME, PIPELINE_RESOURCES.getString(pKey));
  }

  public void putValue(String pKey, Object pValue)
  {
    super.putValue(pKey, pValue);
    // Copies "MenuName" into NAME so toggle text set by the editor is shown; a null value leaves
    // the name. super.putValue avoids entering this method again.
    if ("MenuName".equals(pKey) && pValue != null)
      super.putValue(Action.NAME, pValue);
  }
}
