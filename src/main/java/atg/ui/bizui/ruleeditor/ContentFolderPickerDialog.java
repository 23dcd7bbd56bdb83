/*
 * Specializes the content picker dialog so the user may select folders but not items, titled with
 * the select-folders string.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.model.ProjectModel;

import java.awt.Frame;

/**
 * Dialog for choosing folders used within rules
 */
public class ContentFolderPickerDialog extends ContentPickerDialog {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentFolderPickerDialog.java#3 $$Change: 1174377 $";
  //-----------------------------------
  /**
   * Constructor sets the frame value
   */
  public ContentFolderPickerDialog(Frame pFrame, ProjectModel pProjectModel, String pRepositoryName) {
    super(pFrame, RuleStrings.SELECT_FOLDERS_TITLE, pProjectModel, pRepositoryName, null, false);
  }

  //-----------------------------------
  public boolean getDisallowFolderSelection() {
    // Returning false leaves folders selectable.
    return false;
  }

  //-----------------------------------
  public boolean getDisallowItemSelection() {
    // Returning true keeps individual items from being selected.
    return true;
  }

}
