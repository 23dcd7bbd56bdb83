/*
 * Shows a row of four buttons, one per clause of the selected rule (content, people, schedule,
 * environment), and turns each press into the matching call on a single ClauseListener.
 * setRuleSelection relabels and reselects the buttons from the selection's analysis, with the
 * mSettingUpComponents flag keeping those programmatic updates from being reported as presses. The
 * targeter model is stored, but setupFromTargeterModel does nothing, so it has no effect on the
 * buttons.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.DevApp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;

public class ClauseButtonsPanel extends JPanel implements Constants, ActionListener {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ClauseButtonsPanel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  static Icon SHOW_ICON = DevApp.getResourceIcon("showIcon");
  static Icon HIDE_ICON = DevApp.getResourceIcon("hideIcon");
  static Icon PEOPLE_ICON = DevApp.getResourceIcon("peopleIcon");
  static Icon TIME_ICON = DevApp.getResourceIcon("timeIcon");
  static Icon CONDITIONS_ICON = DevApp.getResourceIcon("conditionsIcon");

  //-------------------------------------------------------------------------
  // State

  //-------------------------------------
  AnalyzedTargeterModel mTargeterModel;
  /**
   * This property contains the targeter model whose rule belongs to the
   * selection (see {@link #setRuleSelection}).
   * @beaninfo description: targeter model containing the selected rule
   */
  public AnalyzedTargeterModel getTargeterModel() {
    return mTargeterModel;
  }
  /**
   * See {@link #getTargeterModel}
   */
  public void setTargeterModel(AnalyzedTargeterModel pTargeterModel) {
    mTargeterModel = pTargeterModel;
    // Only stores the model, since setupFromTargeterModel has an empty body.
    setupFromTargeterModel();
  }

  //-------------------------------------
  AnalyzedRuleSelection mRuleSelection;
  /**
   * analysis of selected rule if any
   * @beaninfo description: selected rule analysis or null
   */
  public AnalyzedRuleSelection getRuleSelection() {
    return mRuleSelection;
  }
  /**
   * See {@link #getRuleSelection}
   */
  public void setRuleSelection(AnalyzedRuleSelection pRuleSelection) {
    mRuleSelection = pRuleSelection;
    // Expects a non-null selection, because setupFromRuleSelection calls its methods without
    // checking for null.
    setupFromRuleSelection();
  }

  //-------------------------------------
  ClauseListener mClauseListener;
  /**
   * This property contains the listener for user actions such as selection.
   * @beaninfo description: listener for user actions
   */
  public ClauseListener getClauseListener() {
    return mClauseListener;
  }
  /**
   * This property contains the listener for user actions such as selection.
   * See {@link #getClauseListener}
   */
  public void setClauseListener(ClauseListener pClauseListener) {
    // Only one clause listener is held, so setting another replaces it, and null turns
    // notification off.
    mClauseListener = pClauseListener;
  }

  //-------------------------------------
  boolean mSettingUpComponents;

  //-------------------------------------------------------------------------
  // Components

  //-------------------------------------
  RETextButton mContentButton;
  RETextButton mPeopleButton;
  RETextButton mScheduleButton;
  RETextButton mEnvironmentButton;

  //-------------------------------------------------------------------------
  // Construction

  public ClauseButtonsPanel() {
    init();
  }

  //-------------------------------------------------------------------------
  // Initialization

  //-------------------------------------
  void init() {
    // Clears existing children first, so calling init again rebuilds the row instead of adding a
    // second set of buttons.
    removeAll();
    createComponents();
    layoutComponents();
    Utils.revalidate(this);
  }

  //-------------------------------------
  void createComponents() {
    // Buttons start with the show and to-these-people wording; setupFromRuleSelection switches it
    // for hide rules.
    mContentButton = new RETextButton(RuleStrings.SHOW_THIS_CONTENT, SHOW_ICON);
    mContentButton.addActionListener(this);
    mPeopleButton = new RETextButton(RuleStrings.TO_THESE_PEOPLE, PEOPLE_ICON);
    mPeopleButton.addActionListener(this);
    mScheduleButton = new RETextButton(RuleStrings.AT_THESE_TIMES, TIME_ICON);
    mScheduleButton.addActionListener(this);
    mEnvironmentButton = new RETextButton(RuleStrings.UNDER_THESE_CONDITIONS, CONDITIONS_ICON);
    mEnvironmentButton.addActionListener(this);
  }

  //-------------------------------------
  void layoutComponents() {
    Utils.layoutHorizontal(this, false, true, new Component[] {
      mContentButton, mPeopleButton, mScheduleButton, mEnvironmentButton});
  }

  //-------------------------------------------------------------------------
  // Actions

  //-------------------------------------
  public void actionPerformed(ActionEvent pEvent) {
    Object source = pEvent.getSource();
    // Presses reported while setupFromRuleSelection is updating the buttons are ignored.
    if (mSettingUpComponents)
      return;
    // Each button maps to exactly one ClauseListener method; events from any other source are
    // dropped.
    if (source == mContentButton) {
      notifyContentButtonPressed();
    } else if (source == mPeopleButton) {
      notifyPeopleButtonPressed();
    } else if (source == mScheduleButton) {
      notifyScheduleButtonPressed();
    } else if (source == mEnvironmentButton) {
      notifyEnvironmentButtonPressed();
    }
  }

  //-------------------------------------
  void notifyContentButtonPressed() {
    // Does nothing when no clause listener has been set; the same check guards the three methods
    // below.
    if (getClauseListener() != null)
      getClauseListener().selectContentClause();
  }

  //-------------------------------------------------------------------------
  void notifyPeopleButtonPressed() {
    if (getClauseListener() != null)
      getClauseListener().selectPeopleClause();
  }

  //-------------------------------------
  void notifyScheduleButtonPressed() {
    if (getClauseListener() != null)
      getClauseListener().selectScheduleClause();
  }

  //-------------------------------------
  void notifyEnvironmentButtonPressed() {
    if (getClauseListener() != null)
      getClauseListener().selectEnvironmentClause();
  }

  //-------------------------------------------------------------------------
  // Operations

  //-------------------------------------
  /**
   * Called when the targeter model property changes; the buttons do not
   * depend on it.
   */
  public void setupFromTargeterModel() {
  }

  //-------------------------------------
  /**
   * Update buttons in this panel in response to the current setting of the 
   * rule selection property.
   */
  public void setupFromRuleSelection() {
    AnalyzedRuleSelection selection = getRuleSelection();
    // Saves and restores the previous flag value instead of simply clearing it, so if this runs
    // while another setup is already in progress, the flag stays set for that outer caller.
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      // A show rule gets the show label and icon and any other rule the hide ones; the rollover
      // icon is set to the same icon, so hovering does not show the other one. Example: a hide
      // rule yields HIDE_THIS_CONTENT with HIDE_ICON.
      mContentButton.setText((selection.isSelectedShowRule() ? RuleStrings.SHOW_THIS_CONTENT : RuleStrings.HIDE_THIS_CONTENT));
      mContentButton.setIcon((selection.isSelectedShowRule() ? SHOW_ICON : HIDE_ICON));
      mContentButton.setRolloverIcon((selection.isSelectedShowRule() ? SHOW_ICON : HIDE_ICON));
      mContentButton.setSelected(selection.isContentClauseSelected());
      // Uses the separate isSelectedHideRule test: a hide rule reads "from these people", anything
      // else "to these people".
      mPeopleButton.setText((selection.isSelectedHideRule() ? RuleStrings.FROM_THESE_PEOPLE : RuleStrings.TO_THESE_PEOPLE));
      // Each button's selected state mirrors whether its clause is the one selected in the
      // analysis.
      mPeopleButton.setSelected(selection.isPeopleClauseSelected());
      mScheduleButton.setSelected(selection.isScheduleClauseSelected());
      mEnvironmentButton.setSelected(selection.isEnvironmentClauseSelected());
    } finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

}
