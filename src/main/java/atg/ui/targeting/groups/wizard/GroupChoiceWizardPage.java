/*
 * Wizard page that chooses between a profile group and a content group through two radio buttons
 * supplied from outside. Each button, once set, switches the owning wizard's help ID to the help
 * key for its group kind. isProfileGroupSelected gives GroupWizard its choice, and the page
 * validates only once both buttons exist and one of them is selected.
 */
package atg.ui.targeting.groups.wizard;

import atg.ui.common.DevRadioButton;
import atg.ui.common.registry.interim.RegistryPicker60;
import atg.ui.common.wizard.DefaultWizardPage50;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//------------------------------------------------------------------------------

public class GroupChoiceWizardPage
  extends    DefaultWizardPage50
{
  //----------------------------------------------------------------------------

  // CLASS VERSION

  /**
   * Product and version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/wizard/GroupChoiceWizardPage.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------

  // INSTANCE VARIABLES

  private DevRadioButton mProfileGroupButton;

  /**
   * Assigned only through setContentGroupButton; null until then.
   */
  private DevRadioButton mContentGroupButton;

  //----------------------------------------------------------------------------

  // METHODS

  // Constructors

  public GroupChoiceWizardPage()
  {
    super("groupChoicePage");
  }

  //----------------------------------------------------------------------------

  public void setProfileGroupButton (DevRadioButton pButton)
  {
    mProfileGroupButton = pButton;
    // Each call adds another listener, so setting the same button twice would update the help ID
    // twice per click.
    mProfileGroupButton.addActionListener(new ActionListener(){
      public void actionPerformed (ActionEvent pEvent)
      {
        // The wizard may not be a RegistryPicker60; in that case the click leaves the help ID
        // unchanged.
        if (getWizard() instanceof RegistryPicker60)
        {
          RegistryPicker60 picker =
            (RegistryPicker60)getWizard();

          picker.setHelpID("profileGroupNewGroupHelpURL");
        }
      }});
  }

  //--------------------------------------

  public void setContentGroupButton (DevRadioButton pButton)
  {
    mContentGroupButton = pButton;
    mContentGroupButton.addActionListener(new ActionListener(){
      public void actionPerformed (ActionEvent pEvent)
      {
        if (getWizard() instanceof RegistryPicker60)
        {
          RegistryPicker60 picker =
            (RegistryPicker60)getWizard();

          picker.setHelpID("contentGroupNewGroupHelpURL");
        }
      }});
  }

  //----------------------------------------------------------------------------

  public boolean isProfileGroupSelected ()
  {
    // With no profile button set, the page reports content group.
    return
      (mProfileGroupButton == null ? false :
       mProfileGroupButton.isSelected());
  }

  //----------------------------------------------------------------------------

  public boolean validatePage (boolean pFinish)
  {
    // Both buttons must exist and one must be selected; with either button unset the page never
    // validates.
    if ((mProfileGroupButton != null) &&
        (mContentGroupButton != null) &&
        (mProfileGroupButton.isSelected() ||
         mContentGroupButton.isSelected()))
      return true;
    else
      return false;
  }

  //----------------------------------------------------------------------------
}
