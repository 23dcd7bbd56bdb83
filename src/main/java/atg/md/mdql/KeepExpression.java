package atg.md.mdql;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;

import java.util.List;
import java.util.Map;

/**
 * This class performs the initialization and
 * creation of a "keep" expression.
 *
 **/

public class KeepExpression extends KeepExpressionElem
  implements MdqlExpression, ChooseParent
{
  /**
   * Version marker string.
   */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/KeepExpression.java#3 $$Change: 1174377 $";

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
    // A keep expression adds nothing of its own. It only passes the call to its single child,
    // which must not be null here.
    getExpression().initialize(pParamDescriptors, pSelections);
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
    // The result is whatever the child builds, including null, so keep has no node of its own in
    // the built expression.
    MdqlExpression e = getExpression();
    return e.createExpression( pBuilder, pParams, pSelections );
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
    // Always true, so a keep may wrap an empty child.
    return true;
  }
}
