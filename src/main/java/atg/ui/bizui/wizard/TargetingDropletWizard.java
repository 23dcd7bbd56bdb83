package atg.ui.bizui.wizard;

import atg.ui.common.DevApp;
import atg.ui.document.wizard.DropletWizard;

/**
 * The base of the wizards of the targeting servlet beans (first, for-each, random, range): their
 * pages pick a targeter, then write the output parameters and the sort order of the invocation.
 */
public abstract class TargetingDropletWizard extends DropletWizard {
  /** The title of the targeter list of the targeter selection pages. */
  public static final String TARGETERS = DevApp.getResourceString("TargetingWizardTargeters");

  /** Creates the wizard over the main window. */
  public TargetingDropletWizard() {
    super();
  }

  /** A page of a targeting wizard; its texts come from the wizard's resource stem. */
  public class TargetingDropletWizardPage extends DropletWizardPage {
    /** A page titled by the resource stem+title; pFill and pFirst as for any droplet wizard page. */
    public TargetingDropletWizardPage(String pStem, String pTitle, int pFill, boolean pFirst) {
      // The enclosing wizard instance becomes the page's wizard, so a page can only be created
      // through a wizard instance.
      super(TargetingDropletWizard.this, pStem, pTitle, pFill, pFirst);
    }
  }
}
