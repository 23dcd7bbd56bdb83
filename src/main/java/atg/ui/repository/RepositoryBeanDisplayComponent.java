package atg.ui.repository;

import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.BeanDisplayComponent;

//-------------------------------------
/**
 * A BeanDisplayComponent that needs a project model and repository name
 * to be useful
**/

public interface RepositoryBeanDisplayComponent
  extends BeanDisplayComponent
{
  /**
   *  RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryBeanDisplayComponent.java#3 $$Change: 1174377 $";

  //-------------------------------------

  public void setProjectModel(ProjectModel pProjectModel);

  //-------------------------------------

  public void setRepositoryName(String pRepositoryName);

  //-------------------------------------

  public String getRepositoryName();

  //-------------------------------------

}

// End of RepositoryBeanDisplayComponent.java
