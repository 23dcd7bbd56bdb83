/*
 * Task that opens the group registry and ties together the browser, explorer and editors. It
 * creates a GroupBrowser wired to the explorer and uses that browser's creatingProfileGroup flag
 * to build either a profile group or a content group configuration. Opening an item chooses a
 * GroupEditorTask for profile or content groups and a generic registry editor otherwise. Segments
 * are always opened read-only, after a notice to the user.
 */
package atg.ui.targeting.groups.task;

import atg.nucleus.ConfigurationState;
import atg.service.registry.RegistryTreeObject;
import atg.targeting.DynamicContentGroup;
import atg.targeting.DynamicProfileGroup;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.registry.RegistryItemEditorTask;
import atg.ui.common.registry.interim.RegistryBrowser60;
import atg.ui.hub.task.TransientTask;
import atg.ui.targeting.common.task.BasicTargetingTask;
import atg.ui.targeting.groups.editor.GroupEditorTask;
import atg.ui.targeting.groups.registry.ContentGroupRegistryTreeObject;
import atg.ui.targeting.groups.registry.ProfileGroupRegistryTreeObject;
import atg.ui.targeting.groups.registry.SegmentRegistryTreeObject;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

//------------------------------------------------------------------------------

public class GroupTask
  extends    BasicTargetingTask
{
  //----------------------------------------------------------------------------

  // CLASS VERSION

  /**
   * Product and version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/task/GroupTask.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------

  // METHODS

  // Constructors

  public GroupTask()
  {
    // The first argument is the task name and the second the Nucleus path of the group registry
    // this task browses.
    super("RepositoryGroups", "/atg/registry/GroupRegistry");
  }

  //----------------------------------------------------------------------------

  // TransientTask method overrides

  protected String getTaskHelpID()
  {
    return "targetingGroupsTaskHelpURL";
  }

  //----------------------------------------------------------------------------

  // TransientDockableTask method overrides

  protected DevResourceBundle getTaskResources ()
  {
    return GROUP_TASK_RESOURCES;
  }

  //----------------------------------------------------------------------------

  // BasicRegistryTask method overrides

  protected ConfigurationState createTargetingState()
    throws IntrospectionException
  {
    // Assumes getBrowser returns the GroupBrowser built by createBrowser; any other browser type
    // would throw ClassCastException. The flag holds the wizard choice stored by
    // GroupBrowser.acceptPickerInput.
    boolean isProfileGroup =
      ((GroupBrowser)getBrowser()).creatingProfileGroup();

    if (isProfileGroup)
      return DynamicProfileGroup.createGroupConfiguration();
    else
      return DynamicContentGroup.createGroupConfiguration();
  }

  //----------------------------------------------------------------------------

  // TargetingTask overrides

  protected Component createContentPanel()
  {
    return new GroupExplorer(getProjectModel(), getRegistryName());
  }

  //----------------------------------------------------------------------------

  protected TransientTask createEditorTask (RegistryTreeObject pItem,
                                            boolean pEdit)
  {
    // Both group kinds use GroupEditorTask, reached through different constructors by the casts;
    // any other item gets the generic editor keyed by its path.
    if (pItem instanceof ProfileGroupRegistryTreeObject)
      return
        new GroupEditorTask(
          this, (ProfileGroupRegistryTreeObject)pItem, getSourceModel(),
          pEdit);
    else if (pItem instanceof ContentGroupRegistryTreeObject)
      return
        new GroupEditorTask(
          this, (ContentGroupRegistryTreeObject)pItem, getSourceModel(),
          pEdit);
    else
      return new RegistryItemEditorTask(this, pItem.getPathname(), pEdit);
  }

  //----------------------------------------------------------------------------

  // BasicRegistryTask overrides

  protected RegistryBrowser60 createBrowser()
  {
    // The explorer is attached to the browser here so the two share selection context.
    GroupBrowser component =
      new GroupBrowser(getRegistryName(), this);
    component.setExplorer(getExplorer());
    return component;
  }

  //----------------------------------------------------------------------------

  protected void openTargetingComponent(RegistryTreeObject pItem, boolean pEdit)
  {
    // Segments get an information dialog and are then opened read-only, whatever pEdit asked for.
    if (pItem instanceof SegmentRegistryTreeObject)
    {
      String textmsg = MessageFormat.format(getResourceString("openSegmentError"),
                                            new Object[]{pItem.getDisplayName()});
      String title = getResourceString("openTargetingItemTitle");
      DevOptionPane.showMessageDialog(getContentPanel(), textmsg, title, JOptionPane.INFORMATION_MESSAGE);

      // pEdit is replaced with false, so a segment is never opened for editing.
      super.openTargetingComponent(pItem, false);
    } else
      super.openTargetingComponent(pItem, pEdit);
  }

  //----------------------------------------------------------------------------
}
