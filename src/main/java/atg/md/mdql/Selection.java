/*
 * Binds one choice value to an optional expression for its parent ChooseExpression. initialize
 * checks that the value is non-empty and not already in the set the caller passes in, records it,
 * then either initializes the expression or, if there is none, asks the parent whether an empty
 * choice is allowed. createExpression returns the expression's builder result, or null for an
 * empty choice.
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
import java.util.Set;

public class Selection extends SelectionElem
  implements ChooseParent
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/Selection.java#3 $$Change: 1174377 $";

  private static final String MY_RESOURCE_NAME = "atg.md.mdql.Resources";

  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-------------------------------------
  public void initialize (List pParamDescriptors, Map pSelections, Set pValidSelectionValues)
    throws MDException
  {
    String value = getValue();
    if (value == null || "".equals(value)) {
      throw new MDException(ResourceUtils.getMsgResource
        ("noSelectionValue", MY_RESOURCE_NAME, sResourceBundle));
    }
    // The value is added before the expression is checked, so it stays in the caller's set even if
    // a check below throws.
    if (pValidSelectionValues.contains(value)) {
      throw new MDException(ResourceUtils.getMsgResource
        ("duplicateSelectionValue", MY_RESOURCE_NAME, sResourceBundle));
    }
    pValidSelectionValues.add(value);

    MdqlExpression expression = getExpression();
    if (expression == null) {
      // The parent must be a ChooseExpression here, because its key goes into the message;
      // canContainEmptyExpression below only needs a ChooseParent.
      ChooseExpression parent = (ChooseExpression)getParentBean();
      if (!parent.canContainEmptyExpression()) {
        throw new MDException(ResourceUtils.getMsgResource
          ("nullExpressionNotSupported", MY_RESOURCE_NAME, sResourceBundle,
           new Object[] { getValue(), parent.getKey() }));
      }
    } else {
      expression.initialize(pParamDescriptors, pSelections);
    }
  }

  //-------------------------------------
  public Expression createExpression
    (ExpressionBuilder pBuilder, Map pParams, Map pSelections)
    throws MDException
  {
    MdqlExpression expression = getExpression();

    // an empty selection yields no builder expression
    if (expression == null) {
      return null;
    }

    return expression.createExpression(pBuilder, pParams, pSelections);
  }

  //-------------------------------------
  @Override
  public boolean canContainEmptyExpression ()
    throws MDException
  {
    // Passes the question to the parent bean, so the answer follows the parent's own rule.
    return ((ChooseParent)getParentBean()).canContainEmptyExpression();
  }

}


/**
 * @beaninfo
 *      description: Binds a selection
 */
