/*
 * Explorer panel for the groups registry that fills in two hooks of BasicTargetingExplorer: the
 * table header format, taken from the group task resources, and GroupTableCellRenderer, which
 * draws the rows with group icons.
 */
package atg.ui.targeting.groups.task;

import atg.ui.common.model.ProjectModel;
import atg.ui.common.registry.explorer.RegistryTreeObjectTableCellRenderer;
import atg.ui.targeting.common.task.BasicTargetingExplorer;

//------------------------------------------------------------------------------

public class GroupExplorer
  extends    BasicTargetingExplorer
{
  //----------------------------------------------------------------------------

  // CLASS VERSION

  /**
   * Product and version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/task/GroupExplorer.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------

  // METHODS

  // Constructors

  public GroupExplorer (ProjectModel pProjectModel,
                                   String       pRegistryName)
  {
    super(pProjectModel, pRegistryName);
  }

  //----------------------------------------------------------------------------

  // GroupExplorer overrides

  protected String getTableHeader ()
  {
    // Returns the raw format string; applying it is left to the superclass.
    return GROUP_TASK_RESOURCES.getString("groupTableHeaderFormat");
  }

  //----------------------------------------------------------------------------

  protected RegistryTreeObjectTableCellRenderer getTableRenderer ()
  {
    // A new renderer is built on each call.
    return new GroupTableCellRenderer();
  }

  //----------------------------------------------------------------------------
}
