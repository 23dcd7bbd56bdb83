package atg.ui.bizui.ruleeditor;

/**
 * This is the main component for groups of the rule editor.
 */
public class GroupRuleEditorPanel
  extends RuleEditorPanel
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/GroupRuleEditorPanel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // RuleEditorPanel overrides
  //-------------------------------------
  protected boolean isEditingGroup()
  {
    // Marks the shared rule editor as editing a group.
    return (true);
  }

  protected boolean shouldUseClauseButtons()
  {
    // Groups are edited without the clause buttons.
    return (false);
  }
}
