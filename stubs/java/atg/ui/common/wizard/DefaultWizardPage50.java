// Stand-in for the desktop client framework's wizards: one page of a wizard.
package atg.ui.common.wizard;

import atg.ui.common.DevApp;
import java.awt.Component;
import javax.swing.JPanel;

/**
 * A wizard page. Its name (constructor) is also its resource stem: the page title is the
 * resource <code>name + "Title"</code> (else the name). Pages may be skipped, are told when shown
 * and validate before the wizard moves on.
 */
public class DefaultWizardPage50 extends JPanel {
  protected Wizard50 mWizard50;
  protected Wizard50ContentPanel mContentPanel;
  private final String mPageName;
  private String mHelpID;
  private boolean mSkipPage;
  private Component mFirstField;

  /** A page with a name. */
  public DefaultWizardPage50(String pPageName) {
    mPageName = pPageName;
    setName(pPageName);
  }

  /** The page name. */
  public String getPageName() { return mPageName; }

  private String mTitleKey;

  /** The page title (of the title key, else of the page name). */
  public String getTitle() { return DevApp.getTaskResourceString(mTitleKey != null ? mTitleKey : mPageName, "Title"); }

  /** Sets the resource key of the title (key+"Title", else the key). */
  public void setTitle(String pTitleKey) { mTitleKey = pTitleKey; }

  /** The project model of the wizard, or null. */
  public atg.ui.common.model.ProjectModel getProjectModel() {
    if (mContentPanel != null) return mContentPanel.getProjectModel();
    return (mWizard50 != null) ? mWizard50.getProjectModel() : null;
  }

  /** Sets the wizard. */
  public void setWizard(Wizard50 pWizard) { mWizard50 = pWizard; }

  /** The wizard. */
  public Wizard50 getWizard() { return mWizard50; }

  /** Sets the wizard's content panel. */
  public void setContentPanel(Wizard50ContentPanel pPanel) { mContentPanel = pPanel; }

  /** The wizard's content panel. */
  public Wizard50ContentPanel getContentPanel() { return mContentPanel; }

  /** Sets the help ID. */
  public void setHelpID(String pHelpID) { mHelpID = pHelpID; }

  /** The help ID. */
  public String getHelpID() { return mHelpID; }

  /** Whether the wizard steps over this page. */
  public boolean getSkipPage() { return mSkipPage; }

  /** Sets whether the wizard steps over this page. */
  public void setSkipPage(boolean pSkip) { mSkipPage = pSkip; }

  /** The component focused when the page shows. */
  public void setFirstField(Component pComponent) { mFirstField = pComponent; }

  /** Called when the page is shown; focuses the first field. */
  public void pageShown() {
    if (mFirstField != null) mFirstField.requestFocusInWindow();
  }

  /** Whether the wizard may leave the page (pFinish: to finish). */
  public boolean validatePage(boolean pFinish) { return true; }
}
