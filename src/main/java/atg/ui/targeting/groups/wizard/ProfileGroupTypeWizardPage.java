package atg.ui.targeting.groups.wizard;

import atg.ui.bizui.wizard.TypeWizardPage;
import atg.ui.common.wizard.Wizard50ContentPanel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.repository.model.RepositoryViewNode;

//------------------------------------------------------------------------------

public class ProfileGroupTypeWizardPage
  extends    TypeWizardPage
{
  //----------------------------------------------------------------------------

  // CLASS VERSION

  /**
   * Product and version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/wizard/ProfileGroupTypeWizardPage.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------

  // INSTANCE VARIABLES

  private RepositoryNode mDefaultProfileRepository;

  /**
   * The first profile repository and its default profile type are worked out once, when the
   * content panel is set.
   */
  private String mDefaultProfileType;

  private boolean mProfileHasSubtypes = false;

  /**
   * Makes sure the default selection is applied only the first time the page is shown, so a later
   * choice by the user is kept.
   */
  private boolean mInitialized = false;

  //----------------------------------------------------------------------------

  // METHODS

  // Constructors

  public ProfileGroupTypeWizardPage()
  {
    super();
    setTitle("profileTypePage");
  }

  //----------------------------------------------------------------------------

  // TypeWizardPage overrides

  public void setContentPanel (Wizard50ContentPanel pPanel)
  {
    super.setContentPanel(pPanel);
    // The subtype check needs the project model, which becomes available through the content
    // panel.
    profileCheckSubtypes();
  }

  //----------------------------------------------------------------------------

  // Skip this page unless there are subtypes of profiles.

  public boolean getSkipPage()
  {
    GroupWizard wizard = (GroupWizard)getWizard();
    // The page is shown only for a profile group whose default type has subtype views; otherwise
    // the defaults are enough.
    return (!wizard.creatingProfileGroup() || !mProfileHasSubtypes);
  }

  //----------------------------------------------------------------------------

  // Initialize the TypeTree component with the default Profile repository when
  // first displayed.

  public void pageShown()
  {
    if (!mInitialized)
    {
      setSelectedRepository(mDefaultProfileRepository,
                            new String[] {mDefaultProfileType});
      mInitialized = true;
    }

    super.pageShown();
  }

  //----------------------------------------------------------------------------

  // If Profile subtypes exist, continue to function like TypeWizardPage.
  // Otherwise, provide the default Profile repository name.

  public String getRepositoryPathname()
  {
    // Without subtypes the page is never shown, so the defaults are returned in place of anything
    // the user might have picked.
    return (mProfileHasSubtypes ? super.getRepositoryPathname() :
            mDefaultProfileRepository.getRepositoryName());
  }

  //----------------------------------------------------------------------------

  // If Profile subtypes exist, continue to function like TypeWizardPage.
  // Otherwise, provide the default Profile view name.

  public String getRepositoryViewName()
  {
    return (mProfileHasSubtypes ? super.getRepositoryViewName() :
            mDefaultProfileRepository.getDefaultView());
  }

  //----------------------------------------------------------------------------

  // PRIVATE METHODS

  private void profileCheckSubtypes()
  {
    RepositoryClient repositoryClient =
      (RepositoryClient)getProjectModel().getTool("repositoryClient");
    RepositoryNode[] repositories =
      repositoryClient.listProfileRepositories();

    // Use the first profile repository and check whether the view of the
    // default profile type has any subtype views.

mDefaultProfileRepository = repositories[0];
    // When there is no default profile type, the subtypes flag stays false and the defaults are
    // used.
    mDefaultProfileType = repositoryClient.getDefaultProfileType();
    if (mDefaultProfileType != null)
    {
      RepositoryViewNode[] views = mDefaultProfileRepository.getViews();
      for (int index = 0; index < views.length; index++)
      {
        if (mDefaultProfileType.equals(views[index].getName()))
        {
          RepositoryViewNode[] children = views[index].getViews();
          // Only the view whose name matches the default type counts, and the search stops at the
          // first match even when that view has no children.
          if (children != null && children.length > 0)
            mProfileHasSubtypes = true;

          return;
        }
      }
    }
  }

  //----------------------------------------------------------------------------
}
