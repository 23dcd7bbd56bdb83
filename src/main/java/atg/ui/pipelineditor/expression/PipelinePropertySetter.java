package atg.ui.pipelineditor.expression;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.MutableTerminalExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalSet;
import atg.ui.pipelineditor.common.PipelineConstants;

/**
 * PipelinePropertySetter is an ExpressionVisitor that configures the value
 * of a desired property in a pipeline editor expression.
 */
public class PipelinePropertySetter
  extends DefaultExpressionVisitor
  implements PipelineConstants {
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/expression/PipelinePropertySetter.java#3 $$Change: 1174377 $";

  Object mValue;

  /**
   * Sets the value of the specified property in the given expression.
   */
  public static void setValue(Expression pExpression, String pPropertyId,
      Object pValue) {
    PipelinePropertySetter setter = new PipelinePropertySetter();
    // The value is stored before traversal starts because every visit reads it.
    setter.mValue = pValue;
    pExpression.accept(setter, pPropertyId);
  }


  // Implementation ---------------------------------------------

  /**
   * Sets the value of the specified terminal expression if its property
   * name matches the property name being set and it is mutable.
   *
   * @param pExpression The expression being visited.
   * @param pParam The String property name to set the value of.
   * @return true to continue visiting, false to stop visiting.
   */
  public boolean visit(TerminalExpression pExpression, Object pParam) {
    String id = pExpression.getConstruct().getName();
    // A matching but immutable terminal does not stop the traversal, so a later terminal with the
    // same name can still be set.
    if (id != null && id.equals((String)pParam) &&
        pExpression instanceof MutableTerminalExpression) {
      ((MutableTerminalExpression)pExpression).setValue(mValue);
      return false; // stop visiting
    }
    return true; // continue visiting
  }
  
  /**
   * Sets the currently active choice to the terminal expression with matching
   * value if the choice expression's name matches the property name being set.
   *
   * @param pExpression The expression being visited.
   * @param pParam The String property name to set the value of.
   * @return true to continue visiting, false to stop visiting.
   */
  public boolean visit(ChoiceExpression pExpression, Object pParam) {
    // Only interested if this is the right property.
    String id = pExpression.getConstruct().getName();
    if (id != null && id.equals((String)pParam)) {
      // If any of the leading terminals has a value that matches the one
      // being set, select that terminal. If the choice's terminals do not
      // have explicit values, then rely on the description instead.
      TerminalSet leadingTerminals = pExpression.getLeadingTerminals();
      int index = -1;
      for (int i = 0; i < leadingTerminals.size(); i++) {
        // A terminal without an explicit value is matched by its description, so a display string
        // can pick it.
        Object value = leadingTerminals.terminalAt(i).getValue();
        if (value == null) {
          value = leadingTerminals.terminalAt(i).getDescription();
        }
        // The value being set must not be null; it is compared by its own equals against each
        // candidate.
        if (mValue.equals(value)) {
          index = i;
          break;
        }
      }

      // Found a matching value, so update the choice.
      if (index != -1) {
        // With no matching terminal the current choice is left unchanged, yet visiting still
        // stops.
        pExpression.setChoiceIndex(index);
      }

      return false; // stop visiting
    }

    // Continue visiting
    return super.visit(pExpression, pParam);
  }
}
