package atg.ui.expreditor;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns a Map of the construct name/value pairs for an expression.
 * Terminal expressions and choice expressions whose current choice is a
 * terminal expression contribute a value when their construct has a name.
 * If the expression defines no such values, an empty map is returned.
 */
public class ExpressionValueBuilder extends DefaultExpressionVisitor
{

    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionValueBuilder.java#3 $$Change: 1174377 $";

  public static Map getValues(Expression pExpression)
  {
    ExpressionValueBuilder builder = new ExpressionValueBuilder();
    // A new map per call is passed down as the visitor parameter and filled during the traversal.
    HashMap values = new HashMap();
    pExpression.accept(builder, values);
    return values;
  }

    /**
     * Tests two expressions for equality of their values.
     */
    public static boolean testEquals(Expression pExpression1, Expression pExpression2)
    {
      Map m1 = getValues(pExpression1);
      Map m2 = getValues(pExpression2);
      // Compares only named values, not structure, so different trees with equal named values are
      // equal.
      return m1 . equals(m2);
    }
  
  /**
   * Visits each node in the expression as it traverses the tree.
   */
  public boolean visit(TerminalExpression pExpression, Object pParam)
  {
    String id = pExpression.getConstruct().getName();
    Map m = (Map)pParam;
    if (id != null)
    {
      // A later node with the same construct name overwrites an earlier one, and a null value is
      // stored as well.
      m.put(id, pExpression.getValue());
    }
    return true;
  }

  /**
   * Visits each node in the expression as it traverses the tree.
   */
  public boolean visit(ChoiceExpression pExpression, Object pParam)
  {
    String id = pExpression.getConstruct().getName();
    Map m = (Map)pParam;
    if (id != null)
    {
      Expression expr = pExpression.getCurrentChoice();
      // A current choice that is not terminal adds nothing here; its children are still reached
      // through super.visit.
      if (expr instanceof TerminalExpression)
        m.put(id, ((TerminalExpression)expr).getValue());
    }
    return super.visit(pExpression, pParam);
  }

}
