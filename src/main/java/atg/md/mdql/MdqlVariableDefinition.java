/*
 * Wraps one expression as a variable definition. initialize passes the parameter descriptor list
 * and selection map down to the expression, if there is one, and createVariableDefinition later
 * builds that expression with the projection's own builder and hands the result back to the
 * projection.
 */
package atg.md.mdql;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.md.Projection;
import atg.md.VariableDefinition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MdqlVariableDefinition extends MdqlVariableDefinitionElem
  implements Serializable, ChooseParent
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlVariableDefinition.java#3 $$Change: 1174377 $";

  //-------------------------------------
  void initialize (List pParamDescriptors, Map pSelections) throws MDException
  {
    MdqlExpression me = getExpression();
    if (me != null) {
      me.initialize(pParamDescriptors, pSelections);
    }
  }
  
  //-------------------------------------
  VariableDefinition createVariableDefinition
    (Projection pProjection, Map pParams, Map pSelections)
    throws MDException
  {
    ExpressionBuilder builder = pProjection.getExpressionBuilder();
    MdqlExpression me = getExpression();
    // There is no null check here, so a definition without an expression must not reach this step.
    Expression e = me.createExpression(builder, pParams, pSelections);
    return pProjection.createVariableDefinition(e);
  }

  //-------------------------------------
  @Override
  public boolean canContainEmptyExpression ()
    throws MDException
  {
    // Reports through ChooseParent that an empty expression is not allowed here.
    return false;
  }

}


/**
 * @beaninfo
 *      description: Binds a variable definition
 */
