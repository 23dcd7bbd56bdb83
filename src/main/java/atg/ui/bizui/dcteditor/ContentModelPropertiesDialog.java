package atg.ui.bizui.dcteditor;

import atg.ui.bizui.SimplePropertiesDialog;
import atg.ui.common.UIUtilities;

import java.awt.Frame;

/**
 * Editor for component description
 */
public class ContentModelPropertiesDialog extends SimplePropertiesDialog
{
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentModelPropertiesDialog.java#3 $$Change: 1174377 $";

  //-------------------------------
  /**
   * Constructor
   *
   * @param pFrame parent frame
   * @param pContentModel the editor's content model
   */
  public ContentModelPropertiesDialog(Frame pFrame, DynamicContentModel pContentModel) {
    // Without a modal flag the dialog is created non-modal.
    this(pFrame, pContentModel, false);
  }

  
  //-------------------------------
  /**
   * Constructor
   *
   * @param pFrame parent frame
   * @param pContentModel the editor's content model
   * @param pModal true for modal
   */
  public ContentModelPropertiesDialog(Frame pFrame, DynamicContentModel pContentModel, boolean pModal) {
    super(pFrame, pModal);

    // The dialog starts from the model's name, variety and description; only the description is
    // written back.
    setComponentName(pContentModel.getComponentName());
    setComponentType(pContentModel.getComponentVariety());
    setComponentDescription(pContentModel.getComponentDescription());
  }


  // ----------------------------------------
  // STATIC ENTRY POINTS:
  // ----------------------------------------

  /**
   * Creates a dialog to edit a component's properties
   */
  public static void editProperties(Frame pParent, DynamicContentModel pContentModel, boolean pModal) {
    ContentModelPropertiesDialog properties = new ContentModelPropertiesDialog(pParent, pContentModel, pModal);
    properties.pack();

    // position the dialog:
    UIUtilities.positionDialog(properties);    

    // show the dialog:
    properties.show();

    // The description is copied back only when the user confirmed with OK; cancelling leaves the
    // model untouched.
    if (properties.isOk()) {
      // copy values back to model:
      pContentModel.setComponentDescription(properties.getComponentDescription());
    }    
  }

}
