/*
 * Shows the targeter registry as a table, with BasicTargetingExplorer building the table. This
 * class supplies only the header text and the cell renderer, and ContentTargeterTask creates it as
 * its content panel.
 */
package atg.ui.targeting.targeters.task;

import atg.ui.common.model.ProjectModel;
import atg.ui.common.registry.explorer.RegistryTreeObjectTableCellRenderer;
import atg.ui.targeting.common.task.BasicTargetingExplorer;

//-------------------------------------
/**
 * The ContentTargeterExplorer shows all the repository targeters.
 * 
 */
public class ContentTargeterExplorer extends BasicTargetingExplorer
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/task/ContentTargeterExplorer.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constructors
  //-------------------------------------

  public ContentTargeterExplorer(ProjectModel pProjectModel, String pRegistryName)
  {
    // The project model and registry name pass unchanged to the base explorer.
    super (pProjectModel, pRegistryName);
  } 

  //-----------------------------------------
  /**
   * Return the table header
   */
  protected String getTableHeader()
  {
    // The header text is looked up under the targeterTableHeaderFormat key in the shared targeter
    // task resources.
    return TARGETER_TASK_RESOURCES.getString("targeterTableHeaderFormat");
  }

  //-----------------------------------------
  /**
   * Return the renderer used by the table
   */
  protected RegistryTreeObjectTableCellRenderer getTableRenderer()
  {
    // Each call returns a new renderer, which picks icons by tree object type and clears tooltips.
    return new ContentTargeterTableCellRenderer();
  }
}
