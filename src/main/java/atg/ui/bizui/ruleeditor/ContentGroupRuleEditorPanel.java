/*
 * Supplies the content clause panel for a group rule editor, returning a new
 * ContentGroupClausePanel on each call.
 */
package atg.ui.bizui.ruleeditor;

public class ContentGroupRuleEditorPanel extends GroupRuleEditorPanel {
    /** CLASS_VERSION */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentGroupRuleEditorPanel.java#3 $$Change: 1174377 $";

    protected ContentClausePanel createContentClausePanel() {
        return new ContentGroupClausePanel();
    }
}
