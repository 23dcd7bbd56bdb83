/*
 * Group creation wizard that adds a profile-or-content choice page and a profile type page to the
 * basic targeting wizard. setup fetches both pages from the XCL context built from
 * WIZARD_TEMPLATE, links them to this wizard and its content panel, and gives them the default
 * help ID. The choice page's selection then drives creatingProfileGroup, which decides whether the
 * repository path and view come from the profile type page or the superclass. setup must run
 * before creatingProfileGroup, setHelpID, the repository getters or addPages, all of which use the
 * page fields it fills.
 */
package atg.ui.targeting.groups.wizard;

import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.wizard.BasicTargetingWizard;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.Frame;

//------------------------------------------------------------------------------

public class GroupWizard
  extends    BasicTargetingWizard
{
  //----------------------------------------------------------------------------

  // CLASS VERSION

  /**
   * Product and version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/wizard/GroupWizard.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------

  // CONSTANTS

  private static final XclTemplate WIZARD_TEMPLATE =
    Xuill.getTemplate("atg.ui.targeting.groups.wizard.GroupWizardTemplate");

  //----------------------------------------------------------------------------

  // INSTANCE VARIABLES

  // XCL elements

  private GroupChoiceWizardPage mGroupChoicePage;

  /**
   * Filled by setup from the XCL context element "ProfileGroupTypeWizardPage".
   */
  private ProfileGroupTypeWizardPage mProfileTypePage;

  //----------------------------------------------------------------------------

  // METHODS

  // Constructors

  public GroupWizard (Frame        pFrame,
                             ProjectModel pModel)
  {
    super(pFrame, pModel);
  }

  //----------------------------------------------------------------------------

  // GroupWizard methods

  public boolean creatingProfileGroup ()
  {
    // Throws NullPointerException if called before setup has set mGroupChoicePage.
    return mGroupChoicePage.isProfileGroupSelected();
  }

  //----------------------------------------------------------------------------

  // XclWizard method overrides

  public void setup (String pDefaultPath, boolean pRename)
  {
    // The superclass runs first, so the context and mContentPanel that the following lines use are
    // already in place.
    super.setup(pDefaultPath, pRename);

    // Initialize elements

    // Choice page
    mGroupChoicePage =
      (GroupChoiceWizardPage)getContext().getElement("GroupChoiceWizardPage");
    // The choice page's buttons reach back through getWizard to update this wizard's help ID.
    mGroupChoicePage.setWizard(this);
    mGroupChoicePage.setContentPanel(mContentPanel);
    // Both pages start with the profile group help key from getWizardHelpID.
    mGroupChoicePage.setHelpID(getWizardHelpID());

    // Profile repository page
    mProfileTypePage =
      (ProfileGroupTypeWizardPage)
      getContext().getElement("ProfileGroupTypeWizardPage");
    mProfileTypePage.setWizard(this);
    mProfileTypePage.setContentPanel(mContentPanel);
    mProfileTypePage.setHelpID(getWizardHelpID());
  }

  //----------------------------------------------------------------------------

  public String getRepositoryPathname ()
  {
    // Profile groups take their repository from the profile type page; content groups keep the
    // superclass answer.
    if (creatingProfileGroup())
      return mProfileTypePage.getRepositoryPathname();
    else
      return super.getRepositoryPathname();
    }

  //----------------------------------------------------------------------------

  public String getRepositoryViewName ()
  {
    if (creatingProfileGroup())
      return mProfileTypePage.getRepositoryViewName();
    else
      return super.getRepositoryViewName();
  }

  //----------------------------------------------------------------------------

  // RegistryPicker60 method overrides

  /**
   * Passes the help ID on to every page of the wizard.
   */
  public void setHelpID (String pHelpID)
  {
    // Fans the ID out to all five pages, including the three supplied by the superclass.
    mGroupChoicePage.setHelpID(pHelpID);
    mProfileTypePage.setHelpID(pHelpID);
    getTypeWizardPage().setHelpID(pHelpID);
    getDescriptionWizardPage().setHelpID(pHelpID);
    getRegistryNameWizardPage().setHelpID(pHelpID);
  }

  //----------------------------------------------------------------------------

  // RegistryWizard overrides

  protected String getWizardTitle ()
  {
    return GROUP_WIZARD_RESOURCES.getString("newRegistryPickerTitle");
  }

  //--------------------------------------

  protected String getWizardHelpID()
  {
    // The default help key is the profile group one until a choice page button changes it.
    return "profileGroupNewGroupHelpURL";
  }

  //--------------------------------------

  protected XclContext getWizardContext ()
  {
    return WIZARD_TEMPLATE.createContext();
  }

  //--------------------------------------

  protected void addPages()
  {
    // Page order: group kind choice first, then name, description, content type and profile type;
    // the two type pages may skip themselves depending on the choice.
    mContentPanel.addPage(mGroupChoicePage);
    mContentPanel.addPage(getRegistryNameWizardPage());
    mContentPanel.addPage(getDescriptionWizardPage());
    mContentPanel.addPage(getTypeWizardPage());
    mContentPanel.addPage(mProfileTypePage);
  }

  //----------------------------------------------------------------------------
}
