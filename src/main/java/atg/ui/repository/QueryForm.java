package atg.ui.repository;

import atg.ui.xuill.Form;

import javax.swing.JComponent;

//-------------------------------------
/**
 * This class extends atg.ui.xuill.Form to support the notion of an
 * operator property
**/

public class QueryForm extends Form {

  /**
   * RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/QueryForm.java#3 $$Change: 1174377 $";

  /** The property name for the target operator **/
  static public final String OPERATOR_KEY = "atg.ui.xuill.FormPropertyOperator";

  //-------------------------------------

  static public String getPropertyOperator(JComponent pComponent) {
    // Components that hold their own operator take precedence; others fall back to the client
    // property under OPERATOR_KEY, which may be null.
    if (pComponent instanceof QueryFormComponent) {
      return ((QueryFormComponent)pComponent).getOperator();
    } else {
      return (String)pComponent.getClientProperty(OPERATOR_KEY);
    }
  }

  //-------------------------------------

}

// End of QueryForm.java
