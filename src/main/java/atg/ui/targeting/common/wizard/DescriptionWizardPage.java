package atg.ui.targeting.common.wizard;

import atg.ui.common.DevTextArea;
import atg.ui.common.wizard.DefaultWizardPage50;

import javax.swing.SwingUtilities;

/**
 * Collects the free-text description for a new targeting component.
 */
public class DescriptionWizardPage extends DefaultWizardPage50 {
  // CLASS CONSTANTS
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/wizard/DescriptionWizardPage.java#3 $$Change: 1174377 $";

  // INSTANCE VARIABLES
  // our text area
  private DevTextArea mDescription;

  // CONSTRUCTORS
  public DescriptionWizardPage() {
    super("descriptionPage");
  }

  // PUBLIC METHODS
  public void setTextArea(DevTextArea pDescription) {
    mDescription = pDescription;
    // setTextArea must be called before pageShown, which uses the area without a null check.
    mDescription.setFont("defaultFont");
  }

  // GETTER/SETTER METHODS
  public String getDescription() {
    return mDescription != null ? mDescription.getText() : null;
  }

  /*
   * Select the description text, give it the focus and make the next button
   * the default button.
   */

  public void pageShown() {
    mDescription.selectAll();

    // Focus is requested later on the event thread so it lands after the page has finished being
    // shown.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        mDescription.requestFocus();
      }
    });

    // Pressing Enter in this page moves to the next page.
    mWizard50.getRootPane().setDefaultButton(mContentPanel.getNextButton());
    mContentPanel.updateButtons();
  }
}
