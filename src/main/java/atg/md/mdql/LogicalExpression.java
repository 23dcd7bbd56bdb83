package atg.md.mdql;

import atg.core.util.ResourceUtils;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.service.dynamo.LangLicense;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class performs the initialization and
 * creation of a logical expression.
 *
 **/

public class LogicalExpression extends LogicalExpressionElem
  implements MdqlExpression, ChooseParent
{
  /**
   * Version marker string.
   */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/LogicalExpression.java#3 $$Change: 1174377 $";

  //----------------------
  // constants
  //----------------------

  private static final String MY_RESOURCE_NAME = "atg.md.mdql.Resources";
  /**
   * Loaded once per class, in the locale from LangLicense.getLicensedDefault().
   */
  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //---------------------------------------
  //  MdqlExpression Method
  //---------------------------------------

  /**
   * Initializes this MDQL expression and any of its child expressions.
   *
   * @param pParamDescriptors the descriptors for parameters referenced in this expression
   * @param pSelections a map of alias -> PropertyDescriptor
             for properties selected in the query (which may not
             have the same alias as the property's name.
   **/

  public void initialize(List pParamDescriptors, Map pSelections)
    throws MDException
  {
    // Checks how many children each operator takes before any child is initialized, so a bad arity
    // fails before the children are touched. An operator other than 100, 101 or 102 skips the
    // check.
    switch (getOperator())
    {
    case 100: // AND

      // AND needs exactly two children. A null array or any other count throws an MDException with
      // a localized message.
      if (getExpressions() == null || getExpressions().length != 2)
        throw new MDException
          (ResourceUtils.getMsgResource("invalidLogicalExpressionChildren",
                                        MY_RESOURCE_NAME,
                                        sResourceBundle,
                                        new Object[] {"AND", "2"}));
      break;

    case 101: // OR

      if (getExpressions() == null || getExpressions().length != 2)
        throw new MDException
          (ResourceUtils.getMsgResource("invalidLogicalExpressionChildren",
                                        MY_RESOURCE_NAME,
                                        sResourceBundle,
                                        new Object[] {"OR", "2"}));
      break;

    case 102: // NOT

      // NOT takes exactly one child.
      if (getExpressions() == null || getExpressions().length != 1)
        throw new MDException
          (ResourceUtils.getMsgResource("invalidLogicalExpressionChildren",
                                        MY_RESOURCE_NAME,
                                        sResourceBundle,
                                        new Object[] {"NOT", "1"}));
      break;
    }

    MdqlExpression mes[] = getExpressions();
    if (mes != null)
    {
      for (int i = 0; i < mes.length; i++)
      {
        // Each child must be non-null, or this throws a NullPointerException instead of an
        // MDException.
        mes[i].initialize(pParamDescriptors, pSelections);
      }
    }
  }

  //---------------------------------------
  //  MdqlExpression Method
  //---------------------------------------
  /**
   * Creates a MD Service expression from this MDQL expression
   * and its child expressions.
   *
   * @param pBuilder the MD service's expression builder
   * @param pParams the parameter descriptors for the query.
   * @param pSelections a map of alias -> PropertyDescriptor
   *        for properties selected in the query (which may not
   *        have the same alias as the property's name.
   **/

  public Expression createExpression(ExpressionBuilder pBuilder,
                                     Map               pParams,
                                     Map               pSelections)
    throws MDException
  {
    MdqlExpression mes[] = getExpressions();
    Expression expression;
    // Expects that initialize() has already checked the arity. Any operator other than 102 is
    // handled as binary and reads two children.
    if ( getOperator() == 102) // NOT
    {
      expression = mes[0].createExpression( pBuilder, pParams, pSelections );
      // An empty child makes the whole NOT empty, so it is left out instead of being negated.
      if ( expression == null )
        return null;
      expression = pBuilder.createLogicalNotExpression( expression );
    }
    else // Handle binary logical (AND/OR) expressions
    {
      // Both children are built before the null checks, so a child's side effects happen even when
      // its result is dropped.
      Expression left = mes[0].createExpression( pBuilder, pParams, pSelections );
      Expression right = mes[1].createExpression( pBuilder, pParams, pSelections );
      // An empty side drops out, so (empty AND x) becomes just x. When both sides are empty the
      // result is null, which passes the emptiness up to the parent.
      if ( left == null )
        return right;
      if ( right == null )
        return left;
      // The MDQL operator code is passed through unchanged to the builder.
      expression =  pBuilder.createLogicalExpression( left, right, getOperator() );
    }

    return expression;
  }

  //---------------------------------------
  //  MdqlExpression Method
  //---------------------------------------
  /**
   * Should return true if this expression accepts an empty 
   * child expression.
   *
   **/

  public boolean canContainEmptyExpression()
    throws MDException
  {
    // Always true, so logical operators allow empty children. Those are pruned in
    // createExpression.
    return true;
  }
}
