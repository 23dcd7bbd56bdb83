package atg.ui.targeting.targeters.editor;

import atg.ui.bizui.dcteditor.BusinessRulesPanel;
import atg.ui.bizui.dcteditor.DCTSelectionModel;
import atg.ui.bizui.dcteditor.DynamicContentMacroModel;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.targeting.common.editor.BasicTargetingEditorPanel;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Editor panel for a rule macro: a single rules panel with no step cards and no display options.
 */
public class MacroEditorPanel extends BasicTargetingEditorPanel {
  
  /** Class version string. **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/editor/MacroEditorPanel.java#3 $$Change: 1174377 $";
  
  /**
   * Null until createItemPanel runs; the public actions check for null before using it.
   */
  private BusinessRulesPanel mRulesPanel;

  public MacroEditorPanel(SourceMapModel pSourceModel, DynamicContentMacroModel pContentModel, boolean pEditable, MacroEditorTask pEditorTask) {
    super(pSourceModel, pContentModel, pEditable, pEditorTask);
  }

  private DynamicContentMacroModel getMacroModel() {
    return (DynamicContentMacroModel) getContentModel();
  }
  
  /* (non-Javadoc)
   * @see atg.ui.targeting.common.editor.BasicTargetingEditorPanel#createItemPanel()
   */
  protected JPanel createItemPanel() {
    mRulesPanel = new BusinessRulesPanel();
    // Adds padding around the panel, since there is no step container to space it.
    mRulesPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
    return mRulesPanel;
  }

  /* (non-Javadoc)
   * @see atg.ui.targeting.common.editor.BasicTargetingEditorPanel#initializeItemPanel()
   */
  protected void initializeItemPanel() {
    // The source model is set before the targeter model, as in the content targeter panel.
    try {
      mRulesPanel.initialize(getSourceModel());
      mRulesPanel.setTargeter(getMacroModel());
    } catch (Exception ex) {
    }
  }

  /* (non-Javadoc)
   * @see atg.ui.targeting.common.editor.BasicTargetingEditorPanel#enableItemPanel(boolean)
   */
  protected void enableItemPanel(boolean pEnable) {
    // Only one component to enable, because the rules panel is the whole item panel.
    enableAll(mRulesPanel, pEnable);
  }

  /**
   * Returns the selection model that controls the current selection of the
   * rule panel 
   **/
  protected DCTSelectionModel getSelectionModel() {
    return (mRulesPanel != null) ? mRulesPanel.getSelectionModel() : null;
  }

  /*
   * Delete an incomplete condition from the rule selected in the selection model.
   */
  public void deleteIncompleteCondition() {
    if (mRulesPanel != null) {
      mRulesPanel.deleteIncompleteCondition();
    }
  }
  
  /*
   * Delete the components selected in the selection model
   */
  public void deleteSelection() {
    if (mRulesPanel != null) {
      mRulesPanel.deleteSelection();
    }
  }

  /**
   * Select the rule entity selected in the selection model
   **/
  public void selectRule() {
    if (mRulesPanel != null) {
      mRulesPanel.selectEntireRule();
    }
  }

  /**
   * Select the rule set entity selected in the selection model
   **/
  public void selectRuleSet() {
    if (mRulesPanel != null) {
      mRulesPanel.selectEntireRuleSet();
    }
  }

  /**
   * Returns the rule labels for rule label completion
   **/
  public Vector getRuleLabels() {
    return (mRulesPanel != null) ? mRulesPanel.getRuleLabels() : null;
  }

}
