/*
 * Opens a repository item creation dialog for a role and ties the new item to a parent
 * organization by writing that node into its relativeTo property during validation. The static
 * factory builds the dialog under a busy indicator and applies the size and location recorded from
 * an earlier dialog. It then shows the dialog, records its final size and location, and returns
 * the creator only when the user confirmed.
 */
package atg.ui.userdirectory.admin;

import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.RepositoryItemCreator;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.Frame;
import java.util.Map;

public class OrganizationalRoleCreator
  extends RepositoryItemCreator
{
  /** 
   * Class custom version
   **/
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/OrganizationalRoleCreator.java#3 $$Change: 1174377 $";

  /**
   * Organization node written into the new role's relativeTo property each time validatePicker
   * runs.
   */
  RepositoryItemNode mParentOrganizationNode;

  public OrganizationalRoleCreator(Frame pParent,
                                   ProjectModel pModel,
                                   String pRepositoryName,
                                   String[] pViews,
                                   int pOptions,
                                   String pFolderPath,
                                   Map pSingleBeanComponents,
                                   RepositoryItemState pState,
                                   RepositoryItemNode pParentOrganizationNode)
  {
    super(pParent, pModel, pRepositoryName, pViews, pOptions, pFolderPath,
          pSingleBeanComponents, pState);
    mParentOrganizationNode = pParentOrganizationNode;
  }

  public boolean validatePicker()
  {
    // relativeTo is set before the base validation runs, so that validation already sees the
    // parent organization; the value stays set even if validation fails.
    RepositoryItemState newRole = getRepositoryItemState();

    // the new role is relative to the parent organization
    newRole.setPropertyValue("relativeTo", mParentOrganizationNode);

    return super.validatePicker ();
  }

  public static OrganizationalRoleCreator 
    createOrganizationalRole(Frame pParent, 
			     ProjectModel pModel,
                             String pRepositoryName,
                             String[] pViews,
                             int pOptions,
                             String pFolderPath,
                             Map pSingleBeanComponents,
                             RepositoryItemState pState,
			     RepositoryItemNode pParentOrganizationNode)
  {
    // Show the busy state while the creator is built...

    UIUtilities.startBusyOperation(pParent);

    // Run the creator...

    OrganizationalRoleCreator creator = null;
    // The finally block ends the busy state even when construction or positioning throws; the
    // exception then propagates, and show is never reached.
    try
    {
      creator =
        new OrganizationalRoleCreator(pParent, pModel, pRepositoryName, pViews,
                                      pOptions, pFolderPath,
                                      pSingleBeanComponents, pState, 
                                      pParentOrganizationNode);

      // set size and position it
      creator.setSize(getRecordedSize());
      // Reuses the last recorded location; on the first use, with nothing recorded yet,
      // positionDialog places the dialog instead.
      if(getRecordedLocation() != null)
      {
        creator.setLocation(getRecordedLocation());
      }
      else
      {
        UIUtilities.positionDialog(creator);
      }
    } 
    finally
    {
      UIUtilities.endBusyOperation(pParent);
    }

    creator.show();

    // save position and size
    recordSize(creator.getSize());
    // Size and location are read after show returns, and the next creator built by this factory
    // reuses them.
    recordLocation(creator.getLocation());

    // return the creator if dialog was not cancelled
    if(creator.isOk())
      return creator;

    // A dialog that was not confirmed yields null, so callers must check the result before reading
    // the created item.
    return null;
  }
}
