package atg.ui.targeting.common.task;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.service.registry.RegistryException;
import atg.service.registry.RegistryTreeObject;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.bizui.dcteditor.SourceMapModelImpl;
import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.HelpAction;
import atg.ui.common.UIUtilities;
import atg.ui.common.menu.ItemList;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.model.RegistryClient;
import atg.ui.common.registry.explorer.RegistryExplorerTask;
import atg.ui.common.registry.interim.RegistryBrowser60;
import atg.ui.hub.task.TransientTask;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.targeting.common.TargetingConstants;
import atg.ui.targeting.common.editor.BasicTargetingEditorTask;
import atg.ui.targeting.common.registry.BasicTargetingRegistryTreeObject;
import atg.ui.targeting.common.registry.RuleBasedRegistryTreeObject;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.text.MessageFormat;

import javax.swing.Action;

//--------------------------------------------------------------------------------
// CLASS: BasicTargetingTask 
//--------------------------------------------------------------------------------

/**
 * This task is the superclass of the task used to edit targeting components.
 * 
 * 
 * Do not instantiate this class directly. Use the subclasses instead.
 */

public abstract class BasicTargetingTask
  extends RegistryExplorerTask
  implements TargetingConstants, BasicTargetingTaskContext {
  // CLASS CONSTANTS
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/task/BasicTargetingTask.java#3 $$Change: 1174377 $";

  // INSTANCE VARIABLES
  private SourceMapModel mSourceModel;
  /**
   * Stays null until setProjectModel receives a non-null model; updateTargetingComponent then
   * returns false rather than writing.
   */
  private RegistryClient mRegistryClient;
  /**
   * May be null even with a project model, since it comes from the "repositoryClient" tool lookup;
   * createTargetingComponent then falls back to the given repository path.
   */
  private RepositoryClient mRepositoryClient;

  /*
   * presentation stuff
   */

  // the task menu template
  private static XclTemplate sMenuTemplate;

  // CONSTRUCTORS
  public BasicTargetingTask(String pTaskKey, String pRegistryName) {
    // The superclass is built before the task bundle is merged, so anything it reads from
    // getResources during construction will not see task-specific strings.
    super(pTaskKey, pRegistryName);

    // merge in the resources for this task
    getResources().insertBundle(getTaskResources());
  }

  // PUBLIC METHODS
  /*
   * standard UI stuff
   */
  public void destroy() {
    // Only the source model is released here; the registry and repository clients keep their
    // references until setProjectModel is called again.
    mSourceModel = null;

    super.destroy();
  }

  /**
   * This method initializes the task with a complete project environment.
   * 
   * @param pProjectModel
   *          The model containing the entire project environment
   */
  public void setProjectModel(ProjectModel pProjectModel) {
    super.setProjectModel(pProjectModel);

    // Reads back through the getter rather than using the argument, so the fields reflect whatever
    // the superclass actually stored.
    ProjectModel projectModel = getProjectModel();

    /*
     * If there is no project model, forget it.
     */

    if (projectModel == null)
      return;

    /*
     * save whatever's interesting from this connection
     */

    mSourceModel = new SourceMapModelImpl(projectModel);
    // These fields are only overwritten when a model is present; passing null leaves the previous
    // clients in place.
    mRegistryClient = projectModel.getRegistryClient();
    mRepositoryClient = (RepositoryClient) projectModel
        .getTool("repositoryClient");
  }

  /*
   * menu stuff
   */

  /**
   * Build the menu definition template for this task. Subclasses may override
   * this method to add additional menu details. They can either call this
   * method after superclass initialization or else completely override it for
   * total control of the menu definition.
   */
  protected void buildMenuDefinition(XclContext pContext) {
    // The template is static and loaded lazily once, shared by every instance and subclass of this
    // task.
    if (sMenuTemplate == null)
      sMenuTemplate = Xuill.getTemplate("atg.ui.targeting.common.task.BasicTargetingTaskMenu");

    // add in our resources
    if (getTaskResources() != null)
      pContext.addBundle(getTaskResources().getBundle());

    // build the basic menu
    super.buildMenuDefinition(pContext);

    // build the custom menu
    sMenuTemplate.buildContext(pContext);

    // remove the owner, ACL and duplicate actions added by the basic menu
    // builder, which this task does not use
    ItemList menuBar = (ItemList) pContext.getElement("MenuBar");
    // Assumes the basic menu builder created a "file" menu with ItemActions and FolderActions
    // groups; a missing group throws NullPointerException here.
    ItemList fileMenu = (ItemList) menuBar.getItem("file");

    fileMenu.getGroup("ItemActions").getItems().remove("SetItemOwner");
    fileMenu.getGroup("ItemActions").getItems().remove("SetItemAcl");
    fileMenu.getGroup("FolderActions").getItems().remove("SetFolderOwner");
    fileMenu.getGroup("FolderActions").getItems().remove("SetFolderAcl");
    fileMenu.getGroup("ItemActions").getItems().remove("DuplicateItem");

    // identify UITool for help
    HelpAction help = (HelpAction) pContext.getElement("Help");
    // Requires the superclass menu to define a "Help" element of type HelpAction.
    help.setHelpID(getTaskHelpID());
  }

  /**
   * Build and return the list of item actions used to build the task's context
   * menu.
   * 
   * @return An array of actions
   */
  protected Action[] getItemActions() {
    XclContext menuDefinition = getMenuDefinition();

    // The null entry is a separator position between rename and the description action.
    return new Action[] {
        (Action) menuDefinition.getElement("DeleteItem"),
        (Action) menuDefinition.getElement("RenameItem"),
        null,
        (Action) menuDefinition.getElement("EditTargetingDescription") };
  }

  protected void doOpenItem(RegistryTreeObject pItem, boolean pEdit) {
    openTargetingComponent(pItem, pEdit);
  }

  /**
   * The description action is enabled only when the task is editable and a row is selected, so
   * editDescription can rely on a selection existing.
   */
  protected void updateActionStatus() {
    super.updateActionStatus();

    RegistryTreeObject item = getExplorer().getTable()
        .getSelectedRegistryTreeObject();
    boolean canEditDescription = isEditable() && item != null;

    XclContext ctx = getMenuDefinition();
    ((Action) ctx.getElement("EditTargetingDescription"))
        .setEnabled(canEditDescription);
  }

  /**
   * Assumes the selected object is a BasicTargetingRegistryTreeObject and the browser is a
   * BasicTargetingBrowser; other types fail with ClassCastException.
   */
  public void editDescription() {
    BasicTargetingRegistryTreeObject item = (BasicTargetingRegistryTreeObject) getExplorer()
        .getTable().getSelectedRegistryTreeObject();
    ((BasicTargetingBrowser) getBrowser()).editDescription(item);
  }

  /**
   * Use this method to create a new targeting component in the current project
   * registry.
   * 
   * @param pTargetingPath
   *          The relative path of the targeting component to be created
   * @param pRepositoryPathName
   *          The pathname of the repository component to be used as the content
   *          source for this targeting
   * @param pRepositoryViewName
   *          The name of the view for the targeting
   * @param pDescription
   *          The component description for the new targeting
   * 
   * @return The newly created RegistryTreeObject, or null
   */
  public RegistryTreeObject createTargetingComponent(String pTargetingPath,
      String pRepositoryPathName, String pRepositoryViewName,
      String pDescription) {
    // Any failure, including an IntrospectionException from the subclass or a registry error, is
    // reported in a dialog and turned into a null return.
    try {
      // create a state for the targeting and set the repository name and
      // view
      ConfigurationState state = createTargetingState();

      /*
       * get the actual repository name. This is in case the pRepositoryPath
       * represents a passthrough definition. In this case, we want to store the
       * real, wrapped repository name.
       */

      RepositoryNode node = mRepositoryClient != null ? mRepositoryClient
          .getRepository(pRepositoryPathName) : null;
      // A passthrough repository is stored by the name of the repository it wraps, so the
      // component points at the real source.
      String wrappedRepositoryPath = node != null ? node
          .getWrappedRepositoryName() : null;

      // if the repository node didn't turn up, use the given path as is

      state.setProperty("repository", new ConfigurationRef(
          wrappedRepositoryPath == null ? pRepositoryPathName
              : wrappedRepositoryPath));
      // The view name is stored as a constant value, unlike the repository, which is stored as a
      // component reference.
      state.setProperty("repositoryViewName",
          new ConfigurationConstant(pRepositoryViewName));

      // set the description if there is one, or ensure that there is a
      // valid string there
      state.setDescription(pDescription != null && pDescription.length() > 0 ? pDescription
          : "");

      // write out the new component and open it
      updateTargetingComponent(pTargetingPath, state);
      // The item is looked up after writing; if the write returned false this may be null and
      // openTargetingComponent then throws, landing in the catch below.
      RegistryTreeObject item = getBrowser().getItem(pTargetingPath);
      openTargetingComponent(item, isEditable());
      return item;
    } catch (Exception e) {
      // The message arguments are the target path and the exception message; 0 is the option
      // pane's error message type.
      DevOptionPane.showMessageDialog(getContentPanel(), MessageFormat.format(
          getResourceString("createNewItemErrorMsg"),
          new Object[] { pTargetingPath, e.getMessage() }),
          getResourceString("createNewItemErrorTitle"),
          0);
      return null;
    }
  }

  /*
   * targeting editor stuff
   */
  protected void openTargetingComponent(RegistryTreeObject pItem,
      boolean pEdit) {
    // Rule-based items are rejected before any busy cursor or status text is set, so nothing needs
    // undoing on that path.
    Component component = getContentPanel();
    String name = pItem.getDisplayName();

    /*
     * You cannot open a rule-based editor
     */

    if (pItem instanceof RuleBasedRegistryTreeObject) {
      String textmsg = MessageFormat.format(
          getResourceString("openItemNotEditable"), new Object[] { name });
      // 1 is the option pane's information message type.
      DevOptionPane.showMessageDialog(component, textmsg,
          getResourceString("openTargetingItemTitle"),
          1);

      return;
    }

    /*
     * Create the editor
     */

    try {
      // The finally block always clears the status text and ends the busy operation, even if
      // editor creation fails.
      UIUtilities.startBusyOperation(component);
      DevApp.setAppStatusText(MessageFormat.format(
          getResourceString("loadingTargetingItem"), new Object[] { name }));
      BasicTargetingEditorTask task = (BasicTargetingEditorTask) createEditorTask(
          pItem, pEdit);
      // Targeting info is loaded before the task is registered, so a load failure never leaves a
      // half-built editor in the transient task manager.
      task.createTargetingInfo(getProjectModel());
      getTransientTaskManager().addTransientTask(this, task);
    } catch (Exception e) {
      String msg = MessageFormat.format(getResourceString("loadItemError"),
          new Object[] { name });
      // Errors are reported without a parent component.
      DevErrorDialog.reportAndLogException(null,
          getResourceString("loadItemErrorTitle"), msg, e, false, false, false);
    } finally {
      DevApp.setAppStatusText("");
      UIUtilities.endBusyOperation(component);
    }
  }

  // GETTER/SETTER METHODS
  protected SourceMapModel getSourceModel() {
    return mSourceModel;
  }

  protected RepositoryClient getRepositoryClient() {
    return mRepositoryClient;
  }

  /*
   * BasicTargetingTaskContext
   */

  public boolean updateTargetingComponent(String pRelativePath,
      ConfigurationState pState) throws RegistryException {
    // Returns false without touching the registry when no project model has supplied a client.
    return mRegistryClient != null
        && mRegistryClient.putItem(getRegistryName(), pRelativePath, pState);
  }

  // PROTECTED METHODS
  /*
   * The following methods provide customization points for this class
   */

  // returns the helpID keyword for the app
  protected abstract String getTaskHelpID();

  // returns the appropriate resource bundle for the subclass
  protected abstract DevResourceBundle getTaskResources();

  // creates the proper state for the targeting application of interest
  protected abstract ConfigurationState createTargetingState()
      throws IntrospectionException;

  /**
   * Subclasses supply the content panel, editor task and browser; editDescription expects the
   * browser to be a BasicTargetingBrowser.
   */
  protected abstract Component createContentPanel();

  protected abstract TransientTask createEditorTask(RegistryTreeObject pItem,
      boolean pEdit);

  protected abstract RegistryBrowser60 createBrowser();
}
