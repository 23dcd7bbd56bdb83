package atg.ui.targeting.groups.wizard;

import atg.ui.bizui.wizard.TypeWizardPage;

//------------------------------------------------------------------------------

public class ContentGroupTypeWizardPage
  extends    TypeWizardPage
{
  //----------------------------------------------------------------------------

  // CLASS VERSION

  /**
   * Product and version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/wizard/ContentGroupTypeWizardPage.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------

  // METHODS

  //----------------------------------------------------------------------------

  /**
   * Returns <code>true</code> if this page should be skipped
   * during wizard operations.
   * @return a <code>boolean</code> value
   */
  public boolean getSkipPage()
  {
    // The content type page is skipped when a profile group is being created, since profile groups
    // use their own type page.
    GroupWizard wizard = (GroupWizard)getWizard();
    return wizard.creatingProfileGroup();
  }

  //----------------------------------------------------------------------------
}
