package atg.ui.bizui.ruleeditor;

/**
 * Provider of a portion of the UI for editing rules, the portion which allows
 * editing the content targeted by the rule.<br>
 */
public class ContentGroupClausePanel extends ContentClausePanel {
  /**
   * Content clause panel that never offers system objects as content choices.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentGroupClausePanel.java#3 $$Change: 1174377 $";

  //-------------------------------------------------------------------------
  // Overriden Methods - from ContentClausePanel

  //-------------------------------------
  public void setupFromTargeterModel() {
    // Must be set before calling the parent, which builds the clause from the targeter model using
    // this flag.
    mUseSystemObjects = false;
    super.setupFromTargeterModel();
  }

}
