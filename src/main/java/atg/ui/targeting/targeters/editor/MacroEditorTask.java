/*
 * Supplies the macro-specific hooks of the shared targeting editor task: a
 * DynamicContentMacroModel built from the macro registry object, a MacroEditorPanel wrapping that
 * model, the macro resource bundle, and a macro help topic. Unlike the content targeter task, it
 * loads no extra menu template and enables no extra actions.
 */
package atg.ui.targeting.targeters.editor;

import atg.ui.bizui.dcteditor.DCTModelException;
import atg.ui.bizui.dcteditor.DynamicContentMacroModel;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.HelpAction;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.editor.BasicTargetingEditorPanel;
import atg.ui.targeting.common.editor.BasicTargetingEditorTask;
import atg.ui.targeting.common.task.BasicTargetingTaskContext;
import atg.ui.targeting.targeters.registry.MacroRegistryTreeObject;
import atg.xcl.XclContext;

public class MacroEditorTask extends BasicTargetingEditorTask {
  
  /** Class version string. **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/editor/MacroEditorTask.java#3 $$Change: 1174377 $";

  public MacroEditorTask(BasicTargetingTaskContext pTargetingTaskContext, MacroRegistryTreeObject pTargetingObj, SourceMapModel pSourceModel, boolean pEdit) {
    super(pTargetingTaskContext, pTargetingObj, pSourceModel, pEdit);
  }

  /* (non-Javadoc)
   * @see atg.ui.targeting.common.editor.BasicTargetingEditorTask#buildMenuDefinition(atg.xcl.XclContext)
   */
  protected void buildMenuDefinition(XclContext pContext) {
    // Runs first so the shared menu, including the Help element looked up below, is built into
    // pContext before its help topic is set.
    super.buildMenuDefinition(pContext);
    
    // Setup the help 
    HelpAction help = (HelpAction) pContext.getElement("Help"); //$NON-NLS-1$
    help.setHelpID("ruleMacroEditorHelpURL"); //$NON-NLS-1$
  }

  //-----------------------------------------------------------------------------------
  /**
   * Return the bundle of resource strings for rule editor tasks.
   **/
  protected DevResourceBundle getEditorTaskResources() {
    return MACRO_EDITOR_RESOURCES;
  }
  
  //-----------------------------------------------------------------------------------
  /**
   * Create the editor panel
   **/
  protected BasicTargetingEditorPanel createEditorPanel() {
    // The cast requires the task's content model to be a DynamicContentMacroModel, the type
    // createTargetingModel returns.
    return new MacroEditorPanel(getSourceModel(), (DynamicContentMacroModel) getContentModel(), isEditable(), this);
  }
  
  protected DynamicContentModel createTargetingModel(ProjectModel pProjectModel) throws DCTModelException, atg.security.SecurityException {
    // The cast to MacroRegistryTreeObject matches the type the constructor accepts for the
    // targeting object.
    return new DynamicContentMacroModel(pProjectModel, getSourceModel(), (MacroRegistryTreeObject) getTargetingObject());
  }

  
}
