package atg.ui.targeting.targeters.task;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.service.registry.RegistryException;
import atg.service.registry.RegistryTreeObject;
import atg.targeting.DynamicContentMacro;
import atg.targeting.DynamicContentTargeter;
import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.UIUtilities;
import atg.ui.common.menu.ItemList;
import atg.ui.common.registry.RegistryItemEditorTask;
import atg.ui.common.registry.interim.RegistryBrowser60;
import atg.ui.hub.task.TransientTask;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.targeting.common.editor.BasicTargetingEditorTask;
import atg.ui.targeting.common.task.BasicTargetingTask;
import atg.ui.targeting.targeters.editor.ContentTargeterEditorTask;
import atg.ui.targeting.targeters.editor.MacroEditorTask;
import atg.ui.targeting.targeters.registry.ContentTargeterRegistryTreeObject;
import atg.ui.targeting.targeters.registry.MacroRegistryTreeObject;
import atg.ui.targeting.targeters.wizard.RuleMacroWizard;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JOptionPane;

/** 
 * The ContentTargeterTask is responsible for starting up the editor and browser.
 *
 */
public class ContentTargeterTask extends BasicTargetingTask
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/task/ContentTargeterTask.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // member variables
  //-------------------------------------
  private static XclTemplate sMenuTemplate;

  private String mRepository;
  private String mView;
  private String mDescription;

  //-------------------------------------
  // constructors
  //-------------------------------------

  public ContentTargeterTask()
  {
    // The task name and the registry path are passed to the superclass.
    super("ContentTargeters", "/atg/registry/TargeterRegistry");
  }

  //------------------------------------ 
  /**
   * When the user selects 'File-NewMacro' this action will be invoked.
   * A wizard will appear allowing the user to indicate the folder and
   * name of the newly created macro.
   */
  public void newMacro()
  {
    UIUtilities.startBusyOperation(getContentPanel());
    try {
      // get the folder where the new macro is being
      // created.
      RegistryTreeObject parent = getExplorer().getTree().getSelectedRegistryTreeObject();
      // With nothing selected in the explorer, the macro goes under the registry root.
      if (parent == null) {
        parent = getBrowser().getItem("/");
      }
      
      // now get the name of the new macro from the user.
      String newPath = newMacroPicker(parent);
      
      // A null path means the user cancelled, so nothing is created.
      if (newPath != null) {
        // now actually create the new macro
        RegistryTreeObject item =
          createMacro(newPath, mRepository, mView, mDescription);
        // A null item means the registry lookup after saving found nothing; the display is not
        // refreshed.
        if (item != null) {
          ((ContentTargeterBrowser) getBrowser()).refreshMacroDisplay(item);
        }
      }
        
    } catch (Exception exc) {
      // Any failure, including registry and introspection errors, is reported as a dialog rather
      // than propagated.
      String text = MessageFormat.format(getResourceString("createNewMacroErrorMsg"),
                                         exc.getMessage());
      DevOptionPane.showMessageDialog(getContentPanel(),
                                      text,
                                      getResourceString("createNewMacroErrorTitle"),
                                      JOptionPane.ERROR_MESSAGE);
    } finally {
      // Runs even on failure, so the busy cursor always ends.
      UIUtilities.endBusyOperation(getContentPanel());
    }
  }

  //------------------------------------
  /**
   * Run the new macro wizard and return the pathname of the
   * new macro or null if the user cancels.
   */
  private String newMacroPicker(RegistryTreeObject pParent)
  {
    RuleMacroWizard wizard = new RuleMacroWizard(DevApp.getMainFrame(), getProjectModel());
    wizard.setPickerStem("newRegistryPicker");
    // set up registry name
    wizard.setRegistryName(getRegistryName());
    // use the browser's cell renderer
    wizard.setCellRenderer(getBrowser().getTree().getCellRenderer());
    wizard.setCreateFolder(isEditable());
    wizard.setResources(getBrowser().getResources());

    //------------------------------
    // get a temporary pathname for the macro
    String unique = getBrowser().getUniquePathname(pParent, MACRO_WIZARD_RESOURCES.getString("itemName"), null);
    // The suggested default name is unique among the parent's children, for example a numbered
    // variant of the resource "itemName".
    String defaultPath = pParent.getChildPathname(unique);
    
    // get the new macro name from the user
    wizard.setup(defaultPath, false);
    // Read after setup returns; null when the user cancels.
    String pathname = wizard.getPathname();
    // save some state on the task
    mRepository =  wizard.getRepositoryPathname();
    mView = wizard.getRepositoryViewName();
    mDescription =  wizard.getDescription();
    
    return pathname;
  }

  //-----------------------------------------
  /**
   * This method actually creates the new macro component in
   * the registry.
   */
  private RegistryTreeObject createMacro(
    String pPath, 
    String pRepos, 
    String pView,
    String pDesc) 
    throws IntrospectionException, RegistryException
  {
    // create a temporary component configuration
    ConfigurationState state =
      DynamicContentMacro.createMacroConfiguration();
    RepositoryClient client = getRepositoryClient();
    RepositoryNode node =
      (client != null) ? client.getRepository(pRepos) : null;
    // Prefers the wrapped repository name when the repository client knows the repository;
    // otherwise the path the user entered is used as is.
    String wrappedRepositoryPath =
      (node != null) ? node.getWrappedRepositoryName() : null;
    state.setProperty
      ("repository",
       new ConfigurationRef
         ((wrappedRepositoryPath == null) ? pRepos : wrappedRepositoryPath));
    state.setProperty("repositoryViewName", new ConfigurationConstant(pView));
    // add in the description
    state.setDescription((pDesc != null) && (pDesc.length() > 0) ? pDesc : "");
    
    // now persist the component into the registry.
    updateTargetingComponent(pPath, state);
    // The item is read back from the browser after saving, so it reflects the persisted component;
    // it may be null.
    RegistryTreeObject item = getBrowser().getItem(pPath);
    // now lets open it for editing
    openTargetingComponent(item, isEditable());
    return item;
  }
    
  //------------------------------------
  /**
   *  This method opens up the appropriate
   *  editor for a given repository targeter
   *  component.
   */
  protected void openTargetingComponent(RegistryTreeObject pItem, boolean pEdit)
  {
    // if it's not a macro use the default behavior.
    if (!(pItem instanceof MacroRegistryTreeObject)) {
      super.openTargetingComponent(pItem, pEdit);
      return;
    }
    // The busy state and status text are cleared in finally, so a failed load does not leave the
    // UI stuck.
    Component component = getContentPanel();
    String name = pItem.getDisplayName();
    try {
      UIUtilities.startBusyOperation(component);

      DevApp.setAppStatusText(MessageFormat.format(getResourceString("loadingMacro"), name));

      // ask the task to edit this item
      BasicTargetingEditorTask task =
        (BasicTargetingEditorTask) createEditorTask(pItem, pEdit);
      // The cast assumes createEditorTask returns a BasicTargetingEditorTask for macros;
      // MacroEditorTask must keep satisfying this.
      task.createTargetingInfo(getProjectModel());
      // add the new transient task to our list of children
      getTransientTaskManager().addTransientTask(this, task);
      
    } catch (Exception e) {
      String msg = MessageFormat.format(getResourceString("loadMacroError"), name);
      // Errors are logged and shown, not rethrown, so the caller continues.
      DevErrorDialog.reportAndLogException(
        null, getResourceString("loadMacroErrorTitle"), msg, e, false, false, false);
      
    } finally {
      DevApp.setAppStatusText("");      
      UIUtilities.endBusyOperation(component);
    }
  }
 
  //----------------------------------------------
  /**
   * Return the definition for the menu
   */
  protected void buildMenuDefinition(XclContext pContext)
  {
    // The template is built lazily and shared by every instance through the static field.
    if (sMenuTemplate == null) {
      sMenuTemplate = Xuill.getTemplate("atg.ui.targeting.targeters.task.ContentTargeterTaskMenu");
    }
    // start with the menu definition from the parent
    super.buildMenuDefinition(pContext);

    // remove the generic item actions from the file menu
    ItemList menuBar = (ItemList)pContext.getElement("MenuBar");
    ItemList fileMenu = (ItemList)menuBar.getItem("file");
    // Removals happen after the parent menu has been built and before the task template is added,
    // so that template can supply its own versions of these items.
    fileMenu.getGroup("ItemActions").getItems().remove("NewItem");
    fileMenu.getGroup("ItemActions").getItems().remove("OpenItem");
    fileMenu.getGroup("ItemActions").getItems().remove("RenameItem");
    
    // now create the ui elements used by this task.
    sMenuTemplate.buildContext(pContext);

  }

  //----------------------------------------------
  /**
   * Enables and disables menu and toolbar items according to state of resource selected in targeter
   */
  protected void updateActionStatus()
  {
    super.updateActionStatus();

    // change the name of the menu items depending on what type of
    // object is selected in the browser.
    RegistryTreeObject item = getExplorer().getTable().getSelectedRegistryTreeObject();
    // A null selection counts as not a macro, so the generic labels are used.
    boolean isMacro =  (item instanceof MacroRegistryTreeObject);
    
    Action openAction = (Action) getMenuDefinition().getElement("OpenItem");
    openAction.putValue("MenuName", 
                        (isMacro ? getResourceString("openMacro.text") : getResourceString("openItem.text")));

    Action renameAction = (Action) getMenuDefinition().getElement("RenameItem");
    renameAction.putValue("MenuName", 
                          (isMacro ? getResourceString("renameMacro.text") : getResourceString("renameItem.text")));

    Action deleteAction = (Action) getMenuDefinition().getElement("DeleteItem");
    deleteAction.putValue("MenuName", 
                          (isMacro ? getResourceString("deleteMacro.text") : getResourceString("deleteItem.text")));


    XclContext ctx = getMenuDefinition();
    // New macros are allowed only when the task is editable.
    boolean canCreateMacro =  isEditable();

    ((Action) ctx.getElement("NewMacro")).setEnabled(canCreateMacro);

  }
  
  //-------------------------------------
  /**
   * Returns the task specific HelpID to be used
   * in Help functions.
   */
  protected String getTaskHelpID()
  {
    return "contentTargeterTaskHelpURL";
  }

  //-------------------------------------
  /**
   * Returns the task specific resources to be used
   * in this task.
   */
  protected DevResourceBundle getTaskResources()
  {
    return TARGETER_TASK_RESOURCES;
  }

  //----------------------------------------------
  /**
   *  Create a new component configuration
   */
  protected ConfigurationState createTargetingState()
    throws IntrospectionException
  {
    return DynamicContentTargeter.createTargeterConfiguration();
  }
  
  //-----------------------------------------
  /**
   * Return the panel that is shown in the explorer portion of
   * the task.
   */
  protected Component createContentPanel()
  {
    // The explorer is built from the project model and the registry name.
    return new ContentTargeterExplorer(getProjectModel(), getRegistryName());
  }

  //-----------------------------------------
  /**
   * Create the editor "TransientTask" appropriate for the type
   * of the given item.
   *
   */
  protected TransientTask createEditorTask(RegistryTreeObject pItem, boolean pEdit)
  {
    if (pItem instanceof ContentTargeterRegistryTreeObject) {
      return new ContentTargeterEditorTask(this, (ContentTargeterRegistryTreeObject) pItem, getSourceModel(), pEdit);
    }
    else if (pItem instanceof MacroRegistryTreeObject) {
      return new MacroEditorTask(this, (MacroRegistryTreeObject) pItem, getSourceModel(), pEdit); 
    }
    else {
      // Neither a targeter nor a macro, so the generic registry item editor is used, opened by
      // pathname.
      return new RegistryItemEditorTask(this, pItem.getPathname(), pEdit);    
    }
  }

  //-----------------------------------------
  /**
   * Create browser panel for this task.
   */
  protected RegistryBrowser60 createBrowser()
  {
    ContentTargeterBrowser browser =
      new ContentTargeterBrowser(getRegistryName(), this);
    // The explorer must already exist, because the browser is linked to it here.
    browser.setExplorer(getExplorer());
    return browser;
  }
}
