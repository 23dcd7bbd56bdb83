// Stand-in for the desktop client framework's component tools: a wizard creating components.
package atg.ui.component.wizard;

import atg.nucleus.ConfigurationState;
import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.wizard.DefaultWizardPage;
import atg.ui.component.MultipleConfigurationStateSaver;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.document.DocumentLayout;
import java.awt.Frame;

/**
 * A wizard making new components: pages fill configuration states, Finish saves them with the
 * {@link MultipleConfigurationStateSaver} in the target folder.
 */
public abstract class ComponentWizard extends atg.ui.common.wizard.Wizard50 {
  private Class mComponentClass;
  private ComponentTreeObject mFolder;
  private MultipleConfigurationStateSaver mSaver;
  private ComponentTreeObject mSaved;

  /** A wizard over the main window and the global project model. */
  public ComponentWizard() {
    super(DevApp.getMainFrame(), DevApp.getGlobalApp() == null ? null : DevApp.getGlobalApp().getProjectModel());
  }

  /** A wizard over a frame. */
  public ComponentWizard(Frame pFrame, ProjectModel pModel) { super(pFrame, pModel); }

  /** Adds the pages (called before the wizard shows). */
  public abstract void addPages();

  /** The class of the component made. */
  public Class getComponentClass() { return mComponentClass; }

  /** Sets the class of the component made. */
  public void setComponentClass(Class pClass) { mComponentClass = pClass; }

  /** The folder the components go in. */
  public ComponentTreeObject getFolder() { return mFolder; }

  /** Sets the folder the components go in. */
  public void setFolder(ComponentTreeObject pFolder) { mFolder = pFolder; }

  /** A new configuration state of a class. */
  public ConfigurationState createConfigurationState(Class pClass) { return new ConfigurationState(pClass); }

  /** Sets the saver used at Finish. */
  public void setConfigurationStateSaver(MultipleConfigurationStateSaver pSaver) { mSaver = pSaver; }

  /** The saver used at Finish. */
  public MultipleConfigurationStateSaver getConfigurationStateSaver() { return mSaver; }

  /** Re-checks the wizard buttons. */
  public void updateButtons() { if (mContentPanel != null) mContentPanel.updateButtons(); }

  /** The component saved by the last run, or null. */
  public ComponentTreeObject getSavedComponent() { return mSaved; }

  /** Shows the wizard (pages added first); saves at Finish; returns the component saved, or null. */
  public ComponentTreeObject runWizard() {
    addPages();
    mContentPanel.showFirstPage();
    // packed, but at least the size the wizard set (setScaledWizardSize) and at most the screen
    java.awt.Dimension set = getSize();
    pack();
    java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    setSize(Math.max(set.width, Math.min(getWidth(), screen.width)), Math.max(set.height, Math.min(getHeight(), screen.height - 40)));
    atg.ui.common.UIUtilities.positionDialog(this);
    setVisible(true);
    if (!isOk() || mSaver == null) return null;
    try {
      mSaved = mSaver.save(DevApp.getMainFrame(), getProjectModel(), mFolder);
      if (mSaved != null && mSaver.isDisplayFileNames()) mSaver.displaySavedFileNames();
    } catch (atg.security.SecurityException e) {
      atg.ui.common.DevSecurityDialog.showSecurityDialog(this, e);
    }
    return mSaved;
  }

  /** A page of a component wizard, laid out by a {@link DocumentLayout}. */
  public class DefaultComponentWizardPage extends DefaultWizardPage {
    protected String mStem;

    /** A page named stem+title (its heading resource: stem+"Text"+title). */
    public DefaultComponentWizardPage(ComponentWizard pWizard, String pStem, String pTitle, int pFill, boolean pFirst) {
      super(pStem + pTitle);
      mStem = pStem;
      setLayout(new DocumentLayout());
      setWizard(pWizard);
    }

    /** A page of the enclosing wizard. */
    public DefaultComponentWizardPage(String pStem, String pTitle, int pFill, boolean pFirst) {
      this(ComponentWizard.this, pStem, pTitle, pFill, pFirst);
    }

    /** The wizard. */
    public ComponentWizard getComponentWizard() { return ComponentWizard.this; }

    /** Asks the wizard to re-check its buttons. */
    public void updateButtons() { if (mContentPanel != null) mContentPanel.updateButtons(); }
  }
}
