package atg.ui.pipelineditor.expression;

import atg.service.pipeline.configuration.ProcessorDescriptor;
import atg.ui.expreditor.ButtonAssistant;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.MutableTerminalExpression;
import atg.ui.pipelineditor.common.PipelineConstants;

/**
 * The pipeline processor assistant.
 */

public class PipelineProcessorAssistant
  extends ButtonAssistant
  implements PipelineConstants
{
  //------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/expression/PipelineProcessorAssistant.java#3 $$Change: 1174377 $";

  //------------------------------------

  public void
  editExpression
    (MutableTerminalExpression pExpression)
  {
    // Create the picker with the picker title, prompt, and the current value.

    Object value = pExpression.getValue();
    PipelineProcessorPicker picker = new PipelineProcessorPicker
      (PIPELINE_RESOURCES.getString ("processorPickerTitle"),
       PIPELINE_RESOURCES.getString ("processorPickerLabelText"),
       (value == null) ? null : value.toString());

    // The picker is expected to block here, so isOk() reflects the user's choice.
    picker.show();
    if (picker.isOk() && pExpression instanceof LiteralExpression)
      {
	LiteralExpression literal = (LiteralExpression) pExpression;
	ProcessorDescriptor processor = picker.getSelectedProcessorDescriptor();
	// Without a property editor setValueAsText stores the text itself, so the display name goes
	// first and the processor name set after it is the value kept.
	literal.setValueAsText (processor.getDisplayName());
	literal.setValue (processor.getName());
      }
  }

  //------------------------------------
}
