package atg.ui.targeting.targeters.editor;

import atg.targeting.rules.RuleSet;
import atg.ui.bizui.StepCardPanel;
import atg.ui.bizui.dcteditor.BusinessRulesPanel;
import atg.ui.bizui.dcteditor.DCTSelectionModel;
import atg.ui.bizui.dcteditor.DisplayOptionsPanel;
import atg.ui.bizui.dcteditor.DynamicContentTargeterModel;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.common.DevApp;
import atg.ui.targeting.common.editor.BasicTargetingEditorPanel;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class is used as the primary editing UI for the content targeter task 
 **/
public class ContentTargeterEditorPanel extends BasicTargetingEditorPanel {
  
  /** Class version string. **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/editor/ContentTargeterEditorPanel.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

  //-----------------------------------------------------------------------------------
  private StepCardPanel mStepPanel;
  /**
   * Built by createItemPanel, so this stays null until that runs; every public action below checks
   * for null and does nothing until then.
   */
  private BusinessRulesPanel mRulesPanel;
  private DisplayOptionsPanel mOptionsPanel;

  //-----------------------------------------------------------------------------------
  /**
   * Standard constructor
   **/
  public ContentTargeterEditorPanel(SourceMapModel pSourceModel, DynamicContentTargeterModel pContentModel, boolean pEditable, ContentTargeterEditorTask pEditorTask) {
    // The panel components are not built here; they come from createItemPanel and
    // initializeItemPanel, which the base class calls.
    super(pSourceModel, pContentModel, pEditable, pEditorTask);
  }

  /**
   * Add a rule set to the targeter model
   **/
  public void addRuleSet() {
    if (mRulesPanel != null) {
      // A negative position means no rule break can be added, and the call does nothing.
      int position = newRuleBreakPosition();
      if (position >= 0) {
        mRulesPanel.addRuleBreak(position);
      }
    }
  }

  /**
   * Insert a macro
   **/
  public void insertMacro() {
    if (mRulesPanel != null) {
      mRulesPanel.addRuleSetReference();
    }
  }

  /**
   * Returns the rule set object currently selected in the selection model
   **/
  public RuleSet getSelectedRuleSet() {
    DCTSelectionModel selection = getSelectionModel();

    // Null when the rules panel has not been built or it has no selection model.
    return (selection != null) ? selection.getSelectionRuleSet() : null;
  }

  //-----------------------------------------------------------------------------------
  private DynamicContentTargeterModel getTargeterModel() {
    return (DynamicContentTargeterModel) getContentModel();
  }

  //-----------------------------------------------------------------------------------
  private int newRuleBreakPosition() {
    RuleSet[] rulesets;
    RuleSet insertAfter;
    DynamicContentTargeterModel contentModel = getTargeterModel();

    // Returns -1 when there is no model, no rule set array or an empty array, so the caller adds
    // nothing.
    if (contentModel == null) {
      return -1;
    } else if ((rulesets = contentModel.getRuleSets()) == null) {
      return -1;
    } else if (rulesets.length == 0) {
      return -1;
    } else {
      if ((insertAfter = getSelectedRuleSet()) == null) {
        // With nothing selected, the break goes after the last rule set.
        insertAfter = rulesets[rulesets.length - 1];
      }

      // a rule break may only follow a non-empty rule set
      if (!RuleUtils.isRuleSetEmpty(insertAfter)) {
        for (int index = 0; index < rulesets.length; index++) {
          // Matches by identity, not equals, so the selection must be one of the model's own rule
          // set objects. If it is not found, the method returns -1.
          if (rulesets[index] == insertAfter) {
            // The break goes just after the matched set. For example, a match at index 1 of three
            // sets gives position 2.
            return index + 1;
          }
        }
      }
      return -1;
    }
  }

  //-----------------------------------------------------------------------------------
  /**
   * Create the StepPanel component
   **/
  protected JPanel createItemPanel() {
    // Step order sets the display order: rules first, then display options.
    mStepPanel = new StepCardPanel();
    mRulesPanel = new BusinessRulesPanel();
    mOptionsPanel = new DisplayOptionsPanel();
    mStepPanel.addStep(mRulesPanel, DevApp.getResourceString("targetContentStep1")); //$NON-NLS-1$
    mStepPanel.addStep(mOptionsPanel, DevApp.getResourceString("targetContentStep2")); //$NON-NLS-1$

    return mStepPanel;
  }

  //-----------------------------------------------------------------------------------
  /**
   * Initialize the dct components
   **/
  protected void initializeItemPanel() {
    try {
      // The source model must be given to the rules panel before the targeter is set.
      mRulesPanel.initialize(getSourceModel());
      mRulesPanel.setTargeter(getTargeterModel());
      mOptionsPanel.setTargeter(getTargeterModel());
    } catch (Exception ex) {
      // A failure is only printed, so the panel stays open even if it is partly initialized.
      ex.printStackTrace();
    }
  }

  /**
   * Enable the dct components
   **/
  protected void enableItemPanel(boolean pEnable) {
    // The step container and each child panel are each switched, so all of them get the same
    // enabled state.
    enableAll(mStepPanel, pEnable);
    enableAll(mRulesPanel, pEnable);
    enableAll(mOptionsPanel, pEnable);
  }

  //-----------------------------------------------------------------------
  /**
   * Returns the selection model that controls the current selection of the
   * rule panel 
   **/
  protected DCTSelectionModel getSelectionModel() {
    // Selection state belongs to the rules panel, so this returns null before that panel exists.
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
  
  /**
   * Delete the components selected in the selection model
   **/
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

  //-----------------------------------------------------------------------
  /**
   * Returns the rule labels for rule label completion
   **/
  public Vector getRuleLabels() {
    // Null until the rules panel is built.
    return (mRulesPanel != null) ? mRulesPanel.getRuleLabels() : null;
  }
}
