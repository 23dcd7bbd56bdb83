package atg.ui.bizui.ruleeditor;

// ---------------------------------------------------------------------------------------------------------
/**
 * This class is a panel that displays information about a group target criteria
 * that determines the set of profiles that should receive a marketing
 * experience.
 */
public class ProfileGroupRuleEditorPanel extends GroupRuleEditorPanel {
    // ---------------------------------------------------------------------------
    // Static Variables

    /** Class Version String **/
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ProfileGroupRuleEditorPanel.java#3 $$Change: 1174377 $";

    // ---------------------------------------------------------------------------
    // Overrides

    /**
     * Return the clause panel to use to edit profile group rules. Returns a
     * ProfileGroupClausePanel. Subclasses should override to return the
     * appropriate subclass of ContentClausePanel.
     **/
    @Override
    protected ContentClausePanel createContentClausePanel() {
        // Each call returns a new panel, so editors never share clause panels.
        return new ProfileGroupClausePanel();
    }

}
