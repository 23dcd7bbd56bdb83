/*
 * Abstract base for task panels: subclasses build their content in createPanes and implement
 * startTask, stopTask and shutdown. setProjectModel drives the lifecycle. A different model clears
 * all child components and, when non-null, resolves the repository client from it before calling
 * createPanes, so subclasses can rely on mModel and mRepositoryClient there. The menu and toolbar
 * hooks return null or do nothing until a subclass overrides them.
 */
package atg.ui.bizui;

import atg.ui.common.DevActionSet;
import atg.ui.common.DevApp;
import atg.ui.common.DevMenu;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.hub.task.TransientTaskManager;
import atg.ui.repository.model.RepositoryClient;
import atg.xcl.XclContext;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public abstract class TaskPanel extends JPanel {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TaskPanel.java#3 $$Change: 1174377 $";

  public static String CONTENT_SOURCE = DevApp.getResourceString("pccContentSource");

  /**
   * Split-pane sizes read from resources for subclasses in this package to use.
   */
  static final Dimension RIGHT_PREF_SIZE = DevApp.getResourceSize("pccSplitPaneRightPrefSize");
  static final Dimension LEFT_PREF_SIZE = DevApp.getResourceSize("pccSplitPaneLeftPrefSize");

  static final Dimension RIGHT_MIN_SIZE = DevApp.getResourceSize("pccSplitPaneRightMinSize");
  static final Dimension LEFT_MIN_SIZE = DevApp.getResourceSize("pccSplitPaneLeftMinSize");

  protected ProjectModel mModel;  
  protected TransientTaskManager mTransientTaskManager;
  protected RepositoryClient mRepositoryClient;

  /**
   * Help text stored by setHelpText and returned by getHelpText; null until set.
   */
  String mHelpText;


  public TaskPanel() {
    // BorderLayout for the content, and false turns off double buffering for this panel.
    super(new BorderLayout(), false);
    setBorder(UIUtilities.createGeneralPaneBorder());
    setPreferredSize(new Dimension(300, 200));
  }

  // --------------------------------------------------------------------
  // Task Panel methods
  // --------------------------------------------------------------------

  protected abstract void createPanes();

  void destroyPanes() {
    removeAll();
  }

  /**
   * The same model reference does nothing, so repeated calls do not rebuild the panes. null clears
   * the panes but keeps the earlier mRepositoryClient.
   */
  public synchronized void setProjectModel(ProjectModel pModel) {
    if (mModel != pModel) {
      mModel = pModel;
      destroyPanes();
      if(pModel != null) {
        mRepositoryClient = (RepositoryClient) mModel.getTool("repositoryClient");
        createPanes();
      }
    }
  }

  public ProjectModel getProjectModel() {
    return mModel;
  }

  // TaskPanels can provide help text, which is obtained via this method.
  public String getHelpText() {
    return mHelpText;
  }
  
  public void setTransientTaskManager(TransientTaskManager pTransientTaskManager) {
    mTransientTaskManager = pTransientTaskManager;
  }
  
  public TransientTaskManager getTransientTaskManager() {
    return mTransientTaskManager;
  }
  
  public void setHelpText(String pTitle) {
    mHelpText = pTitle;
  }

  public XclContext getMenuDefinition() {
    return null;
  }

  public DevActionSet getMenuBar() {
    return null;
  }

  public DevActionSet getToolBar() {
    return null;
  }

  public void insertFileMenu(DevMenu pMenu) {
    // in general, file menu does not need to be overridden
  }

  public void insertEditMenu(DevMenu pMenu) {
    // in general, edit menu does not need to be overridden
  }

  public void insertViewMenu(DevMenu pMenu) {
    // in general, view menu does not need to be overridden
  }

  public void insertHelpMenu(DevMenu pMenu) {
    // in general, help menu does not need to be overridden
  }

  public abstract void startTask();

  public abstract boolean stopTask();

  public abstract boolean shutdown();

} // end TaskPanel
