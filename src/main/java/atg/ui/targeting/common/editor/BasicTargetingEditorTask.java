/*
 * Abstract editor task that ties a registry item to a content model and an editor panel, and keeps
 * the Save, delete and select actions enabled to match them. Only createTargetingInfo sets the
 * model. It also attaches one listener whose every callback calls updateActionStatus.
 * createContentPanel builds the panel, which calls updateActionStatus again whenever the selection
 * changes. doSaveItem asks for multisite confirmation, removes incomplete conditions, and runs the
 * validity and process checks. It then sends the model's configuration and the rule label texts to
 * the task context. shutdown asks about unsaved changes, and destroy detaches the listener and
 * drops the references.
 */
package atg.ui.targeting.common.editor;

import atg.core.util.StringList;
import atg.nucleus.ConfigurationState;
import atg.ui.bizui.dcteditor.DCTModelException;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.PrintRules;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.bizui.dcteditor.event.DCTModelEvent;
import atg.ui.bizui.dcteditor.event.DCTModelListener;
import atg.ui.bizui.dcteditor.event.DCTModelStatusEvent;
import atg.ui.bizui.dcteditor.event.DCTModelStatusListener;
import atg.ui.common.DevOptionPane;
import atg.ui.common.HeaderFooterFormat;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.registry.BasicTargetingRegistryTreeObject;
import atg.ui.targeting.common.task.BasicTargetingTaskContext;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.Component;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JLabel;

/**
 * Base editor task for targeting items. It manages the content model,
 * the editor panel and the enabled state of the editor actions.
 */

public abstract class BasicTargetingEditorTask 
  extends atg.ui.common.registry.RegistryItemEditorTask
  implements atg.ui.targeting.common.TargetingConstants
{
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/editor/BasicTargetingEditorTask.java#3 $$Change: 1174377 $";

  private BasicTargetingEditorPanel mPanel;
  private BasicTargetingRegistryTreeObject mTargetingObj;
  private SourceMapModel mSourceModel;
  private DynamicContentModel mContentModel;
  private EventListener mModelListener;
  
  private static XclTemplate sMenuTemplate;
  
  /**
   * getEditorTaskResources is a subclass hook called from this constructor, so it must not depend
   * on subclass fields that are assigned later. The targeting object's pathname is passed up as
   * the item path.
   */
  public BasicTargetingEditorTask(BasicTargetingTaskContext pTargetingTaskContext, 
                                  BasicTargetingRegistryTreeObject pTargetingObj, 
                                  SourceMapModel pSourceModel, boolean pEdit)
  {
    super(pTargetingTaskContext, pTargetingObj.getPathname(), pEdit);
    mTargetingObj = pTargetingObj;
    mSourceModel = pSourceModel;

    // add the resource bundle for this task
    getResources().insertBundle(getEditorTaskResources());
  }

  /**
   * The name of this task. Used by the UI to name the window it is displayed in.
   */
  public String getTaskDisplayName() {
    String itemPath = getItemPath();
    // Returns the text after the last slash, so /atg/registry/Foo gives Foo. With no slash,
    // lastIndexOf returns -1 and the whole path is returned.
    return itemPath.substring(itemPath.lastIndexOf('/')+1,itemPath.length());
  }

  /**
   * The tool tip text for this editor.
   */
  public String getTaskToolTipText() {
    return getItemPath();
  }

  /**
   * Creates the actual content panel for this task.
   *
   * @return the editor panel.
   */
  protected Component createContentPanel() {
    // updateActionStatus runs after mPanel is set, so the selection-based actions reflect the new
    // panel instead of the no-panel defaults.
    mPanel = createEditorPanel();
    updateActionStatus();
    return mPanel;
  }

  /**
   * Save the item
   */
  public void saveItem() {
    doSaveItem();
  }

  /**
   * Nothing is refreshed until createTargetingInfo has built a content model.
   */
  public void startTask() {
    // Refresh the content and profile item descriptors of the content model
    if (mContentModel != null) {
      mContentModel.refreshContentItemDescriptor();
      mContentModel.getSourceMapModel().refreshProfileItemDescriptor();
      mContentModel.getSourceMapModel().refreshProfileItemDescriptors();
    }
  }

  protected void buildMenuDefinition(XclContext pContext) {
    super.buildMenuDefinition(pContext);
    // The menu template is loaded once and cached in a static field shared by every instance; each
    // call still builds the template into the given context.
    if (sMenuTemplate == null)
      sMenuTemplate = atg.ui.xuill.Xuill.getTemplate(
        "atg.ui.targeting.common.editor.BasicTargetingEditorTaskMenu");
    sMenuTemplate.buildContext(pContext);
  }

  /** 
   * Show a dialog asking if the user wants to save the model, if 
   * necessary.
   */ 
  public boolean shutdown() {
    // If the content model is clean or is not valid, just exit
    // and let the windowsList/Task code handle the shutdown.
    if (mContentModel != null && (!mContentModel.isDirty() || !mContentModel.isUpdateValid()))
      return true;
    
    // Ask the user to save the dirty model
    String msg = MessageFormat.format(getResourceString("saveDirtyItem"),
      getTaskDisplayName());
    // Reaching here means either the model is dirty and valid, or mContentModel is null, in which
    // case the prompt is still shown.
    String title = getResourceString("saveItemTitle");
    // Yes lets shutdown go ahead only if the save succeeds, No returns true without saving, and
    // Cancel or closing the dialog keeps the task open.
    int result = atg.ui.common.DevOptionPane.showConfirmDialog(mPanel, msg, title, 
      DevOptionPane.YES_NO_CANCEL_OPTION);

    // If cancel or close was pressed, don't shutdown
    if (result == DevOptionPane.CANCEL_OPTION || 
        result == DevOptionPane.CLOSED_OPTION)
      return false;

    // If the user wants to save, call our doSaveItem() method. Depending
    // on the outcome we will allow the shutdown to continue or not.
    if (result == DevOptionPane.YES_OPTION) {
      return doSaveItem();
    }

    // If we got this far everything must be ok.
    return true;
  }

  /**
   * The same listener object that createTargetingInfo added is removed here; both casts hold
   * because DynamicContentModelListener implements both listener interfaces.
   */
  public void destroy() {
    if (mContentModel != null) {
      mContentModel.removeDCTModelListener((DCTModelListener) mModelListener);
      mContentModel.removeDCTModelStatusListener((DCTModelStatusListener) mModelListener);
    }
  
    mModelListener = null;
    mContentModel = null;
    mTargetingObj = null;
    mSourceModel = null;
    super.destroy();
  }

  public void createTargetingInfo(ProjectModel pProjectModel) throws DCTModelException, atg.security.SecurityException {
    mContentModel = createTargetingModel(pProjectModel);
    // One listener instance receives both model events and status events; destroy uses this field
    // to detach it.
    mModelListener = new DynamicContentModelListener();
    mContentModel.addDCTModelListener((DCTModelListener) mModelListener);
    mContentModel.addDCTModelStatusListener((DCTModelStatusListener) mModelListener);
  }

  /**
   * A null model counts as neither dirty nor valid, and a null panel as having nothing selected.
   * So until both exist, every action handled here is disabled.
   */
  public void updateActionStatus() {
    boolean editable = isEditable();
    boolean isDirty = (mContentModel != null)?mContentModel.isDirty():false;
    boolean updateValid = (mContentModel != null)?mContentModel.isUpdateValid():false;
    boolean ruleSelected = (mPanel != null)?mPanel.isRuleSelected():false;
    boolean anythingSelected = (mPanel != null)?mPanel.isAnythingSelected():false;
    
    boolean enableSave = editable && isDirty && updateValid;
    setActionEnabled("SaveItem", enableSave);
    
    // Delete needs only a selection, not a valid model. For example, with the task editable, the
    // model valid and a non-rule selection, delete and SelectRuleSet are enabled and SelectRule is
    // disabled.
    boolean enableDeleteSelection = editable && anythingSelected;
    boolean enableSelectEntireRule = editable && ruleSelected && updateValid;
    boolean enableSelectEntireRuleSet = editable && anythingSelected && updateValid;

    setActionEnabled("delete", enableDeleteSelection);
    setActionEnabled("SelectRule", enableSelectEntireRule);
    setActionEnabled("SelectRuleSet", enableSelectEntireRuleSet);
  }
  
  protected boolean doSaveItem() {
    // Declining the multisite confirmation ends the save and returns false without an error
    // dialog.
    if (mPanel.doesContainMultisiteProperties()) {
      int save = DevOptionPane.showConfirmDialog(mPanel, getResourceString("multisiteSaveWarning"),
                                                 getResourceString("multisiteSaveWarningTitle"),
                                                 DevOptionPane.YES_NO_OPTION);

      if (save != DevOptionPane.YES_OPTION)
        return false;
    }

    mPanel.deleteIncompleteCondition();

    // Here checkValid always returns true; a subclass override that returns false stops the save
    // silently, so any message is the subclass's to show.
    if (!checkValid())
      return false;

    // Add the item to the current process if needed
    if (!addToProcessIfNeeded())
      return false;

    // error stays null when updateTargetingComponent returns false without throwing; the generic
    // targetingEditorError text is then shown instead.
    String error = null;
    try {
      // The finally block ends the busy state and clears the status text whether the update
      // succeeds, returns false or throws.
      UIUtilities.startBusyOperation(mPanel);
      setStatus(getResourceString("saveItemMessage"));

      // Gather up the configuration information to pass to the update routine.
      ConfigurationState state = mContentModel.updateConfiguration();

      // The rule label texts are stored as a StringList under ruleStrings, so two labels give a
      // two-element list. With no labels an empty-string constant is stored, so the property is
      // set either way.
      Vector ruleLabels = mPanel.getRuleLabels();
      if (ruleLabels != null && ruleLabels.size() > 0) {
        String[] ruleStrings = new String[ruleLabels.size()];
        for (int i = 0; i < ruleLabels.size(); i++) {
          ruleStrings[i] = ((JLabel)ruleLabels.get(i)).getText();
        }
        StringList list = new StringList(ruleStrings);
        atg.nucleus.ConfigurationConstant conf = new atg.nucleus.ConfigurationConstant(list);
        state.setProperty("ruleStrings", conf);
      } else {
        state.setProperty("ruleStrings", new atg.nucleus.ConfigurationConstant(""));
      }

      BasicTargetingTaskContext context = getTargetingTaskContext();
      // Only a true result clears the dirty flag and marks the item dirty in the context. A false
      // result falls through to the error dialog.
      if (context.updateTargetingComponent(getItemPath(), state)) {
        // Configuration was successfully updated, so mark this
        // window as not dirty
        mContentModel.setDirty(false);

        // Notify the context about the updated item.
        context.setItemDirty(getItemPath());
        updateActionStatus();
        return true;
      }
    } catch (Exception e) {
      error = e.getMessage();
    } finally {
      UIUtilities.endBusyOperation(mPanel);
      resetStatus();
    }

    // Reached after a false update result or any exception; the message shows the exception text,
    // or the fallback resource text when that is null.
    String msg = MessageFormat.format(getResourceString("saveItemErrorMessage"),
                new Object[] { (error != null)?error:
                               BASIC_EDITOR_RESOURCES.getString("targetingEditorError") 
                             });
    atg.ui.common.DevOptionPane.showMessageDialog(mPanel, msg,
      getResourceString("saveItemErrorTitle"), atg.ui.common.DevOptionPane.ERROR_MESSAGE);

    return false;
  }
  
  /**
   * These three methods forward to the panel and do nothing before createContentPanel has set it.
   */
  public void deleteSelection() {
    if (mPanel != null)
      mPanel.deleteSelection();
  }
  
  public void selectRule() {
    if (mPanel != null)
      mPanel.selectRule();
  }
  
  public void selectRuleSet() {
    if (mPanel != null)
      mPanel.selectRuleSet();    
  }
  
  public void printRules() {
    BasicTargetingEditorPanel editor = getEditorPanel();
    // Printing is skipped when there is no panel or the labels are null; an empty label vector
    // still goes to the print dialog.
    Vector ruleLabels = (editor != null)?editor.getRuleLabels():null;
    if (editor == null || ruleLabels == null)
      return;
    
    PrinterJob printJob = PrinterJob.getPrinterJob();
    // The header is the targeting object's component path, or the untitled text once destroy has
    // cleared that object.
    String header = ((getTargetingObject() != null)?getTargetingObject().getComponentPath():
                                                    BASIC_EDITOR_RESOURCES.getString("untitledPrintJob"));
    HeaderFooterFormat pf = new HeaderFooterFormat(header, true);
    PrintRules printRules = new PrintRules(ruleLabels, pf);
    printJob.setPrintable(printRules, pf);
    // printDialog returns false when the user cancels, and then nothing prints; a failure while
    // printing is only written as a stack trace.
    if (printJob.printDialog()) {
      UIUtilities.startBusyOperation(editor);
      try
      {
        printJob.print();
      }
      catch (Exception pe)
      {
        pe.printStackTrace();
      }
      finally {
      	UIUtilities.endBusyOperation(editor);
      }
    }
  }
  
  /**
   * Precondition: the menu definition must hold an Action under pActionKey; updateActionStatus
   * uses the keys SaveItem, delete, SelectRule and SelectRuleSet.
   */
  protected void setActionEnabled(String pActionKey, boolean pEnabled) {
    ((Action)getMenuDefinition().getElement(pActionKey)).setEnabled(pEnabled);
  }

  protected void setStatus(String pMessage) {
    atg.ui.common.DevApp.setAppStatusText(pMessage);
  }

  protected void resetStatus() {
    // Passing null clears the status text set by setStatus.
    atg.ui.common.DevApp.setAppStatusText(null);
  }
  
  /**
   * By default every item passes; subclasses override this to block a save.
   */
  protected boolean checkValid() {
    return true;
  }
  
  /**
   * Narrowing cast of the registry context, which the constructor received as a
   * BasicTargetingTaskContext.
   */
  protected final BasicTargetingTaskContext getTargetingTaskContext() {
    return (BasicTargetingTaskContext) getRegistryTaskContext();
  }
  
  protected SourceMapModel getSourceModel() {
    return mSourceModel;
  }

  protected DynamicContentModel getContentModel() {
    return mContentModel;
  }

  protected BasicTargetingRegistryTreeObject getTargetingObject() {
    return mTargetingObj;
  }
  
  protected BasicTargetingEditorPanel getEditorPanel() {
    return mPanel;
  }

  protected abstract atg.ui.common.DevResourceBundle getEditorTaskResources();
  
  protected abstract BasicTargetingEditorPanel createEditorPanel();
  
  protected abstract DynamicContentModel createTargetingModel(ProjectModel pProjectModel)
    throws DCTModelException, atg.security.SecurityException;
  
  /**
   * Every model and status callback leads to updateActionStatus, so any model change re-evaluates
   * Save and the selection actions.
   */
  private class DynamicContentModelListener 
    implements DCTModelListener, DCTModelStatusListener 
  {
    public void clauseChanged(DCTModelEvent e) {
      updateActionStatus();    
    }

    public void conditionChanged(DCTModelEvent e) {
      updateActionStatus();    
    }

    public void modelChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    public void propertyChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    public void referenceChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    public void ruleChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    public void ruleSetChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    public void sourceFoldersChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    public void sourceGroupsChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    public void sourceIdsChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    public void sourceRolesChanged(DCTModelEvent e) {
      updateActionStatus();    
    }
  
    /** 
     * On events from the content model, update the enable/disable status
     * of the editor actions 
     */
    public void modelStatusChanged(DCTModelStatusEvent e) {
      updateActionStatus();    
    }
  }
}
