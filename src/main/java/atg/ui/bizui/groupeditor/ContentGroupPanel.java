/*
 * Supplies the content-group parts of GroupEditorPanel: its rule editor, header label and the
 * include/exclude button texts.
 */
package atg.ui.bizui.groupeditor;

import atg.ui.bizui.dcteditor.Strings;
import atg.ui.bizui.ruleeditor.ContentGroupRuleEditorPanel;
import atg.ui.bizui.ruleeditor.RuleEditorPanel;
import atg.ui.common.DevApp;

/**
 * This panel contains the rule editor.
 *
 */
public 
class ContentGroupPanel 
  extends GroupEditorPanel 
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/ContentGroupPanel.java#3 $$Change: 1174377 $";

  /**
   * create the RuleEditor for this panel
   * @return panel editor
   */
  public RuleEditorPanel createRuleEditor ()
  {
    // Called from the GroupEditorPanel constructor, before this subclass's own initializers run,
    // so it must not rely on instance state; the same holds for the three text getters.
    return new ContentGroupRuleEditorPanel();
  }
  
  public String getRuleDisplayLabel() {
    return DevApp.getResourceString("contentGroupRuleLabel");
  }

  public String getShowButtonText()
  {
    return Strings.INCLUDE_ITEMS_BUTTON;
  }

  public String getHideButtonText()
  {
    return Strings.EXCLUDE_ITEMS_BUTTON;
  }
}
