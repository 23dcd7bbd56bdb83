/*
 * Holds the constants shared by the targeting tools: task keys, registry component paths, resource
 * bundles and one icon. All of them are set once, when the interface's fields are initialized.
 * Classes that implement the interface, such as BasicTargetingEditorTask, use these names without
 * qualifying them. Interface fields initialize in the order they are written. BASIC_TARGETING_ICON
 * reads from BASIC_TASK_RESOURCES, so it has to stay below that bundle.
 */
package atg.ui.targeting.common;

/**
 * This interface contains definitions that are commonly used
 * throughout the atg.ui.targeting packages.
 */

public interface TargetingConstants {    

  public final static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/TargetingConstants.java#3 $$Change: 1174377 $";

  /**
   * Task key and registry component path for content targeters; the repository group pair further
   * down follows the same pattern.
   */
  public static final String CONTENT_TARGETERS_TASK_KEY = "ContentTargeters";
  public static final String CONTENT_TARGETER_REGISTRY = "/atg/registry/TargeterRegistry";

  /**
   * Bundles for the content targeter task, editor and wizard, each fetched once by its fully
   * qualified bundle name.
   */
  public static final atg.ui.common.DevResourceBundle TARGETER_TASK_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.targeters.task.ContentTargeterTaskResources");

  public static final atg.ui.common.DevResourceBundle TARGETER_EDITOR_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.targeters.editor.ContentTargeterEditorTaskResources");

  public static final atg.ui.common.DevResourceBundle TARGETER_WIZARD_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.targeters.wizard.ContentTargeterWizardResources");

  /**
   * The macro editor and macro wizard have bundles of their own, separate from the targeter editor
   * and wizard bundles above.
   */
  public static final atg.ui.common.DevResourceBundle MACRO_EDITOR_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.targeters.editor.MacroEditorTaskResources");
  
  public static final atg.ui.common.DevResourceBundle MACRO_WIZARD_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.targeters.wizard.RuleMacroWizardResources");
  
  /**
   * Task key and registry path for repository groups, mirroring the content targeter pair.
   */
  public static final String REPOSITORY_GROUPS_TASK_KEY = "RepositoryGroups";
  public static final String REPOSITORY_GROUP_REGISTRY =   "/atg/registry/GroupRegistry";

  public static final atg.ui.common.DevResourceBundle GROUP_TASK_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.groups.task.GroupTaskResources");

  public static final atg.ui.common.DevResourceBundle GROUP_EDITOR_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.groups.editor.GroupEditorTaskResources");

  public static final atg.ui.common.DevResourceBundle GROUP_WIZARD_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.groups.wizard.GroupWizardResources");

  /**
   * Bundles shared by all targeting tools; BasicTargetingEditorTask reads BASIC_EDITOR_RESOURCES
   * for its fallback save error text and its untitled print header.
   */
  public static final atg.ui.common.DevResourceBundle BASIC_WIZARD_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.common.wizard.BasicTargetingWizardResources");
  
  public static final atg.ui.common.DevResourceBundle BASIC_TASK_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.common.task.BasicTargetingTaskResources");

  public static final atg.ui.common.DevResourceBundle BASIC_EDITOR_RESOURCES = 
    atg.ui.common.DevResourceBundle.getBundle(
      "atg.ui.targeting.common.editor.BasicTargetingEditorTaskResources");

  /**
   * The icon location comes from the basicTargetingIcon key of BASIC_TASK_RESOURCES, which is
   * declared above and so is already set when this initializer runs.
   */
  public static final javax.swing.ImageIcon BASIC_TARGETING_ICON =
          atg.ui.common.UIUtilities.loadImageIcon(BASIC_TASK_RESOURCES.getString("basicTargetingIcon"));

}
