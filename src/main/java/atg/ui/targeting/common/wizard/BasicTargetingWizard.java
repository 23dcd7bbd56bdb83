package atg.ui.targeting.common.wizard;

import atg.ui.bizui.wizard.TypeWizardPage;
import atg.ui.common.DevResourceBundleList;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.registry.explorer.RegistryExplorerTree;
import atg.ui.common.registry.interim.RegistryNameWizardPage60;
import atg.ui.common.registry.interim.RegistryPicker60;
import atg.ui.common.wizard.Wizard50;
import atg.ui.targeting.common.TargetingConstants;
import atg.xcl.XclContext;

import java.awt.Frame;

import javax.swing.tree.TreeCellRenderer;

/**
 * Pages are looked up by name from the subclass's wizard context in setup, so setup must run
 * before getPathname or the page getters.
 */
public abstract class BasicTargetingWizard extends Wizard50 implements
    RegistryPicker60, TargetingConstants {
  // CLASS CONSTANTS
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/wizard/BasicTargetingWizard.java#4 $$Change: 1179550 $";

  // INSTANCE VARIABLES
  // data for the wizard
  private XclContext mContext;

  // registry stem for selection of browse pathname
  private String mRegistryName;

  // the wizard pages
  private RegistryNameWizardPage60 mRegistryNamePage;
  /**
   * The page fields are null until setup, and the pass-through getters return null in that case.
   */
  private DescriptionWizardPage mDescriptionPage;
  private TypeWizardPage mTypeWizardPage;

  // resources
  private DevResourceBundleList mResources;

  // the registry picker stem
  private String mPickerStem;

  // CONSTRUCTORS
  public BasicTargetingWizard(Frame pFrame, ProjectModel pProjectModel) {
    // The wizard is not usable until setRegistryName, setPickerStem, setResources and then setup
    // have been called.
    super(pFrame, pProjectModel);
  }

  // PUBLIC METHODS
  // We pass this through from our wizard pages
  public String getDescription() {
    return mDescriptionPage != null ? mDescriptionPage.getDescription() : null;
  }

  public String getRepositoryPathname() {
    return mTypeWizardPage != null ? mTypeWizardPage.getRepositoryPathname()
        : null;
  }

  public String getRepositoryViewName() {
    return mTypeWizardPage != null ? mTypeWizardPage.getRepositoryViewName()
        : null;
  }

  // GETTER/SETTER METHODS
  protected DescriptionWizardPage getDescriptionWizardPage() {
    return mDescriptionPage;
  }

  protected TypeWizardPage getTypeWizardPage() {
    return mTypeWizardPage;
  }

  protected RegistryNameWizardPage60 getRegistryNameWizardPage() {
    return mRegistryNamePage;
  }

  // get the current context
  public XclContext getContext() {
    return mContext;
  }

  // set the registry name used by the registry name page
  public void setRegistryName(String pRegistryName) {
    mRegistryName = pRegistryName;
  }

  // allowed from registry picker interface, but ignored
  public void setCreateFolder(boolean pCreateFolder) {
  }

  /**
   * Rendering is left to the registry name page's own tree, so no renderer is exposed here.
   */
  public TreeCellRenderer getCellRenderer() {
    return null;
  }

  public void setCellRenderer(TreeCellRenderer pCellRenderer) {
    // this has no effect
  }

  /*
   * From RegistryPicker60.
   */
  public void setPickerStem(String pPickerStem) {
    mPickerStem = pPickerStem;
  }

  /*
   * This method is called by API users to set the current wizard resources
   * (e.g., error messages, wizard titles, etc.) for the current run of the
   * wizard. This need not be set when the wizard is created, but it should be
   * set before calling setup().
   */

  public void setResources(DevResourceBundleList pResources) {
    mResources = pResources;
  }

  /*
   * perform all the pre-wizard.getPathname() work
   */
  public void setup(String pDefaultPath, boolean pRename) {
    // make the wizard for this path
    createWizard(pDefaultPath);

    // set the wizard title
    setTitle(getWizardTitle());

    // find the wizard elements
    mContext = getWizardContext();
    // The context must contain elements named TypeWizardPage, DescriptionWizardPage and
    // RegistryNameWizardPage of these types, or setup fails with a cast or null error.
    mTypeWizardPage = (TypeWizardPage) mContext.getElement("TypeWizardPage");
    mTypeWizardPage.setWizard(this);
    mTypeWizardPage.setContentPanel(mContentPanel);
    mTypeWizardPage.setHelpID(getWizardHelpID());

    mDescriptionPage = (DescriptionWizardPage) mContext
        .getElement("DescriptionWizardPage");
    mDescriptionPage.setWizard(this);
    mDescriptionPage.setContentPanel(mContentPanel);
    mDescriptionPage.setHelpID(getWizardHelpID());

    mRegistryNamePage = (RegistryNameWizardPage60) mContext
        .getElement("RegistryNameWizardPage");

    // initialize the registry picker
    mRegistryNamePage.setRegistryName(mRegistryName);
    // The picker only names a new entry and does not create a model for it.
    mRegistryNamePage.setCreateModel(false);

    // The cast through Object is needed because the tree's declared type is not directly castable
    // to RegistryExplorerTree.
    RegistryExplorerTree tree = (RegistryExplorerTree) (Object) mRegistryNamePage
        .getTree();

    // Uses the registry name given before setup; changing it afterwards does not reach the tree.
    tree.initialize(getProjectModel(), mRegistryName);
    mRegistryNamePage.setPickerStem(mPickerStem);
    mRegistryNamePage.setResources(mResources);
    mRegistryNamePage.setWizard(this);
    mRegistryNamePage.setContentPanel(mContentPanel);
    mRegistryNamePage.setHelpID(getWizardHelpID());
  }

  /*
   * our wizard does not take help IDs.
   */

  public void setHelpID(String pHelpID) {
    // deliberate no-op
  }

  // shows the wizard and returns the chosen pathname
  public String getPathname() {
    // ask the subclass to add the pages it wants
    addPages();

    // do wizard initialization
    pack();
    UIUtilities.positionDialog(null, this);
    show();

    // Null means the wizard was dismissed or did not validate, so callers must treat null as
    // cancel.
    if (validateWizard()) {
      return mRegistryNamePage.getPathname();
    }

    return null;
  }

  // semantics not supported by this wizard
  public long getMaxInstances() {
    // -1 marks these values as unused by this wizard.
    return -1;
  }

  public long getExpirationTime() {
    return -1;
  }

  public boolean isInherit() {
    return false;
  }

  // PROTECTED METHODS
  /*
   * The following methods provide customization points for this class
   */

  // returns the title for this wizard
  protected abstract String getWizardTitle();

  // return the help ID for this wizard
  protected abstract String getWizardHelpID();

  // returns the base context for this wizard
  protected abstract XclContext getWizardContext();

  // adds the appropriate pages to the wizard, as extracted from the wizard
  // context for this app.
  protected abstract void addPages();
}
