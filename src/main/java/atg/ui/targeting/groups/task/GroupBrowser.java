/*
 * Customizes the targeting registry browser for profile and content groups by keeping two flags
 * and adding duplicate-name checks and cache flushing. acceptPickerInput stores the wizard's
 * profile-or-content choice in mCreatingProfileGroup, which creatingProfileGroup exposes to
 * GroupTask when it builds the new group's configuration. renameItem notes whether the renamed
 * item is a profile group so getRenameWizardHelpID can return the matching help key. After a
 * successful deletion or rename, and after every creation, the repository client's cached item
 * descriptors are flushed. checkItemCreatability also rejects a name already listed as a group in
 * the target repository.
 */
package atg.ui.targeting.groups.task;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.registry.interim.RegistryPicker60;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.targeting.common.task.BasicTargetingBrowser;
import atg.ui.targeting.groups.registry.ProfileGroupRegistryTreeObject;
import atg.ui.targeting.groups.wizard.GroupWizard;

import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

//------------------------------------------------------------------------------

public class GroupBrowser
  extends    BasicTargetingBrowser
{
  //----------------------------------------------------------------------------

  // CLASS VERSION

  /**
   * Product and version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/task/GroupBrowser.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------

  // INSTANCE VARIABLES

  // Local

  private boolean mCreatingProfileGroup;

  /**
   * Set by renameItem on every rename and read only by getRenameWizardHelpID.
   */
  private boolean mRenamingProfileGroup;

  //----------------------------------------------------------------------------

  // METHODS

  // Constructors

  public GroupBrowser (String        pRegistryName,
                       GroupTask pComponent)
  {
    super(pRegistryName, pComponent);
  }

  //----------------------------------------------------------------------------

  // BasicRegistryBrowser method overrides

  protected boolean acceptPickerInput (RegistryPicker60 pPicker,
                                       String           pResult)
  {
    // Only a GroupWizard carries the profile-or-content choice; any other picker leaves the flag
    // as it was.
    if (pPicker instanceof GroupWizard)
    {
      // Captured before delegating, so the flag is already set when super.acceptPickerInput runs.
      mCreatingProfileGroup =
        ((GroupWizard)pPicker).creatingProfileGroup();
    }

    return super.acceptPickerInput(pPicker, pResult);
  }

  //----------------------------------------------------------------------------

  protected void postItemDeletion (RegistryTreeObject pItem,
                                   boolean            pStatus)
  {
    super.postItemDeletion(pItem, pStatus);
    // Flush only when the deletion succeeded; a failed deletion leaves the cache alone.
    if (pStatus)
      flushCachedDescriptors();
  }

  //----------------------------------------------------------------------------

  public void renameItem (RegistryTreeObject pItem)
  {
    // Set before super.renameItem so any help lookup made during the rename sees the right group
    // kind.
    mRenamingProfileGroup =
      (pItem instanceof ProfileGroupRegistryTreeObject);
    super.renameItem(pItem);
  }

  //----------------------------------------------------------------------------

  protected void postItemRename (RegistryTreeObject pOldItem,
                                 RegistryTreeObject pNewItem,
                                 boolean            pStatus)
  {
    super.postItemRename(pOldItem, pNewItem, pStatus);
    if (pStatus)
      flushCachedDescriptors();
  }

  //----------------------------------------------------------------------------

  protected void itemCreated (RegistryTreeObject pItem)
  {
    super.itemCreated(pItem);
    // Unlike deletion and rename, creation flushes unconditionally.
    flushCachedDescriptors();
  }

  //----------------------------------------------------------------------------

  public boolean checkItemCreatability (String pPath)
  {
    boolean        canCreate = super.checkItemCreatability(pPath);
    if (!canCreate)
      return false;

    // With no repository pathname there is nothing to compare against, so the superclass answer
    // (true at this point) stands.
    if (getRepositoryPathname() == null)
      return canCreate;

    try
    {
      RepositoryClient repClient =
        (RepositoryClient)getProjectModel().getTool("repositoryClient");
      RepositoryNode   repNode =
        repClient.getRepository(getRepositoryPathname());
      // Names of the groups the repository already holds, looked up by the repository node's name.
      String[]         groupNames =
        repClient.listRepositoryGroupsByName(repNode.getName());

      // A null list means no known groups, so creation is allowed.
      if (groupNames == null)
        return canCreate;
      else
      {
        // Takes the last path segment as the group name: "/groups/Shoppers" gives slash 7 and name
        // "Shoppers"; a path with no slash gives -1 and the whole path.
        int    slash = pPath.lastIndexOf("/");
        String name = pPath.substring(slash + 1);

        for (int i = 0; i < groupNames.length; i++)
        {
          // Exact, case-sensitive match; "shoppers" would not collide with "Shoppers".
          if (groupNames[i].equals(name))
          {
            String message =
              MessageFormat.format(
                GROUP_TASK_RESOURCES.getString("createDupGroupErrorMsg"),
                name, repNode.getName());

            // The user is told which name clashed in which repository before creation is refused.
            DevOptionPane.showMessageDialog(
              getDialogFrame(), message,
              getResourceString("errorTitle"), JOptionPane.ERROR_MESSAGE);

            return false;
          }
        }

        return canCreate;
      }
    } catch (Exception exc)
    {
      // Any failure during the lookup falls back to the superclass answer, which is true here.
      return canCreate;      // Don't prevent user from creating group.
    }
  }

  //----------------------------------------------------------------------------

  // GroupBrowser methods

  public boolean creatingProfileGroup ()
  {
    return mCreatingProfileGroup;
  }

  //--------------------------------------

  private void flushCachedDescriptors ()
  {
    // Uses the same "repositoryClient" tool key as checkItemCreatability.
    RepositoryClient repClient =
      (RepositoryClient)getProjectModel().getTool("repositoryClient");
    repClient.flushCachedItemDescriptors();
  }

  //----------------------------------------------------------------------------

  // BasicRegistryBrowser overrides

  protected RegistryPicker60 createTargetingWizard (Frame pFrame,
                                                  ProjectModel pModel)
  {
    // Supplying a GroupWizard here is what lets acceptPickerInput read the profile-or-content
    // choice.
    return new GroupWizard(pFrame, pModel);
  }

  protected String getRenameWizardHelpID()
  {
    // The help key depends on the kind of the item most recently passed to renameItem.
    return (mRenamingProfileGroup ?
            "profileGroupRenameGroupHelpURL" : "contentGroupRenameGroupHelpURL");
  }

  //----------------------------------------------------------------------------

  // TargetingBrowser overrides

  protected DevResourceBundle getBrowserResources ()
  {
    // The browser draws its strings from the wizard resource bundle rather than the task bundle.
    return GROUP_WIZARD_RESOURCES;
  }

  //----------------------------------------------------------------------------
}
