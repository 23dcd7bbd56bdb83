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
    <p>An implementation of the <code>MdqlExpression</code> interface Which 
    represents an MDQuery functor expression.</p>
    
*/

public class FunctionExpression extends FunctionExpressionElem 
   implements MdqlExpression, ChooseParent {

  /**
   * Applies a function code to a list of argument expressions.
   */
  public static String CLASS_VERSION = 
   "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/FunctionExpression.java#3 $$Change: 1174377 $";

  private static final String MY_RESOURCE_NAME = "atg.md.mdql.Resources";
  
  private static ResourceBundle sResourceBundle = 
        ResourceBundle.getBundle(MY_RESOURCE_NAME,
            LangLicense.getLicensedDefault());
    
  //-------------------------------------
  /**
   * Calls <code>initialize</code> on any <code>MdqlExpression</code> objects
   * contained within this expression.  Timestamp functions must have a
   * timestamp interval expression.
   */
  public void initialize(List pParamDescriptors, Map pSelections)
    throws MDException
  {
    // Both timestamp functions are checked before any arguments are set up, so a missing interval
    // fails early.
    if ((getFunction() == Constants.FUNCTOR_TS_ADD 
      || getFunction() == Constants.FUNCTOR_TS_DIFF)
      && getTimestampIntervalExpression() == null)
    {
      throw new MDException(ResourceUtils.getMsgResource("noTimestampIntervalExpression",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {(getFunction() == Constants.FUNCTOR_TS_ADD ?
                                                                          "timestamp-add" :
                                                                          "timestamp-diff")}));
    }
    
    MdqlExpression[] mes = getExpressions();
    // A null argument array is skipped here, and createExpression below treats it as empty.
    if (mes != null) {
      for (int i = 0; i < mes.length; i++) {
        mes[i].initialize(pParamDescriptors, pSelections);
      }
    }
  }

  //-------------------------------------
  /**
   * Creates the contained expressions, preceded by the timestamp interval
   * for timestamp functions, and passes them to
   * <code>ExpressionBuilder.createFunctionExpression</code>.
   */
  public Expression createExpression(ExpressionBuilder pBuilder, 
                                     Map pParams, Map pSelections) 
    throws MDException
  {
    MdqlExpression[] mes = getExpressions();
    if (mes == null) {
      mes = new MdqlExpression[0];
    }
    Expression[] expressions;
    
    int idx = 0;
    // The interval goes first, so for timestamp functions it is argument 0 and the arguments from
    // the query shift up by one.
    if (getFunction() == Constants.FUNCTOR_TS_ADD || getFunction() == Constants.FUNCTOR_TS_DIFF) {
      // One extra slot holds the interval; for example, two arguments give an array of three.
      expressions = new Expression[mes.length + 1];
      expressions[idx++] = getTimestampIntervalExpression();
    }
    else {
      expressions = new Expression[mes.length];
    }
    
    for (int i = 0; i < mes.length; i++) {
      // Arguments keep their query order after any interval; idx keeps counting from the slot
      // after the interval.
      expressions[idx++] = mes[i].createExpression(pBuilder, pParams, pSelections);
    }
    return pBuilder.createFunctionExpression(expressions, getFunction());
  }

  //-------------------------------------
  /**
   * Returns false for a FunctionExpression.
   */
  public boolean canContainEmptyExpression() 
    throws MDException
  {
    // A function needs its operands, so a choose under it may not resolve to nothing.
    return false;
  }
}
