/*
 * Edits one calendar condition of a targeting rule clause as a Swing panel. A row of type buttons
 * picks the kind of date schedule. A card panel shows the matching date picker, a second card
 * shows a between-times picker, and a third offers adding one more on-date or between-dates
 * condition. setRuleSelection copies the selected schedule into the pickers and buttons through
 * setupFromRuleSelection, with mSettingUpComponents set so that actionPerformed ignores events
 * raised meanwhile. User actions come back through actionPerformed: type buttons reselect or
 * create a default condition through addToRuleTree, and picker edits rebuild the whole schedule in
 * recomputeRuleTree and replace the condition through setRuleTreeSchedule. Both the rule selection
 * and the targeter model must be set before any handler runs, since every handler dereferences
 * them.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.InScheduleRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.schedule.BetweenDatesTargetingSchedule;
import atg.targeting.schedule.BetweenTimesTargetingSchedule;
import atg.targeting.schedule.DateAndTimeTargetingSchedule;
import atg.targeting.schedule.DateTargetingSchedule;
import atg.targeting.schedule.DaysOfMonthTargetingSchedule;
import atg.targeting.schedule.DaysOfWeekTargetingSchedule;
import atg.targeting.schedule.TargetingSchedule;
import atg.targeting.schedule.TargetingScheduleDate;
import atg.targeting.schedule.TargetingScheduleDateAndTime;
import atg.targeting.schedule.TargetingScheduleTime;
import atg.targeting.schedule.TimeTargetingSchedule;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.common.DevApp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel that displays a schedule clause.
 */

public class ScheduleClausePanel
  extends JPanel
  implements Constants, ActionListener
{
  //---------------------------------------------------------------------------
  // constants

  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ScheduleClausePanel.java#3 $$Change: 1174377 $";

  // Delete icon to use in main card
  static Icon DELETE_ICON = 
    DevApp.getResourceIcon("deleteIcon");

  // Names for all of the sub-cards of the between-times card
  static final String CARD_OFF = "off";
  /**
   * setupFromDate selects CARD_OFF when the date type is empty and CARD_ON otherwise, so the time
   * picker only appears alongside a date schedule.
   */
  static final String CARD_ON = "on";

  // Names for all of the sub-cards of the extra-condition card
  static final String ALSO_CARD_EMPTY = "empty";
  /**
   * setupFromDate shows ALSO_CARD_ON only for the on-date type and ALSO_CARD_BETWEEN only for the
   * between-dates type; every other type gets the empty card.
   */
  static final String ALSO_CARD_ON = "alson";
  static final String ALSO_CARD_BETWEEN = "alsobetween";

  // Names for all of the sub-cards of the date part
  public static final String SCHEDULETYPE_CARD_EMPTY = "empty";
  /**
   * These strings are the card names in mDateCardPanel and also the values returned by
   * getDateScheduleType, which setupFromDate and recomputeRuleTree compare with equals. The empty
   * value equals ALSO_CARD_EMPTY, but the two belong to different card panels.
   */
  public static final String SCHEDULETYPE_CARD_ON_DATE = "on";
  public static final String SCHEDULETYPE_CARD_BETWEEN_DATES = "between";
  public static final String SCHEDULETYPE_CARD_STARTING_ON = "starting";
  public static final String SCHEDULETYPE_CARD_ENDING_ON = "ending";
  public static final String SCHEDULETYPE_CARD_DAYS_OF_WEEK = "dow";
  public static final String SCHEDULETYPE_CARD_DAYS_OF_MONTH = "dom";

  //---------------------------------------------------------------------------
  // properties

  //-------------------------------------
  AnalyzedTargeterModel mTargeterModel;

  public AnalyzedTargeterModel getTargeterModel ()
  { 
    return mTargeterModel;
  }

  /**
   * Storing the model immediately runs setupFromTargeterModel under the setup guard.
   */
  public void setTargeterModel(AnalyzedTargeterModel pTargeterModel)
  {
    mTargeterModel = pTargeterModel;
    setupFromTargeterModel();
  }
  //-------------------------------------
  AnalyzedRuleSelection mRuleSelection;

  public AnalyzedRuleSelection getRuleSelection ()
  { 
    return mRuleSelection;
  }

  /**
   * Each new selection reloads every picker, card and button state from the selected schedule.
   */
  public void setRuleSelection (AnalyzedRuleSelection pRuleSelection) 
  {
    mRuleSelection = pRuleSelection;
    setupFromRuleSelection();
  }
  

  //---------------------------------------------------------------------------
  // data members

  boolean mScheduleIsEmpty = true;  
  /**
   * One toggle per date schedule type; setupFromDate marks at most one of them selected, matching
   * the card it shows.
   */
  RETextButton mOnButton;
  RETextButton mBetweenButton;
  RETextButton mStartingOnButton;
  RETextButton mUpUntilButton;
  RETextButton mDaysOfWeekButton;
  RETextButton mDaysOfMonthButton;
  /**
   * Removes the selected condition, or the whole clause, through notifyDeleteButtonPressed.
   */
  RETextButton mDeleteButton;

  // Card panel for various forms of the left side  
  RECardPanel mDateCardPanel;

  // Main card panels and their sub-cards
  OnDatePickerPanel mOnDatePanel;
  BetweenDatesPickerPanel mBetweenDatesPanel;
  StartingOnPickerPanel mStartingOnPanel;
  UpUntilPickerPanel mUpUntilPanel;
  DaysOfWeekPickerPanel mDaysOfWeekPanel;
  DaysOfMonthPickerPanel mDaysOfMonthPanel;

  // Card panel for the right side
  RECardPanel mBetweenTimesCardPanel;

  // Main card panel for the right side
  BetweenTimesPickerPanel mBetweenTimesPanel;

  // Card panel for the extra-condition case
  RECardPanel mAlsoCardPanel;

  // Buttons in alsoCardPanel
  RETextButton mAlsoOnButton;
  RETextButton mAlsoBetweenButton;

  //---------------------------------------------------------------------------
  // constructors

  public ScheduleClausePanel ()
  {
    // Builds and lays out the widgets only; no selection or model exists yet, so setRuleSelection
    // and setTargeterModel must be called before any button press, or the handlers fail on a null
    // selection.
    init();
  }
  
  //---------------------------------------------------------------------------
  // methods

  
  //----------------------------------------
  void init ()
  {
    // createComponents must run before layoutComponents, which places the fields it assigns.
    createComponents();
    layoutComponents();
    Utils.revalidate(this);
  }
  
  //---------------------------------------------------------------------------
  void createComponents()
  {

    // Init the date-side buttons
    mOnButton = new RETextButton(RuleStrings.ON_THIS_DATE);
    // Every button and picker reports to this panel's actionPerformed, which dispatches on the
    // identity of the event source.
    mOnButton.addActionListener(this);
    mBetweenButton = new RETextButton(RuleStrings.BETWEEN_THESE_DATES);
    mBetweenButton.addActionListener(this);
    mStartingOnButton = new RETextButton(RuleStrings.AFTER_THIS_DATE);
    mStartingOnButton.addActionListener(this);
    mUpUntilButton = new RETextButton(RuleStrings.BEFORE_THIS_DATE);
    mUpUntilButton.addActionListener(this);
    mDaysOfWeekButton = new RETextButton(RuleStrings.ON_THESE_DAYS_OF_THE_WEEK);
    mDaysOfWeekButton.addActionListener(this);
    mDaysOfMonthButton = new RETextButton(RuleStrings.ON_THESE_DAYS_OF_THE_MONTH);
    mDaysOfMonthButton.addActionListener(this);
    mDeleteButton = new RETextButton(DELETE_ICON);
    mDeleteButton.addActionListener(this);

    // Init the card panel for the left side
    mDateCardPanel = new RECardPanel();

    // Init the main card panels and their sub-cards
    mOnDatePanel = new OnDatePickerPanel();
    // Edits in any date picker come back through actionPerformed and lead to recomputeRuleTree.
    mOnDatePanel.addActionListener(this);
    mBetweenDatesPanel = new BetweenDatesPickerPanel();
    mBetweenDatesPanel.addActionListener(this);
    mStartingOnPanel = new StartingOnPickerPanel();
    mStartingOnPanel.addActionListener(this);
    mUpUntilPanel = new UpUntilPickerPanel();
    mUpUntilPanel.addActionListener(this);
    mDaysOfWeekPanel = new DaysOfWeekPickerPanel();
    mDaysOfWeekPanel.addActionListener(this);
    mDaysOfMonthPanel = new DaysOfMonthPickerPanel();
    mDaysOfMonthPanel.addActionListener(this);

    // Init the card panel for the right side
    mBetweenTimesCardPanel = new RECardPanel();

    // Init the main card panel for the right side
    mBetweenTimesPanel = new BetweenTimesPickerPanel();
    // The time picker starts with a whole-day range from 00:00 to 23:59. recomputeRuleTree uses it
    // as the time half until setupFromTime overwrites it from the selection.
    mBetweenTimesPanel.addActionListener(this);

    // Set the default time
    mBetweenTimesPanel.setSchedule
      (new BetweenTimesTargetingSchedule
       (new TargetingScheduleTime(0,0),
        new TargetingScheduleTime(23,59)));

    // Init the card panel for the extra-condition area
    mAlsoCardPanel = new RECardPanel();

    // Init buttons in alsoCardPanel
    mAlsoOnButton = new RETextButton(RuleStrings.ALSO_ON);
    // These two buttons sit on cards of mAlsoCardPanel, so at most one of them is visible at a
    // time.
    mAlsoOnButton.addActionListener(this);
    mAlsoBetweenButton = new RETextButton(RuleStrings.ALSO_BETWEEN);
    mAlsoBetweenButton.addActionListener(this);
  }

  //---------------------------------------------------------------------------

  void layoutComponents()
  {

    // Layout the buttons horizontally
    JPanel topPanel = 
      Utils.layoutHorizontalWithDelete
      (null,
       new Component[] 
       { 
         mOnButton, 
         mBetweenButton, 
         mStartingOnButton, 
         mUpUntilButton, 
         mDaysOfWeekButton, 
         mDaysOfMonthButton,
         mDeleteButton
       });

    // Add the date panel cards
    mDateCardPanel.addCards
      (new JComponent[] 
       { 
         new JPanel(), 
         mOnDatePanel,
         mBetweenDatesPanel,
         mStartingOnPanel,
         mUpUntilPanel,
         mDaysOfWeekPanel,
         mDaysOfMonthPanel
       },
       new String[] 
       { 
         ScheduleClausePanel.SCHEDULETYPE_CARD_EMPTY,
         ScheduleClausePanel.SCHEDULETYPE_CARD_ON_DATE,
         ScheduleClausePanel.SCHEDULETYPE_CARD_BETWEEN_DATES,
         ScheduleClausePanel.SCHEDULETYPE_CARD_STARTING_ON,
         ScheduleClausePanel.SCHEDULETYPE_CARD_ENDING_ON,
         ScheduleClausePanel.SCHEDULETYPE_CARD_DAYS_OF_WEEK, 
         ScheduleClausePanel.SCHEDULETYPE_CARD_DAYS_OF_MONTH 
       });

    // Add cards to the between-times card panel
    mBetweenTimesCardPanel.addCards
      (new JComponent[]
       {
         new JPanel(),
         mBetweenTimesPanel
       },
       new String[]
       {
         CARD_OFF,
         CARD_ON
       });

    // Set up the alsoCardPanel
    JPanel alsoOnPanel = Utils.layoutHorizontal
      (null, false, false, new Component[] { mAlsoOnButton });
    JPanel alsoBetweenPanel = Utils.layoutHorizontal
      (null, false, false, new Component[] { mAlsoBetweenButton });
    // The names must match those passed to setSelectedCard in setupFromDate; the first card is a
    // plain empty panel that hides the row.
    mAlsoCardPanel.addCards
      (new JComponent[] 
       { 
         new JPanel(), 
         alsoOnPanel,
         alsoBetweenPanel
       },
       new String[] 
       { 
         ALSO_CARD_EMPTY,
         ALSO_CARD_ON,
         ALSO_CARD_BETWEEN
       });

    // Layout the panel vertically
    Utils.layoutVertical
      (this,
       false,
       true,
       new Component[] 
       {
         topPanel,
         mDateCardPanel,
         Utils.verticalSpace(), 
         mBetweenTimesCardPanel,
         Utils.verticalSpace(),
         mAlsoCardPanel
       }); 
  }

  //---------------------------------------------------------------------------
  // process action events
  public void actionPerformed (ActionEvent pEvent)
  {
    // Button sources create or reselect a condition, and picker sources rebuild the schedule from
    // all pickers. An event from any other source, or any event while setup is running, does
    // nothing.
    Object source = pEvent.getSource();

    // Disallow reactions during data updates
    if (mSettingUpComponents)
      return;

    // Process the event
    if (source == mOnButton)
      notifyOnButtonPressed();
    else if (source == mBetweenButton)
      notifyBetweenButtonPressed();
    else if (source == mStartingOnButton)
      notifyStartingOnButtonPressed();
    else if (source == mUpUntilButton)
      notifyUpUntilButtonPressed();
    else if (source == mDaysOfWeekButton)
      notifyDaysOfWeekButtonPressed();
    else if (source == mDaysOfMonthButton)
      notifyDaysOfMonthButtonPressed();
    else if (source == mAlsoOnButton)
      notifyAlsoOnButtonPressed();
    else if (source == mAlsoBetweenButton)
      notifyAlsoBetweenButtonPressed();
    else if (source == mDeleteButton)
      notifyDeleteButtonPressed();
    else if (source == mDateCardPanel)
      recomputeRuleTree();
    else if (source == mOnDatePanel)
      recomputeRuleTree();
    else if (source == mBetweenDatesPanel)
      recomputeRuleTree();
    else if (source == mStartingOnPanel)
      recomputeRuleTree();
    else if (source == mUpUntilPanel)
      recomputeRuleTree();
    else if (source == mDaysOfWeekPanel)
      recomputeRuleTree();
    else if (source == mDaysOfMonthPanel)
      recomputeRuleTree();
    else if (source == mBetweenTimesPanel)
      recomputeRuleTree();
  }
  
  // User pushed "On this date" button
  void notifyOnButtonPressed()
  {
    // An on-date condition is added only once per clause by this button: if the selection reports
    // an earlier one, it is reselected and nothing is created.
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();

    // Re-use old schedule if appropriate
    InScheduleRuleTree rt = selection.getLastOnScheduleRuleTree();
    if (rt != null) {
      selection.getSelectionModel().
	selectCalendarCondition(selection.getSelectedRuleSet(), rt);
      return;
    }
    // Default on-date shape: today at both ends with null times. getDateScheduleType maps equal
    // dates with no times to the on-date card.
    TargetingSchedule s = 
      new DateAndTimeTargetingSchedule
      (new BetweenDatesTargetingSchedule
       (new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), null),
	new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), null)),
       null);

    // No previous condition is passed, so the new condition is appended to the end of the selected
    // clause.
    addToRuleTree(s);
  }
  
  // User pushed "Between these date" button
  void notifyBetweenButtonPressed()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();

    // Re-use old schedule if appropriate
    InScheduleRuleTree rt = selection.getLastBetweenScheduleRuleTree();
    if (rt != null) {
      selection.getSelectionModel().
	selectCalendarCondition(selection.getSelectedRuleSet(), rt);
      return;
    }

    // Both ends are today, but the times 00:00 and 23:59 are non-null, so getDateScheduleType
    // skips the on-date case and returns between-dates. The times alone tell this default apart
    // from the on-date default.
    TargetingSchedule s = 
      new DateAndTimeTargetingSchedule
      (new BetweenDatesTargetingSchedule
       (new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), new TargetingScheduleTime(0,0)),
	new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), new TargetingScheduleTime(23,59))),
       null);

    addToRuleTree(s);
  }
  
  // User pushed "After this date" button
  void notifyStartingOnButtonPressed()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();

    // Re-use old schedule if appropriate
    InScheduleRuleTree rt = selection.getLastStartingOnScheduleRuleTree();
    if (rt != null) {
      selection.getSelectionModel().
	selectCalendarCondition(selection.getSelectedRuleSet(), rt);
      return;
    }

    // A null end makes getDateScheduleType return the starting-on type; the start is today at
    // 00:00.
    TargetingSchedule s = 
      new DateAndTimeTargetingSchedule
      (new BetweenDatesTargetingSchedule
       (new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), new TargetingScheduleTime(0,0)),
	null),
       null);
    addToRuleTree(s);
  }

  // User pushed "Before this date" button
  void notifyUpUntilButtonPressed()
  { 
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();

    // Re-use old schedule if appropriate
    InScheduleRuleTree rt = selection.getLastUpUntilScheduleRuleTree();
    if (rt != null) {
      selection.getSelectionModel().
	selectCalendarCondition(selection.getSelectedRuleSet(), rt);
      return;
    }

    // A null start makes getDateScheduleType return the ending-on type; the end is today at 23:59.
    TargetingSchedule s = 
      new DateAndTimeTargetingSchedule
      (new BetweenDatesTargetingSchedule
       (null, 
	new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), new TargetingScheduleTime(23,59))),
       null);
    addToRuleTree(s);
  }
  
  // User pushed "On these days of the week" button
  void notifyDaysOfWeekButtonPressed()
  { 
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();
    
    // Re-use old schedule if appropriate
    InScheduleRuleTree rt = selection.getLastDaysOfWeekScheduleRuleTree();
    if (rt != null) {
      selection.getSelectionModel().
	selectCalendarCondition(selection.getSelectedRuleSet(), rt);
      return;
    }

    // Starts with a fresh all-false flag array, so no weekday is chosen until the user picks one.
    TargetingSchedule s = 
      new DateAndTimeTargetingSchedule
      (new DaysOfWeekTargetingSchedule
       (new boolean[8]),
       null);
    addToRuleTree(s);
  }
  
  // User pushed "On these days of the month" button
  void notifyDaysOfMonthButtonPressed()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();

    // Re-use old schedule if appropriate
    InScheduleRuleTree rt = selection.getLastDaysOfMonthScheduleRuleTree();
    if (rt != null) {
      selection.getSelectionModel().
	selectCalendarCondition(selection.getSelectedRuleSet(), rt);
      return;
    }

    // Starts with an all-false flag array, so no day of the month is chosen at first.
    TargetingSchedule s = 
      new DateAndTimeTargetingSchedule
      (new DaysOfMonthTargetingSchedule
       (new boolean[32]),
       null);
    addToRuleTree(s);

    // Show the panel that lets the user enter specific dates
    mDaysOfMonthPanel.notifyChooseDaysButtonPressed();
  }
  
  // Press in "And on this date" button
  void notifyAlsoOnButtonPressed()
  {
    // Unlike notifyOnButtonPressed, this never reuses an existing condition. It always builds a
    // new on-date schedule and places it after the last on-date condition, so one clause can list
    // several dates.
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();

    TargetingSchedule s = 
      new DateAndTimeTargetingSchedule
      (new BetweenDatesTargetingSchedule
       (new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), null),
	new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), null)),
       null);

    // If there is no earlier on-date condition, the previous argument is null and addToRuleTree
    // appends.
    addToRuleTree(s, selection.getLastOnScheduleRuleTree());
  }

  // Press in "And between" button
  void notifyAlsoBetweenButtonPressed()
  {
    // Same as notifyAlsoOnButtonPressed, with the whole-day between-dates default inserted after
    // the last between-dates condition.
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();

    TargetingSchedule s = 
      new DateAndTimeTargetingSchedule
      (new BetweenDatesTargetingSchedule
       (new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), new TargetingScheduleTime(0,0)),
	new TargetingScheduleDateAndTime
	(new TargetingScheduleDate(new Date()), new TargetingScheduleTime(23,59))),
       null);
    addToRuleTree(s, selection.getLastBetweenScheduleRuleTree());
  }

  // The user just moved away from this schedule and it's in an incomplete state.
  // Delete the (incomplete) condition.
  void deleteIncompleteCondition()
  {
    // Does nothing unless the selection reports an incomplete state. Otherwise it deletes through
    // the delete-button path, so the selection afterwards follows the same rules.
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();

    if (selection.isIncompleteState())
      notifyDeleteButtonPressed();
  }
  
  // Press on delete button.
  public void notifyDeleteButtonPressed()
  {
    // Handles two cases. If a condition is selected, it is removed and the neighbouring node is
    // selected; when no node remains, the clause goes too. If the clause itself is selected, it is
    // removed and the rule selected. With neither selected, nothing changes.
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    if (selection.isScheduleConditionSelected()) {
      // User deleting a schedule condition.
      // Re-select whatever currently is at the same position (if anything).
      // If no schedule is left, then select the rule.
      RuleTree nextSelection = (RuleTree)
	Utils.getNextRuleNodeAfterDelete(selection.getSelectedRuleTree());

      // Clear selection before deleting node so we don't clear it on
      // selection forward.
      //
      selection.getSelectionModel().clearSelection("internal");
      // nextSelection was computed above, while the selected tree was still in its clause and its
      // neighbour could still be found.
      tmodel.getTargeterModel().removeCondition
	(selection.getSelectedRuleSet(),
	 selection.getSelectedRule(),
	 selection.getSelectedClause(),
	 selection.getSelectedRuleTree());

      // Null means the removed condition was the last one, so the clause is removed as well and
      // the enclosing rule selected, leaving no empty calendar clause behind.
      if (nextSelection != null) {
	selection.getSelectionModel().selectCalendarCondition
	  (selection.getSelectedRuleSet(), nextSelection);
      } else {
	// Empty schedule -- delete clause now
	selection.getSelectionModel().
	  clearSelection("internal");
	tmodel.getTargeterModel().removeClause
	  (selection.getSelectedRuleSet(),
	   selection.getSelectedRule(),
	   selection.getSelectedClause());

	selection.getSelectionModel().selectRule
	  (selection.getSelectedRuleSet(), selection.getSelectedRule());
      }
    } else if (selection.isScheduleClauseSelected()) {
      // User deleting a schedule clause.
      // Clear selection before deleting node so we don't clear it on
      // selection forward.
      //
      selection.getSelectionModel().
	clearSelection("internal");
      // Removes the whole clause, with every condition in it, in one step.
      tmodel.getTargeterModel().removeClause
	(selection.getSelectedRuleSet(),
	 selection.getSelectedRule(),
	 selection.getSelectedClause());
      selection.getSelectionModel().selectRule
	(selection.getSelectedRuleSet(), selection.getSelectedRule());
    }
  }
  
  //----------------------------------------
  // Compute a ruleTree from the various parts of this dialog
  void recomputeRuleTree()
  {
    // The selected schedule only decides which date picker supplies the date half; the time half
    // always comes from mBetweenTimesPanel. For example, with a days-of-week schedule selected, a
    // time edit yields DateAndTimeTargetingSchedule(mDaysOfWeekPanel.getSchedule(), time). For the
    // empty type, the date half stays null.
    AnalyzedRuleSelection selection = getRuleSelection();
    getTargeterModel();
    
    TargetingSchedule s = selection.getSelectedSchedule();
    // Only the date half is classified; a schedule not wrapped in DateAndTimeTargetingSchedule is
    // classified as it stands.
    if (s instanceof DateAndTimeTargetingSchedule)
      s = ((DateAndTimeTargetingSchedule)s).getDateSchedule();
    DateTargetingSchedule dateSchedule = null;
    String dateType = getDateScheduleType(s);
    if (dateType.equals(ScheduleClausePanel.SCHEDULETYPE_CARD_ON_DATE))
      dateSchedule = mOnDatePanel.getSchedule();
    else if (dateType.equals(ScheduleClausePanel.SCHEDULETYPE_CARD_BETWEEN_DATES))
      dateSchedule = mBetweenDatesPanel.getSchedule();
    else if (dateType.equals(ScheduleClausePanel.SCHEDULETYPE_CARD_STARTING_ON))
      dateSchedule = mStartingOnPanel.getSchedule();
    else if (dateType.equals(ScheduleClausePanel.SCHEDULETYPE_CARD_ENDING_ON))
      dateSchedule = mUpUntilPanel.getSchedule();
    else if (dateType.equals(ScheduleClausePanel.SCHEDULETYPE_CARD_DAYS_OF_WEEK))
      dateSchedule = mDaysOfWeekPanel.getSchedule();
    else if (dateType.equals(ScheduleClausePanel.SCHEDULETYPE_CARD_DAYS_OF_MONTH))
      dateSchedule = mDaysOfMonthPanel.getSchedule();

    TimeTargetingSchedule timeSchedule = mBetweenTimesPanel.getSchedule();
        
    TargetingSchedule schedule = new DateAndTimeTargetingSchedule
      (dateSchedule, timeSchedule);

    // The rebuilt schedule replaces the selected condition in place instead of being appended.
    setRuleTreeSchedule(schedule);
  }
  
  //---------------------------------------------------------------------------
  /**
   * Set the rule tree in the current schedule context to the given targeting
   * schedule.  Replace the current if necessary.
   */
  void setRuleTreeSchedule(TargetingSchedule pSchedule)
  {
    // The new condition tests the model's today's-date property against the schedule. If a
    // condition is selected it is replaced; otherwise the new one is appended to the selected
    // clause. Either way the new tree is then selected, so the selection no longer points at a
    // discarded tree.
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    RuleTree scheduleTree = RuleUtils.createNewScheduleCondition
      (tmodel.getTodaysDatePropertyName(),
       pSchedule);

    if (selection.isScheduleConditionSelected())
      // Replace existing schedule
      tmodel.getTargeterModel().replaceCondition
	(selection.getSelectedRuleSet(), selection.getSelectedRule(), 
	 selection.getSelectedClause(), 
	 selection.getSelectedRuleTree(), scheduleTree);
    else
      // Add new schedule
      tmodel.getTargeterModel().addCondition(selection.getSelectedRuleSet(), 
					     selection.getSelectedRule(),
					     selection.getSelectedClause(),
					     scheduleTree);
    
    selection.getSelectionModel().selectCalendarCondition
      ("internal",
       selection.getSelectedRuleSet(),
       scheduleTree);
  }
  
  //---------------------------------------------------------------------------
  void addToRuleTree(TargetingSchedule pSchedule)
  {
    // A null previous condition makes the overload append to the end of the clause.
    addToRuleTree(pSchedule, null);
  }
  
  //---------------------------------------------------------------------------
  /**
   * Add to the rule tree in the current schedule context to the given targeting
   * schedule.  If pPrevious is not null, then the new schedule should be
   * added as an additional condition after that one.
   */
  void addToRuleTree(TargetingSchedule pSchedule, InScheduleRuleTree pPrevious)
  {
    // Builds a condition from the schedule and either appends it or inserts it right after
    // pPrevious, then selects it.
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    RuleTree scheduleTree = RuleUtils.createNewScheduleCondition
      (tmodel.getTodaysDatePropertyName(),
       pSchedule);

    // The clause is rebuilt only when pPrevious is given and is not already the clause's last
    // node. When pPrevious is last, appending with addCondition already puts the new tree right
    // after it.
    if (pPrevious != null &&
	(selection.getSelectedClause().getNumNodes() <= 0 ||
	 selection.getSelectedClause().getNode(selection.getSelectedClause().getNumNodes()-1) != pPrevious)) {
      // Replace the clause with a new one that has the schedule right after pPrevious
      AnyRuleTree newClause = RuleUtils.createCalendarClause();
      RuleTree oldClause = selection.getSelectedClause();

      // For example, with clause [A, P, B] and pPrevious P, the loop moves A and P, inserts the
      // new tree N, then moves B: [A, P, N, B]. Each node is detached from the old clause before
      // it is added, and pPrevious is matched by identity.
      while (oldClause.getNumNodes() > 0) {
	RuleNode node = oldClause.getNode(0);
	oldClause.removeNode(0);
	newClause.addNode(node);
	if (node == pPrevious)
	  newClause.addNode(scheduleTree);
      }

      // The rebuilt clause takes the old clause's place in the model as a whole.
      tmodel.getTargeterModel().replaceClause
	(selection.getSelectedRuleSet(), selection.getSelectedRule(),
	 selection.getSelectedClause(),  newClause);
    } else {
      // Add new schedule to clause
      tmodel.getTargeterModel().addCondition(selection.getSelectedRuleSet(), 
					     selection.getSelectedRule(),
					     selection.getSelectedClause(),
					     scheduleTree);
    }

    // Selecting the new condition moves the editor onto it.
    selection.getSelectionModel().selectCalendarCondition
      ("internal",
       selection.getSelectedRuleSet(),
       scheduleTree);
  }
  
  //---------------------------------------------------------------------------
  boolean mSettingUpComponents = false;

  public void setupFromTargeterModel ()
  {
    getTargeterModel();
    
    // The previous flag value is saved and restored rather than reset to false, so nested setup
    // calls keep events suppressed until the outermost call finishes.
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  public void setupFromRuleSelection ()
  {
    getRuleSelection();
    
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      // Both halves read the same selected schedule; because the guard is set, the picker updates
      // do not feed back into recomputeRuleTree.
      setupFromDate();
      setupFromTime();
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }
  
  //---------------------------------------------------------------------------
  public void setupFromDate()
  {
    // Maps the date half of the selected schedule to a card, copies it into the matching picker,
    // and selects the matching type button; for the empty type no button is selected.
    AnalyzedRuleSelection selection = getRuleSelection();
    
    TargetingSchedule s = selection.getSelectedSchedule();
    if (s instanceof DateAndTimeTargetingSchedule)
      s = ((DateAndTimeTargetingSchedule)s).getDateSchedule();
    
    String dateType = getDateScheduleType(s);
    mDateCardPanel.setSelectedCard(dateType);
    
    boolean onButtonSelected = false;
    boolean betweenButtonSelected = false;
    boolean startingOnButtonSelected = false;
    boolean upUntilButtonSelected = false;
    boolean daysOfWeekButtonSelected = false;
    boolean daysOfMonthButtonSelected = false;
    if (dateType.equals
	(ScheduleClausePanel.SCHEDULETYPE_CARD_EMPTY)) {
      // no data
    }
    else if (dateType.equals
	     (ScheduleClausePanel.SCHEDULETYPE_CARD_ON_DATE)) {
      // The cast holds because getDateScheduleType returns the on-date type only for a
      // BetweenDatesTargetingSchedule; the same reasoning covers the three casts below.
      BetweenDatesTargetingSchedule ts = (BetweenDatesTargetingSchedule)s;
      mOnDatePanel.setSchedule(ts);
      onButtonSelected = true;
    }
    else if (dateType.equals
	     (ScheduleClausePanel.SCHEDULETYPE_CARD_BETWEEN_DATES)) {
      BetweenDatesTargetingSchedule ts = (BetweenDatesTargetingSchedule)s;
      mBetweenDatesPanel.setSchedule(ts);
      betweenButtonSelected = true;
    }
    else if (dateType.equals
	     (ScheduleClausePanel.SCHEDULETYPE_CARD_STARTING_ON)) {
      BetweenDatesTargetingSchedule ts = (BetweenDatesTargetingSchedule)s;
      mStartingOnPanel.setSchedule(ts);
      startingOnButtonSelected = true;
    }
    else if (dateType.equals
	     (ScheduleClausePanel.SCHEDULETYPE_CARD_ENDING_ON)) {
      BetweenDatesTargetingSchedule ts = (BetweenDatesTargetingSchedule)s;
      mUpUntilPanel.setSchedule(ts);
      upUntilButtonSelected = true;
    }
    else if (dateType.equals
	    (ScheduleClausePanel.SCHEDULETYPE_CARD_DAYS_OF_WEEK)) {
      DaysOfWeekTargetingSchedule ts = (DaysOfWeekTargetingSchedule)s;
      mDaysOfWeekPanel.setSchedule(ts);
      daysOfWeekButtonSelected = true;
    }
    else if (dateType.equals
	     (ScheduleClausePanel.SCHEDULETYPE_CARD_DAYS_OF_MONTH)) {
      DaysOfMonthTargetingSchedule ts = (DaysOfMonthTargetingSchedule)s;
      mDaysOfMonthPanel.setSchedule(ts);
      daysOfMonthButtonSelected = true;
    }
    
    mScheduleIsEmpty = dateType.equals(ScheduleClausePanel.SCHEDULETYPE_CARD_EMPTY);
    mOnButton.setSelected(onButtonSelected);
    mBetweenButton.setSelected(betweenButtonSelected);
    mStartingOnButton.setSelected(startingOnButtonSelected);
    mUpUntilButton.setSelected(upUntilButtonSelected);
    mDaysOfWeekButton.setSelected(daysOfWeekButtonSelected);
    mDaysOfMonthButton.setSelected(daysOfMonthButtonSelected);

    // The time picker is hidden whenever no date schedule is shown.
    mBetweenTimesCardPanel.setSelectedCard(dateType.equals(ScheduleClausePanel.SCHEDULETYPE_CARD_EMPTY) ?
					   CARD_OFF : CARD_ON);

    // The extra-condition buttons are offered only for the two types that the notifyAlso handlers
    // insert.
    if (dateType.equals
	(ScheduleClausePanel.SCHEDULETYPE_CARD_ON_DATE)) {
      mAlsoCardPanel.setSelectedCard(ALSO_CARD_ON);
    } else if (dateType.equals
	       (ScheduleClausePanel.SCHEDULETYPE_CARD_BETWEEN_DATES)) {
      mAlsoCardPanel.setSelectedCard(ALSO_CARD_BETWEEN);
    } else {
      mAlsoCardPanel.setSelectedCard(ALSO_CARD_EMPTY);
    }
  }

  /**
   * The case order matters. Days of week and days of month are checked by type. For a date range,
   * the on-date test runs first and needs both dates present and equal with both times null. A
   * null schedule, or any other type, gives empty, since instanceof is false for null.
   */
  static String getDateScheduleType (TargetingSchedule pSchedule)
  {
    if (pSchedule instanceof DaysOfWeekTargetingSchedule) 
      return ScheduleClausePanel.SCHEDULETYPE_CARD_DAYS_OF_WEEK;
    else if (pSchedule instanceof DaysOfMonthTargetingSchedule)
      return ScheduleClausePanel.SCHEDULETYPE_CARD_DAYS_OF_MONTH;
    else if (pSchedule instanceof BetweenDatesTargetingSchedule) {
      BetweenDatesTargetingSchedule s = (BetweenDatesTargetingSchedule)pSchedule;
      // For example, today to today with times 00:00 and 23:59 fails this test on its non-null
      // times and ends up as between-dates.
      if (s.getStartTime() != null && 
	  s.getEndTime() != null &&
	  s.getStartTime().getDate() != null &&
	  s.getEndTime().getDate() != null &&
	  s.getStartTime().getDate().equals(s.getEndTime().getDate()) &&
	  s.getStartTime().getTime() == null &&
	  s.getEndTime().getTime() == null) {
	// For a one-day date range, store a simple "on" date
	return ScheduleClausePanel.SCHEDULETYPE_CARD_ON_DATE;
      } else if (s.getStartTime() == null &&
	  s.getEndTime() == null) {
	// No start and no end -- nothing to show
	return ScheduleClausePanel.SCHEDULETYPE_CARD_EMPTY;
      } else if (s.getStartTime() == null) {
	// Only the start is missing, so the range is open at its beginning.
	return ScheduleClausePanel.SCHEDULETYPE_CARD_ENDING_ON;
      } else if (s.getEndTime() == null) {
	// Only the end is missing, so the range is open at its end.
	return ScheduleClausePanel.SCHEDULETYPE_CARD_STARTING_ON;
      } else {
	// Both ends are present, and the on-date test failed because the dates differ or a time is
	// set.
	return ScheduleClausePanel.SCHEDULETYPE_CARD_BETWEEN_DATES;
      }
    } else // unknown schedule type -- show as empty
      return ScheduleClausePanel.SCHEDULETYPE_CARD_EMPTY;
  }
  
  //---------------------------------------------------------------------------
  public void setupFromTime ()
  {
    // Takes the time half of a wrapped schedule; an unwrapped schedule is used only if it is
    // itself a BetweenTimesTargetingSchedule.
    AnalyzedRuleSelection selection = getRuleSelection();
    
    TargetingSchedule s = selection.getSelectedSchedule();
    if (s instanceof DateAndTimeTargetingSchedule)
      s = ((DateAndTimeTargetingSchedule)s).getTimeSchedule();
    
    BetweenTimesTargetingSchedule btts = null;
    if (s instanceof BetweenTimesTargetingSchedule)
        btts = (BetweenTimesTargetingSchedule)s;
    
    // Passes null when there is no between-times half, so the picker's earlier value, including
    // the whole-day default, is replaced rather than kept.
    mBetweenTimesPanel.setSchedule(btts);
  }
}
