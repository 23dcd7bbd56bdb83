package atg.ui.bizui.groupeditor;

import atg.ui.bizui.dcteditor.Strings;
import atg.ui.bizui.ruleeditor.ProfileGroupRuleEditorPanel;
import atg.ui.bizui.ruleeditor.RuleEditorPanel;
import atg.ui.common.DevApp;

/**
 * Displays a list of profile segments
 *
 */
public class ProfileGroupPanel extends GroupEditorPanel {

  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/ProfileGroupPanel.java#3 $$Change: 1174377 $";

  public ProfileGroupPanel() {
  }

  /**
   * This method creates the rule editor used for profile groups.
   */
  @Override
  public RuleEditorPanel createRuleEditor() {
    // The rule editor is created per call, so each caller gets its own panel instance rather than
    // a shared one.
    return new ProfileGroupRuleEditorPanel();
  }

  /**
   * This method returns the label used to display the rule.
   */
  @Override
  public String getRuleDisplayLabel() {
    // The label text comes from the application's resource strings under the key
    // profileGroupRuleLabel.
    return DevApp.getResourceString("profileGroupRuleLabel");
  }

  /**
   * This method returns the text for the show button.
   * For ProfileGroups it is the include people text.
   */
  @Override
  public String getShowButtonText() {
    // Profile groups reuse the include-people wording for the generic show button.
    return Strings.INCLUDE_PEOPLE_BUTTON;
  }

  /**
   * This method returns the text for the hide button.
   * For ProfileGroups it is the exclude people text.
   */
  @Override
  public String getHideButtonText() {
    return Strings.EXCLUDE_PEOPLE_BUTTON;
  }
}
