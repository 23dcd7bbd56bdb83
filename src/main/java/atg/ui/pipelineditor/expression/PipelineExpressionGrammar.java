package atg.ui.pipelineditor.expression;

import atg.ui.expreditor.Construct;
import atg.xcl.Xcl;
import atg.xcl.XclContext;

/**
 * The Pipeline expression grammar.  You call getConstruct and pass in the id
 * of the construct you are looking for.
 */

public class PipelineExpressionGrammar
{
  //------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/expression/PipelineExpressionGrammar.java#3 $$Change: 1174377 $";

  //------------------------------------
  // Member variables

  XclContext mCtx;

  //------------------------------------

  public
  PipelineExpressionGrammar()
  {
    // Each grammar instance builds its own context from the template, so constructs are not shared
    // between instances.
    mCtx = Xcl.getTemplate ("atg.ui.pipelineditor.expression.pipeline-grammar").createContext();
  }

  //------------------------------------

  public Construct
  getConstruct
    (String pId)
  {
    // An unknown id is passed straight to the context lookup and is cast to Construct.
    return (Construct) mCtx.getElement (pId);
  }
}
