package atg.ui.pipelineditor.common;

import atg.ui.common.DevResourceBundle;
import atg.ui.seqeditor.common.SequenceConstants;
import atg.xcl.Xcl;
import atg.xcl.XclTemplate;

import java.awt.Color;

/**
 * Resources, colours and display formats of the pipeline editor. The sequence editor's colours
 * (background, selection, error, text) come from {@link SequenceConstants}.
 */
public interface PipelineConstants extends SequenceConstants
{
  /** Texts of the pipeline editor. */
  public static final DevResourceBundle PIPELINE_RESOURCES =
    DevResourceBundle.getBundle("atg.ui.pipelineditor.common.PipelineResources");

  /** Template whose "Editor" element is the in-place expression editor of chains, links and jumps. */
  public static final XclTemplate EXPRESSION_EDITOR_TEMPLATE =
    Xcl.getTemplate("atg.ui.pipelineditor.common.PipelineExpressionEditorTemplate");

  /** Colour of links, transitions and connectors. */
  public static final Color BLUE_COLOR = new Color(0x1f, 0x3f, 0x9f);
  /** Colour of a connector under the mouse. */
  public static final Color BLUE_HIGHLIGHT_COLOR = new Color(0x3f, 0x8f, 0xff);

  /** Shown for a chain or link without a name. */
  public static final String PIPELINE_NO_NAME_SPECIFIED = PIPELINE_RESOURCES.getString("pipelineNoNameShown");
  /** A jump, {0} the destination link. */
  public static final String GO_TO_FORMAT_STRING = PIPELINE_RESOURCES.getString("goToFormat");
  /** A transition, {0} the destination link, {1} the return value. */
  public static final String TRANSITION_FORMAT_STRING = PIPELINE_RESOURCES.getString("transitionFormat");

  /** Verbose tool tip: {0} the name. */
  public static final String VERBOSE_MODE_NAME = PIPELINE_RESOURCES.getString("verboseModeName");
  /** Verbose tool tip: {0} the jump's destination. */
  public static final String VERBOSE_MODE_GOTO_PROCESSOR = PIPELINE_RESOURCES.getString("verboseModeGoToProcessor");
  /** Verbose tool tip: before a processor class. */
  public static final String VERBOSE_MODE_CLASS_PROCESSOR = PIPELINE_RESOURCES.getString("verboseModeClassProcessor");
  /** Verbose tool tip: before a processor component path. */
  public static final String VERBOSE_MODE_JNDI_PROCESSOR = PIPELINE_RESOURCES.getString("verboseModeJndiProcessor");
  /** Verbose tool tip: {0} the processor. */
  public static final String VERBOSE_MODE_PROCESSOR = PIPELINE_RESOURCES.getString("verboseModeProcessor");
  /** Verbose tool tip: shown when no processor is set. */
  public static final String VERBOSE_MODE_NOPROCESSOR_SPECIFIED = PIPELINE_RESOURCES.getString("verboseModeNoProcessorSpecified");
  /** Verbose tool tip: {0} the transaction mode. */
  public static final String VERBOSE_MODE_TRANSACTION = PIPELINE_RESOURCES.getString("verboseModeTransaction");
  /** Verbose tool tip: {0} the chain's head link. */
  public static final String VERBOSE_MODE_HEADLINK = PIPELINE_RESOURCES.getString("verboseModeHeadlink");
  /** Verbose tool tip: {0} the link's transitions. */
  public static final String VERBOSE_MODE_DESTINATIONS = PIPELINE_RESOURCES.getString("verboseModeDestinations");
}
