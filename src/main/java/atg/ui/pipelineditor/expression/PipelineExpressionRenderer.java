/*
 * Turns a pipeline expression tree into display text by visiting its nodes and appending to one
 * buffer. toString makes a new renderer, sets verbose mode, lets the expression walk itself with
 * accept, and returns the buffer. Terminal nodes add chain or link names, goto targets and, in
 * verbose mode only, processor class or JNDI paths. Choice nodes add the transaction mode in
 * verbose mode, then go on with the default traversal.
 */
package atg.ui.pipelineditor.expression;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TokenExpression;
import atg.ui.pipelineditor.common.PipelineConstants;

import java.text.MessageFormat;

public class PipelineExpressionRenderer
  extends DefaultExpressionVisitor
  implements PipelineConstants
{
  //------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/expression/PipelineExpressionRenderer.java#3 $$Change: 1174377 $";

  //------------------------------------
  // Member variables

  private StringBuffer mOutput = new StringBuffer();
  /**
   * Set only by toString, before traversal starts, so every visit in one rendering sees the same
   * mode.
   */
  private boolean mVerbose = false;

  //------------------------------------

  public static String
  toString
    (Expression pExpression)
  {
    return toString (pExpression, false);
  }

  //------------------------------------

  public static String
  toString
    (Expression pExpression,
     boolean pVerbose)
  {
    // A fresh renderer per call keeps output from earlier renderings out of the buffer.
    PipelineExpressionRenderer renderer = new PipelineExpressionRenderer();

    renderer.mVerbose = pVerbose;
    // accept drives the visit methods below, and each one appends to mOutput in traversal order.
    pExpression.accept (renderer, null);
    return renderer.mOutput.toString();
  }

  //------------------------------------

  public boolean
  visit
    (TerminalExpression pExpression,
     Object pParam)
  {
    // The construct's name decides what text, if any, is appended; a name matching no branch
    // appends nothing.
    String id = pExpression.getConstruct().getName();
    if (id != null)
      {
        if (id.equals("pipeline-chain-name") || id.equals("pipeline-link-name"))
        {
          String name = ((LiteralExpression) pExpression).getValueAsText();

	  // A null or blank name, for example "   ", is shown as the no-name placeholder instead.
	  if (name == null || name.trim().length() == 0)
	    name = PIPELINE_NO_NAME_SPECIFIED;

          mOutput.append (mVerbose ? MessageFormat.format
                          (VERBOSE_MODE_NAME, name) : name);
        }
	else if (id.equals ("destination-processor"))
        {
	  // Get the destination processor

	  String destination = ((LiteralExpression) pExpression).getValueAsText();

	  // Unlike names, the destination is not checked for blank; it is inserted into either the
	  // verbose or the plain goto format.
	  if (mVerbose)
	    mOutput.append (MessageFormat.format (VERBOSE_MODE_GOTO_PROCESSOR, destination));
	  else
	    mOutput.append (MessageFormat.format (GO_TO_FORMAT_STRING, destination));
        }

        else if (mVerbose && id.equals ("processor-class-name"))
        {

          // Get the processor

          String processor = ((LiteralExpression) pExpression).getValueAsText();

          // The class label is appended before the processor text, so verbose output reads as the
          // label followed by the formatted processor.
          mOutput.append (VERBOSE_MODE_CLASS_PROCESSOR);

	  if (processor == null || processor.trim().length() == 0)
	    processor = VERBOSE_MODE_NOPROCESSOR_SPECIFIED;

          mOutput.append (MessageFormat.format (VERBOSE_MODE_PROCESSOR, processor));
        }
        else if (mVerbose && id.equals ("processor-jndi-path"))
        {
          // Get the processor

          Object value = ((LiteralExpression) pExpression).getValue();
          // getValue may hold a non-string object, so it is turned into text with toString,
          // keeping null as null.
          String processor = (value == null) ? null : value.toString();

          mOutput.append (VERBOSE_MODE_JNDI_PROCESSOR);

	  if (processor == null || processor.trim().length() == 0)
	    processor = VERBOSE_MODE_NOPROCESSOR_SPECIFIED;

          mOutput.append (MessageFormat.format (VERBOSE_MODE_PROCESSOR, processor));
        }
      }

    // Returns true for every terminal, whatever its name.
    return true;
  }

  //------------------------------------

  public boolean
  visit
    (ChoiceExpression pExpression,
     Object pParam) 
  {
    String id = pExpression.getConstruct().getName();
    Expression choice = pExpression.getCurrentChoice();

    // Let's get the transaction mode and add it to our rendering

    if (mVerbose && id != null && id.equals ("pipeline-txmode-choice"))
      {
	// The current choice is cast to a TokenExpression, and its description supplies the
	// transaction mode text.
	String txmode = ((TokenExpression) choice).getDescription();
	mOutput.append (MessageFormat.format (VERBOSE_MODE_TRANSACTION, txmode));
      }

    // After adding the transaction mode, the default visitor handles the choice as usual.
    return super.visit (pExpression, pParam);
  }

  //------------------------------------
}
