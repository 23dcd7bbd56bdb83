/*
 * A form text field that carries its own query operator, read by QueryForm.getPropertyOperator
 * instead of the operator client property.
 */
package atg.ui.repository;

import atg.ui.common.propeditor.FormTextField;

public class QueryFormTextField
  extends FormTextField
  implements QueryFormComponent
{
  /**
   * RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/QueryFormTextField.java#3 $$Change: 1174377 $";

  /**
   * Operator name passed to createRuleTree; null means equality.
   */
  String mOperator;

  //-------------------------------------

  public String getOperator() {
    return mOperator;
  }

  //-------------------------------------

  public void setOperator(String pOp) {
    mOperator = pOp;
  }

  //-------------------------------------
  
}

// End of QueryFormTextField.java
