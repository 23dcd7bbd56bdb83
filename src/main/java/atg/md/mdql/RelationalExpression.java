/*
 * Compares exactly two child expressions with an integer operator code. initialize enforces the
 * two-child rule, then initializes the left child and then the right. createExpression builds both
 * sides with the same builder and maps, then asks the builder for a relational expression with the
 * stored operator.
 */
package atg.md.mdql;

import atg.core.util.ResourceUtils;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.service.dynamo.LangLicense;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class RelationalExpression extends RelationalExpressionElem
  implements MdqlExpression, ChooseParent
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/RelationalExpression.java#3 $$Change: 1174377 $";

  private static final String MY_RESOURCE_NAME = "atg.md.mdql.Resources";

  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-------------------------------------
  @Override
  public void initialize (List pParamDescriptors, Map pSelections)
    throws MDException
  {
    // A null array, or any length other than two, fails before either child is initialized, so a
    // malformed comparison adds no parameter descriptors.
    if (getExpressions() == null || getExpressions().length != 2) {
      // operator code to its name for the error message
      String operator = null;
      // Codes 200 to 205 become eq, ne, lt, gt, le and ge in that order; any other code leaves the
      // name null in the message.
      switch(getOperator()) {
      case 200:
        operator = "eq";
        break;
      case 201:
        operator = "ne";
        break;
      case 202:
        operator = "lt";
        break;
      case 203:
        operator = "gt";
        break;
      case 204:
        operator = "le";
        break;
      case 205:
        operator = "ge";
        break;
      }
      
      throw new MDException(ResourceUtils.getMsgResource
        ("invalidRelationalExpressionChildren", MY_RESOURCE_NAME, 
         sResourceBundle, new Object[] { operator }));
    }

    MdqlExpression[] mes = getExpressions();
    if (mes != null) {
      for (int i = 0; i < mes.length; i++) {
        mes[i].initialize(pParamDescriptors, pSelections);
      }
    }
  }
  
  //-------------------------------------
  @Override
  public Expression createExpression
    (ExpressionBuilder pBuilder, Map pParams, Map pSelections)
    throws MDException
  {
    MdqlExpression[] mes = getExpressions();
    // Indexes 0 and 1 directly, relying on initialize having already rejected arrays without
    // exactly two entries.
    Expression left = mes[0].createExpression(pBuilder, pParams, pSelections);
    Expression right = mes[1].createExpression(pBuilder, pParams, pSelections);
    return pBuilder.createRelationalExpression(left, right, getOperator());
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
 *      description: Relational criteria expression
 */
