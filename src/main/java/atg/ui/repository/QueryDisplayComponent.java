package atg.ui.repository;

import atg.ui.common.model.ProjectModel;

/**
 * QueryDisplayComponent interface
 *
 */

public interface QueryDisplayComponent
{
  /**
   * The version of this interface.
   **/
  @SuppressWarnings("unused")
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/QueryDisplayComponent.java#3 $$Change: 1174377 $";

//-------------------------------------
  /**
   * Initializes the display of the query results.
   **/
  public void initialize (ProjectModel pModel, String pQueryName);

  //---------------------------------------
  /**
   * Decide whether or not the component will implicitly refresh itself upon initialization.
   * @return boolean true if the component will re-fresh itself, false otherwise.
   **/
  public boolean refreshOnInitialization ();

//-------------------------------------
} // interface QueryDisplayComponent
