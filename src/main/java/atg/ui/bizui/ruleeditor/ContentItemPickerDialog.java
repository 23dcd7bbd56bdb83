/*
 * Restricts the content picker to repository items: folders are refused and items accepted. Both
 * constructors reach the parent's query-by-example mode, with a null view name when none is given.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.model.ProjectModel;

import java.awt.Frame;

public class ContentItemPickerDialog extends ContentPickerDialog {
    /** CLASS_VERSION */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentItemPickerDialog.java#3 $$Change: 1174377 $";

    public ContentItemPickerDialog(Frame pFrame, ProjectModel pProjectModel,
                                   String pRepositoryName) {
        this(pFrame, pProjectModel, pRepositoryName, null);
    }

    public ContentItemPickerDialog(Frame pFrame, ProjectModel pProjectModel, String pRepositoryName, String pViewName) {
        super(pFrame, RuleStrings.SELECT_ITEMS_TITLE,
              pProjectModel, pRepositoryName, pViewName);
    }

    /**
     * Folder nodes fail isSelectableType, so choosing one restores the previous selection or
     * clears the picker.
     */
    public boolean getDisallowFolderSelection() {
        return true;
    }

    public boolean getDisallowItemSelection() {
        return false;
    }

}
