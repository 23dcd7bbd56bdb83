/*
 * Builds the profile-group picker used by ProfileGroupClausePanel, reusing PeopleGroupPickerDialog
 * except that each picked group becomes a TargetRuleNode named only by its property.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.RuleNode;
import atg.targeting.rules.TargetRuleNode;

import java.awt.Frame;

/**
 * A PeopleGroupPickerDialog that creates TargetRuleNodes from
 * ProfileGroups in a SourceMap. This is used by the ProfileGroupClausePanel.
 */
public class PeopleGroupForGroupPickerDialog extends PeopleGroupPickerDialog {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/PeopleGroupForGroupPickerDialog.java#3 $$Change: 1174377 $";

    /**
     * Hides the parent's field of the same name, so the get and set overrides below read and write
     * this field only.
     */
    String mProfileName;

    @Override
    public String getProfileName() {
        return mProfileName;
    }

    @Override
    public void setProfileName(String pProfileName) {
        mProfileName = pProfileName;
    }

    public PeopleGroupForGroupPickerDialog(Frame pParentFrame) {
        super(pParentFrame);
    }

    @Override
    protected RuleNode createRuleNodeFromProperty(String pPropertyName) {
        // Unlike the parent, the stored profile name takes no part in the node.
        return new TargetRuleNode(pPropertyName);
    }
}
