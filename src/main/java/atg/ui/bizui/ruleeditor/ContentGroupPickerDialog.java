/*
 * Configures the shared group picker dialog for content groups by supplying its title and the
 * labels for its all and any choices.
 */
package atg.ui.bizui.ruleeditor;

import java.awt.Frame;

public class ContentGroupPickerDialog extends GroupPickerDialog {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentGroupPickerDialog.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Creates a content group picker dialog
   */
  public ContentGroupPickerDialog(Frame pParentFrame) {
    super(pParentFrame, RuleStrings.CONTENT_GROUPS_DIALOG_TITLE);
  }

  /**
   * The all and any labels use content-group wording.
   */
  protected String getAllLabel() { return RuleStrings.IN_ALL_CONTENT_GROUPS; }
  protected String getAnyLabel() { return RuleStrings.IN_ANY_CONTENT_GROUPS; }

}
