package atg.ui.targeting.targeters.editor;

import atg.targeting.rules.RuleSet;
import atg.ui.bizui.dcteditor.DCTModelException;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.DynamicContentTargeterModel;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.HelpAction;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.editor.BasicTargetingEditorPanel;
import atg.ui.targeting.common.editor.BasicTargetingEditorTask;
import atg.ui.targeting.common.task.BasicTargetingTaskContext;
import atg.ui.targeting.targeters.registry.ContentTargeterRegistryTreeObject;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * This class governs the creation of the "Edit a content targeter rule" task, and
 * handles menu and toolbar actions.
 **/
public class ContentTargeterEditorTask extends BasicTargetingEditorTask {
  
  /** Class version string. **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/editor/ContentTargeterEditorTask.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
  
  /**
   * Shared by all instances and loaded lazily once. The null check is not synchronized.
   */
  private static XclTemplate sMenuTemplate;

  /**
   * Standard constructor
   **/
  public ContentTargeterEditorTask(BasicTargetingTaskContext pTargetingTaskContext, ContentTargeterRegistryTreeObject pTargetingObj, SourceMapModel pSourceModel, boolean pEdit) {
    super(pTargetingTaskContext, pTargetingObj, pSourceModel, pEdit);
  }

  /**
   * Add a rule set to the targeter model
   **/
  public void addRuleSet() {
    if (getTargeterPanel() != null) {
      getTargeterPanel().addRuleSet();
    }
  }

  /**
   * Insert a macro element
   **/
  public void insertMacro() {
    if (getTargeterPanel() != null) {
      getTargeterPanel().insertMacro();
    }
  }

  //-----------------------------------------------------------------------------------
  private ContentTargeterRegistryTreeObject getTargeterObject() {
    // The constructor takes a ContentTargeterRegistryTreeObject, so this cast relies on the base
    // class returning that same object.
    return (ContentTargeterRegistryTreeObject) getTargetingObject();
  }

  //-----------------------------------------------------------------------------------
  private DynamicContentTargeterModel getTargeterModel() {
    return (DynamicContentTargeterModel) getContentModel();
  }

  //-----------------------------------------------------------------------------------
  /**
   * Create the menu definition
   **/
  protected void buildMenuDefinition(XclContext pContext) {
    // The base menu must be built first, because the Help element looked up below is expected to
    // be in the context.
    super.buildMenuDefinition(pContext);

    // Build the menu 
    if (sMenuTemplate == null) {
      sMenuTemplate = Xuill.getTemplate("atg.ui.targeting.targeters.editor.ContentTargeterEditorTaskMenu"); //$NON-NLS-1$
    }
    sMenuTemplate.buildContext(pContext);

    HelpAction help = (HelpAction) pContext.getElement("Help"); //$NON-NLS-1$

    // Assumes a "Help" element exists; if it is missing, this throws NullPointerException.
    help.setHelpID("contentTargeterEditorHelpURL"); //$NON-NLS-1$
  }

  /**
   * This method updates the enabled state of the actions supported by this task
   **/
  public void updateActionStatus() {
    super.updateActionStatus();
    final boolean editable = isEditable();
    final DynamicContentModel contentModel = getContentModel();

    // Controls the add rule set action enable state
    RuleSet selRuleSet = (getTargeterPanel() != null) ? getTargeterPanel().getSelectedRuleSet() : null;
    // The add action is enabled only when the task is editable, the selected rule set is not
    // empty, and the model both accepts updates and allows rule breaks. This mirrors the panel's
    // rule that a break may only follow a non-empty set.
    boolean enableAddRuleSet = editable && (!RuleUtils.isRuleSetEmpty(selRuleSet)) && contentModel != null && contentModel.isUpdateValid() && contentModel.allowsRuleBreaks();

    setActionEnabled("AddRuleSet", enableAddRuleSet); //$NON-NLS-1$
    // Inserting a macro depends only on whether the task is editable, not on the current
    // selection.
    setActionEnabled("InsertMacro", editable); //$NON-NLS-1$
  }

  /**
   * Assert that each ruleset in this targeter model is valid
   **/
  protected boolean checkValid() {
    int index, checksum;
    DynamicContentTargeterModel content = getTargeterModel();
    // A missing model or a null rule set array counts as valid.
    RuleSet[] rulesets = (content != null) ? content.getRuleSets() : null;

    if (rulesets == null) {
      return true;
    }

    for (index = 0; index < rulesets.length; index++) {
      // A rule set with no accepts, includes or rejects has a total of 0 and is treated as
      // invalid.
      checksum = rulesets[index].getNumAccepts() + rulesets[index].getNumIncludes() + rulesets[index].getNumRejects();
      if (checksum == 0) {
        String msg = MessageFormat.format(getResourceString("saveItemErrorInvalid"), getResourceString("saveItemErrorInvalidRuleset")); //$NON-NLS-1$ //$NON-NLS-2$
        // Reports only the first invalid set, then stops the check and returns false.
        DevOptionPane.showMessageDialog(getTargeterPanel(), msg, getResourceString("saveItemErrorTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        return false;
      }
    }
    return true;
  }

  /**
   * Return the bundle of resource strings for rule editor tasks.
   **/
  protected DevResourceBundle getEditorTaskResources() {
    return TARGETER_EDITOR_RESOURCES;
  }

  //-----------------------------------------------------------------------------------
  /**
   * Create the component for the editor panel
   **/
  protected BasicTargetingEditorPanel createEditorPanel() {
    // Passes the model cast to the targeter type; the model comes from createTargetingModel below.
    return new ContentTargeterEditorPanel(getSourceModel(), getTargeterModel(), isEditable(), this);
  }
  
  protected DynamicContentModel createTargetingModel(ProjectModel pProjectModel) throws DCTModelException, atg.security.SecurityException {
    // Every content model for this task is a DynamicContentTargeterModel, which the
    // getTargeterModel cast relies on.
    return new DynamicContentTargeterModel(pProjectModel, getSourceModel(), getTargeterObject());
  }

  private ContentTargeterEditorPanel getTargeterPanel() {
    // The cast holds because createEditorPanel always builds a ContentTargeterEditorPanel.
    return (ContentTargeterEditorPanel)getEditorPanel();
  }

}
