package atg.ui.bizui.ruleeditor;

import java.awt.Frame;

// ---------------------------------------------------------------------------------------------------------
/**
 * This class is a panel that displays information about a clause that
 * selects profiles, either all people, people in profile groups or
 * people whose attributes match conditions.
 */
public class ProfileGroupClausePanel extends ContentClausePanel {
    // ---------------------------------------------------------------------------
    // Static Variables

    /** Class Version String **/
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ProfileGroupClausePanel.java#3 $$Change: 1174377 $";

    /**
     * Returns true if we should show a [Folders] button and Folders connectors.
     **/
    @Override
    protected boolean shouldUseFoldersButton() {
        // Profile group clauses offer roles as a source but neither folders nor items.
        return false;
    }

    /**
     * Returns true if we should show a [Roles] button and Roles connectors.
     **/
    @Override
    protected boolean shouldUseRolesButton() {
        return true;
    }

    /**
     * Returns true if we should show a [Items] button and Items connectors.
     **/
    @Override
    protected boolean shouldUseItemsButton() {
        return false;
    }

    /**
     * Returns the string to use on the "All People Profiles" button.
     **/
    @Override
    protected String getAllItemsString() {
        return RuleStrings.ALL_PEOPLE;
    }

    /**
     * Returns the string to use on the "People in Groups" button.
     **/
    @Override
    protected String getItemsInGroupsString() {
        return RuleStrings.PEOPLE_IN_GROUPS;
    }

    /**
     * Returns the string to use on the "Whose" button.
     **/
    @Override
    protected String getWhoseString() {
        return RuleStrings.WHOSE;
    }

    /**
     * Returns the string to use on the "Profiles Whose" button.
     **/
    @Override
    protected String getItemsWhoseString() {
        return RuleStrings.PEOPLE_WHOSE;
    }

    /**
     * Returns the string to use on the "Choose Profile Groups" button.
     **/
    @Override
    protected String getChooseGroupsString() {
        return RuleStrings.CHOOSE_GROUPS;
    }

    /**
     * Returns the string to use on the "And Whose" button.
     **/
    @Override
    protected String getAndWhoseString() {
        return RuleStrings.AND_WHOSE;
    }

    /**
     * Returns the string to use on the "Or Whose" button.
     **/
    @Override
    protected String getOrWhoseString() {
        return RuleStrings.OR_WHOSE;
    }

    /**
     * Creates and returns a GroupPickerDialog to use to pick groups. This
     * class creates a PeopleGroupForGroupPickerDialog.
     *
     * @param pParentFrame the frame containing the dialog
     **/
    @Override
    protected GroupPickerDialog createGroupPickerDialog(Frame pParentFrame) {
        // This dialog builds target nodes rather than profile property nodes.
        return new PeopleGroupForGroupPickerDialog(pParentFrame);
    }

    @Override
    public void setupFromTargeterModel() {
        // Must be cleared before the superclass setup, which reads it while preparing the panel.
        mUseSystemObjects = false;
        super.setupFromTargeterModel();
    }
}
