package atg.ui.targeting.targeters.task;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.registry.interim.RegistryPicker60;
import atg.ui.targeting.common.task.BasicTargetingBrowser;
import atg.ui.targeting.targeters.registry.MacroRegistryTreeObject;
import atg.ui.targeting.targeters.wizard.ContentTargeterWizard;

import java.awt.Frame;

/** 
 * The ContentTargeterBrowser browses through all the repository targeters as well
 * as the macros in the project.
 *
 */
public class ContentTargeterBrowser extends BasicTargetingBrowser
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/task/ContentTargeterBrowser.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // member variables
  //-------------------------------------
  
  private boolean mIsMacroRename;
  
  //-------------------------------------
  // Constructors
  //-------------------------------------

  public ContentTargeterBrowser(String pRegistryName, ContentTargeterTask pTargeterTask)
  {
    super(pRegistryName, pTargeterTask);
    // Macro resources are merged into the browser bundle so macro-specific strings resolve
    // alongside the targeter ones.
    getResources().addBundle(MACRO_WIZARD_RESOURCES);
  }
  
  //-----------------------------------------
  /**
   * Refreshes the display of the browser following a macro
   * creation.
   * 
   * @beaninfo 
   *    @noTranslationNeeded
   * 
   */
  public void refreshMacroDisplay(RegistryTreeObject pMacro)
  {
    if (pMacro != null) {
      // The item is registered before it is selected, so that selection by pathname can find it.
      itemCreated(pMacro);
      selectItem(pMacro.getPathname());
    }
  }

  //------------------------------------ 
  /**
   * This renameItem override is just here to set the boolean
   * telling the wizard to prepare itself for a macro rename
   * instead of the default targeter rename
   */
  public void renameItem(RegistryTreeObject pItem)
  {
    // Must be set before super.renameItem, because createPicker and getRenameWizardHelpID read
    // this flag during the rename. The flag stays set until the next rename.
    mIsMacroRename = (pItem instanceof MacroRegistryTreeObject);
    super.renameItem(pItem);
  }

  //-----------------------------------------
  /**
   * This method overrides the createPicker method so
   * that if the picker being created is the macro rename picker,
   * the macro picker stem is used for the picker.
   * 
   * @beaninfo 
   *    @noTranslationNeeded
   * 
   */
  protected RegistryPicker60 createPicker(boolean pFolder, boolean pRename, boolean pDuplicate) 
  {
    RegistryPicker60 picker = super.createPicker(pFolder, pRename, pDuplicate);
    // The macro stem applies only to item renames; folder pickers and create or duplicate pickers
    // keep the default stem.
    if (pRename && mIsMacroRename && !pFolder) {
      picker.setPickerStem("macroPicker");
    }
    return picker;
  }
  
  //----------------------------------------------
  /**
   * Create the targeting wizard
   */

  protected RegistryPicker60 createTargetingWizard(Frame pFrame, ProjectModel pModel)
  {
    return new ContentTargeterWizard(pFrame, pModel);
  }

  //----------------------------------------------
  /**
   * Get the HelpID for the rename wizard
   */
  
  protected String getRenameWizardHelpID()
  {
    // Reuses the flag set by the latest renameItem call.
    return (mIsMacroRename) ? 
      "ruleMacroRenameMacroHelpURL" : "contentTargeterRenameTargeterHelpURL"; 
  }

  //----------------------------------------------
  /**
   * Return the resources used for this browser
   */
  
  protected DevResourceBundle getBrowserResources()
  {
    return TARGETER_WIZARD_RESOURCES;
  }
}
