package atg.ui.repository;

import atg.ui.common.propeditor.FormComponent;

//-------------------------------------
/**
 * This interface is implemented by FormComponents that support the notion an
 * operator property.
**/

interface QueryFormComponent
  extends FormComponent
{
  /**
   *  RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/QueryFormComponent.java#3 $$Change: 1174377 $";

  //-------------------------------------

  String getOperator();

  //-------------------------------------

  void setOperator(String pOperator);

  //-------------------------------------

}

// End of QueryFormComponent.java
