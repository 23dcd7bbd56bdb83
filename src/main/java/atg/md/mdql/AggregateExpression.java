package atg.md.mdql;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;

import java.util.List;
import java.util.Map;

/**
    <p>An MdqlExpression which represents an MDQuery aggregate function.</p>
    
*/

public class AggregateExpression extends AggregateExpressionElem 
  implements MdqlExpression, ChooseParent {

  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/AggregateExpression.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Calls <code>initialize</code> on the contained expression, if there is one.
   */
  public void initialize(List pParamDescriptors, Map pSelections)
    throws MDException
  {
    // A null contained expression is skipped here, but createExpression below has no such check.
    MdqlExpression me = getExpression();
    if (me != null) {
      me.initialize(pParamDescriptors, pSelections);
    }
  }

  //-------------------------------------
  /**
   * Creates the contained expression and passes it
   * to the given <code>ExpressionBuilder.createAggregateExpression</code> 
   * method.
   */
  public Expression createExpression(ExpressionBuilder pBuilder, 
                                     Map pParams, Map pSelections) 
    throws MDException
  {
    MdqlExpression me = getExpression();
    // The contained expression is built first so its result can be wrapped by the aggregate; a
    // null contained expression fails here with a NullPointerException.
    Expression e = me.createExpression(pBuilder, pParams, pSelections);
    return pBuilder.createAggregateExpression(e, getFunction());
  }

  //-------------------------------------
  /**
   * Returns false for an AggregateExpression.
   */
  public boolean canContainEmptyExpression() 
    throws MDException
  {
    // An aggregate needs an operand, so a choose directly under it may not resolve to nothing.
    return false;
  }

}
