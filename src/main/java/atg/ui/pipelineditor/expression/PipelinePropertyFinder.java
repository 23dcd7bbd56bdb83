package atg.ui.pipelineditor.expression;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.pipelineditor.common.PipelineConstants;

/**
 * PipelinePropertyFinder is an implementation of ExpressionVisitor that
 * retrieves the value of a desired property from a pipeline editor expression.
 */
public class PipelinePropertyFinder
  extends DefaultExpressionVisitor
  implements PipelineConstants {
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/expression/PipelinePropertyFinder.java#3 $$Change: 1174377 $";

  Object mValue = null;

  /**
   * Returns the value of the specified property, if found, or null.
   */
  public static Object findValue(Expression pExpression, String pPropertyId) {
    PipelinePropertyFinder finder = new PipelinePropertyFinder();
    // The property id travels as the visitor parameter, so each visit compares against it.
    pExpression.accept(finder, pPropertyId);
    // Stays null when nothing matches, and also when a match holds a null value, so callers cannot
    // tell those cases apart.
    return finder.mValue;
  }


  // Implementation ---------------------------------------------

  /**
   * Records the value of the specified terminal expression if its property
   * name matches the property name being searched for.
   *
   * @param pExpression The expression being visited.
   * @param pParam The String property name to search for.
   * @return true to continue visiting, false to stop visiting.
   */
  public boolean visit(TerminalExpression pExpression, Object pParam) {
    // Only a named terminal can match.
    String id = pExpression.getConstruct().getName();
    // A matching terminal ends the whole traversal, so only the first match in visit order is
    // returned.
    if (id != null && id.equals((String)pParam)) {
      mValue = pExpression.getValue();
      return false; // stop visiting
    }
    return true;
  }
  
  /**
   * Records the value of the currently active terminal expression if the
   * choice expression's name matches the property name being searched for.
   *
   * @param pExpression The expression being visited.
   * @param pParam The String property name to search for.
   * @return true to continue visiting, false to stop visiting.
   */
  public boolean visit(ChoiceExpression pExpression, Object pParam) {
    // A choice only yields a value if it is named and its current choice
    // is a terminal expression.
    String id = pExpression.getConstruct().getName();
    if (id != null && id.equals((String)pParam)) {
      Expression expr = pExpression.getCurrentChoice();
      if (expr instanceof TerminalExpression) {
        // A match whose current choice is not a terminal ends the search with null instead of
        // looking further.
        mValue = ((TerminalExpression)expr).getValue();
      }
      // Returning before super.visit means the children of a matching choice are never visited.
      return false; // stop visiting
    }

    // Continue visiting.
    return super.visit(pExpression, pParam);
  }
}
