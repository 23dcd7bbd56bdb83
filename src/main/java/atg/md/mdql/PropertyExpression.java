/*
 * Names one property and has the builder create a property expression for it. There is nothing to
 * validate or register, so initialize leaves the descriptor list and selection map untouched, and
 * createExpression ignores the parameter and selection maps.
 */
package atg.md.mdql;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;

import java.util.List;
import java.util.Map;

public class PropertyExpression extends PropertyExpressionElem
  implements MdqlExpression
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/PropertyExpression.java#3 $$Change: 1174377 $";

  //-------------------------------------
  @Override
  public void initialize (List pParamDescriptors, Map pSelections)
    throws MDException
  {
  }

  //-------------------------------------
  @Override
  public Expression createExpression
    (ExpressionBuilder pBuilder, Map pParams, Map pSelections)
    throws MDException
  {
    return pBuilder.createPropertyExpression(getPropertyName());
  }
}


/**
 * @beaninfo
 *      description: References a property in a builder expression
 */
