package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;

import java.awt.Frame;

// ---------------------------------------------------------------------------------------------------------
/**
 * A GroupPickerDialog that creates PropertyRuleNodes from
 * ProfileGroups in a SourceMap. This is used by the PeopleClausePanel.
 */
public class PeopleGroupPickerDialog extends GroupPickerDialog {
    // ---------------------------------------------------------------------------
    // Static Variables

    /** Class Version String **/
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/PeopleGroupPickerDialog.java#3 $$Change: 1174377 $";

    // ---------------------------------------------------------------------------
    // Instance Variables

    /**
     * The name of the user profile that our profile groups come from.
     **/
    String mProfileName;

    public String getProfileName() {
        return mProfileName;
    }

    public void setProfileName(String pProfileName) {
        mProfileName = pProfileName;
    }

    // ---------------------------------------------------------------------------
    // Constructors

    public PeopleGroupPickerDialog(Frame pParentFrame) {
        super(pParentFrame, RuleStrings.PROFILE_GROUPS_DIALOG_TITLE);
    }

    // ---------------------------------------------------------------------------
    // Overrides

    @Override
    protected RuleNode createRuleNodeFromProperty(String pPropertyName) {
        // Each picked group becomes a property node on the profile named by mProfileName, which
        // must be set before the dialog is used.
        return new PropertyRuleNode(mProfileName, pPropertyName);
    }

    @Override
    protected String getAllLabel() {
        // The all and any labels name the two ways picked groups combine in the dialog.
        return RuleStrings.IN_ALL_PROFILE_GROUPS;
    }

    @Override
    protected String getAnyLabel() {
        return RuleStrings.IN_ANY_PROFILE_GROUPS;
    }
}
