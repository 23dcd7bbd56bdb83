package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;
import atg.targeting.rules.RuleTree;
import atg.ui.bizui.dcteditor.DCTNotEditableException;
import atg.ui.bizui.dcteditor.DCTSelectionModel;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.RuleInfo;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.bizui.dcteditor.event.DCTSelectionEvent;
import atg.ui.bizui.dcteditor.event.DCTSelectionFilter;
import atg.ui.bizui.dcteditor.event.DCTSelectionListener;
import atg.ui.common.EtchedLine;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

//-------------------------------------
/**
 * This panel is a component that displays a rule targeter, a DynamicContentModel, using the full display and rule editing style.
 * That means it displays accept/reject buttons and four clause buttons, and it shows the components of a rule, namely, if a clause
 * is selected, the clause-editor components, otherwise if the entire rule is selected, a summary of the rule, and otherwise, only
 * the whole rule's accept/reject markers.
 **/
public class RuleEditorPanel
  extends JPanel
  implements Constants, DCTSelectionListener, DCTSelectionFilter,
             ClauseListener, ShowHideListener
{
  //-------------------------------------
  // members
  //-------------------------------------

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RuleEditorPanel.java#3 $$Change: 1174377 $";

  // the name of the card that switches between the selections
  // of rulesets and rules
  static final String CARD_ON = "on";
  static final String CARD_OFF = "off";

  // the name of the card that switches between the individual clauses
  static final String CARD_EMPTY_CLAUSE = "empty";
  static final String CARD_RULESET_CLAUSE = "ruleset";
  static final String CARD_RULEMACRO_CLAUSE = "rulemacro";
  static final String CARD_CONTENT_CLAUSE = "content";
  static final String CARD_PEOPLE_CLAUSE = "people";
  static final String CARD_SCHEDULE_CLAUSE = "schedule";
  static final String CARD_ENVIRONMENT_CLAUSE = "environment";
  
  // component panels

  /**
   * This component lays out show/hide buttons.
   **/
  ShowHideButtonsPanel             mShowHideButtonsPanel;
  /**
   * This component houses the clause buttons and the clause card panel.
   **/
  RECardPanel                      mClausesCardPanel;
  /**
   * This component lays out the clause buttons. This component may be null, to hide these buttons.
   **/
  ClauseButtonsPanel               mClauseButtonsPanel;
  /**
   * This component houses all the clause editing panels, with an empty panel in case no clause is selected.
   **/
  RECardPanel                      mClauseCardPanel;
  // clause editing panels
  RuleSetPanel                     mRuleSetPanel;
  RuleMacroPanel                   mRuleMacroPanel;
  ContentClausePanel               mContentClausePanel;
  PeopleClausePanel                mPeopleClausePanel;
  ScheduleClausePanel              mScheduleClausePanel;
  EnvironmentClausePanel           mEnvironmentClausePanel;

  // models
  DynamicContentModel              mTargeterModel;
  DCTSelectionModel                mSelectionModel;
  AnalyzedRuleSelection            mRuleSelection;
  AnalyzedTargeterModel            mAnalyzedTargeterModel;

  // utility
  // a flag that is set while the components are being updated
  // from a new selection.
  boolean                          mSettingUpComponents;

  //-------------------------------------
  // methods
  //-------------------------------------

  /**
   * This returns the DynamicContentModel passed to the setTargeterModel
   * method.
   **/
  public DynamicContentModel getTargeterModel ()
  {
    return mTargeterModel;
  }

  /**
   * This returns the DCTSelectionModel passed to the setSelectionModel
   * method.
   **/
  public DCTSelectionModel getSelectionModel ()
  {
    return mSelectionModel;
  }

  /**
   * This returns an AnalyzedRuleSelection object corresponding to the
   * most recent selection.
   **/
  AnalyzedRuleSelection getRuleSelection ()
  {
    return mRuleSelection;
  }

  /**
   * This returns an AnalyzedTargeterModel object corresponding to
   * the current targeter model.
   **/
  AnalyzedTargeterModel getAnalyzedTargeterModel ()
  {
    return mAnalyzedTargeterModel;
  }

  /**
   * This method initializes the display for this panel.
   **/
  public void initialize (SourceMapModel pModel)
  {
    init(pModel);
  }

  /**
   * This method attaches a DynamicContentModel, which this panel
   * uses to display and edit a query.
   **/
  public void setTargeterModel (DynamicContentModel pTargeterModel)
  {
    // if another targeter model was displayed, clear its selection
    clearRuleTreeSelection();

    mTargeterModel = pTargeterModel;

    // The analyzed model is the single object handed to every panel. It is created in init, so
    // init must run before this method.
    mAnalyzedTargeterModel.setTargeterModel(mTargeterModel);

    // The buttons panel and the clause panels are null before init. The checks let the model be
    // set first without failing.
    if (mShowHideButtonsPanel != null) {
      mShowHideButtonsPanel.setTargeterModel(mAnalyzedTargeterModel);
    }
    if (mClauseButtonsPanel != null) {
      mClauseButtonsPanel.setTargeterModel(mAnalyzedTargeterModel);
    }

    // Update clause panels with the new model
    if (mRuleSetPanel != null) {
      mRuleSetPanel.setTargeterModel(mAnalyzedTargeterModel);
    }
    if (mRuleMacroPanel != null) {
      mRuleMacroPanel.setTargeterModel(mAnalyzedTargeterModel);
    }
    if (mContentClausePanel != null) {
      mContentClausePanel.setTargeterModel(mAnalyzedTargeterModel);
    }
    if (mPeopleClausePanel != null) {
      mPeopleClausePanel.setTargeterModel(mAnalyzedTargeterModel);
    }
    if (mScheduleClausePanel != null) {
      mScheduleClausePanel.setTargeterModel(mAnalyzedTargeterModel);
    }
    if (mEnvironmentClausePanel != null) {
      mEnvironmentClausePanel.setTargeterModel(mAnalyzedTargeterModel);
    }
  }

  /**
   * This method attaches a DCTSelectionModel, which this panel
   * listens to, to indicate which part of the targeter is currently
   * being edited. This method can be called with null to make this
   * panel stop responding to the selection model.
   **/
  public void setSelectionModel (DCTSelectionModel pSelectionModel)
  {
    // The listener and filter are detached from the old model before attaching to the new one, so
    // events from a model that was replaced no longer reach this panel. Passing null only
    // detaches.
    if (mSelectionModel != null) {
      mSelectionModel.removeDCTSelectionListener(this);
      mSelectionModel.removeDCTSelectionFilter(this);
    }

    mSelectionModel = pSelectionModel;

    if (mSelectionModel != null) {
      mSelectionModel.addDCTSelectionListener(this);
      mSelectionModel.addDCTSelectionFilter(this);
    }
  }

  //-------------------------------------

  /**
   * This initializes the panel, including creating and laying out
   * its GUI components.
   **/
  void init (SourceMapModel pModel)
  {
    // The analyzed model must exist before createComponents, because the people and environment
    // clause panels take it in their constructors.
    mAnalyzedTargeterModel =
      new AnalyzedTargeterModel(pModel, isEditingGroup());

    createComponents();
    layoutComponents();

    Utils.revalidate(this);
  }

  /**
   * This creates all the top-level GUI components.
   **/
  void createComponents ()
  {
    mShowHideButtonsPanel = new ShowHideButtonsPanel();
    mShowHideButtonsPanel.setShowHideListener(this);
    mClausesCardPanel = new RECardPanel();

    // When clause buttons are not wanted, the panel stays null. Layout then leaves out both the
    // buttons and their separator line.
    if (shouldUseClauseButtons()) {
      mClauseButtonsPanel = new ClauseButtonsPanel();
      mClauseButtonsPanel.setClauseListener(this);
    }

    mClauseCardPanel = new RECardPanel();

    mRuleSetPanel = new RuleSetPanel();
    mRuleMacroPanel = new RuleMacroPanel();
    mContentClausePanel = createContentClausePanel();
    mPeopleClausePanel = new PeopleClausePanel(
      mAnalyzedTargeterModel);
    mScheduleClausePanel = new ScheduleClausePanel();
    mEnvironmentClausePanel = new EnvironmentClausePanel(
      mAnalyzedTargeterModel);
  }

  /**
   * This creates the top-level GUI layout. It houses the sub-panels
   * in card layout panels in order to switch between them as the
   * selection changes.
   **/
  void layoutComponents ()
  {
    mShowHideButtonsPanel.setBorder(BorderFactory.createLineBorder(Color.gray));

    // Card names must match the constants that selectRuleTree passes to setSelectedCard; the empty
    // panel is shown when no clause is selected.
    mClauseCardPanel.addCards(new JComponent [] {new JPanel(), mContentClausePanel,
                                                   mPeopleClausePanel, mScheduleClausePanel,
                                                   mEnvironmentClausePanel},
                              new String [] {CARD_EMPTY_CLAUSE, CARD_CONTENT_CLAUSE,
                                             CARD_PEOPLE_CLAUSE, CARD_SCHEDULE_CLAUSE,
                                             CARD_ENVIRONMENT_CLAUSE});

    // layout the clause card panel with the buttons
    EtchedLine spacer = null;
    if (mClauseButtonsPanel != null) {
      spacer = EtchedLine.createHorizontalLine();
    }

    // The buttons and the spacer may be null here when clause buttons are turned off.
    JPanel clausesPanel = Utils.layoutVertical(null, false, true,
                                               new Component [] {mClauseButtonsPanel,
                                                                   spacer, mClauseCardPanel});

    // layout the topmost card panel with the previous one
    mClausesCardPanel.addCards(new JComponent [] {new JPanel(), clausesPanel,
                                                    mRuleSetPanel, mRuleMacroPanel},
                               new String [] {CARD_OFF, CARD_ON, CARD_RULESET_CLAUSE,
                                              CARD_RULEMACRO_CLAUSE});
    mClausesCardPanel.setBorder(BorderFactory.createEtchedBorder());

    // layout the top panel with the top-most card panel
    JPanel panel = Utils.layoutVertical(null, false, true,
                                        new Component [] {mClausesCardPanel});

    // layout everything
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);

    GridBagConstraints c = new GridBagConstraints();
    // The content fills the width and takes all the extra space, so the panel stays at the top.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.weighty = 1.0;

    layout.setConstraints(panel, c);

    add(panel);
  }

  //---------------------------------------------------------------------
  // Listening and dispatching
  //---------------------------------------------------------------------

  /**
   * This responds to the request from the show/hide component to
   * create a new "show" rule.
   **/
  public void createShowRule ()
  {
    AndRuleTree ruleTree = RuleUtils.createAcceptRuleTree();

    // An incomplete content clause that is selected as a whole is replaced by the new rule instead
    // of gaining a sibling. Otherwise any partial edit is cancelled with the rule kept, and then
    // the new rule is appended.
    if (shouldReplaceRule()) {
      replaceCurrentRule(ruleTree, true);
    }
    else {
      // False keeps the current rule: only the unfinished condition is dropped before another rule
      // is added.
      deleteIncompleteCondition(false);
      addNewRule(ruleTree, true);
    }
  }

  /**
   * This responds to the request from the show/hide component to
   * create a new "hide" rule.
   **/
  public void createHideRule ()
  {
    AndRuleTree ruleTree = RuleUtils.createRejectRuleTree();

    if (shouldReplaceRule()) {
      replaceCurrentRule(ruleTree, false);
    }
    else {
      deleteIncompleteCondition(false);
      addNewRule(ruleTree, false);
    }
  }

  /**
   * This returns true if an accept/reject rule should be replaced,
   * which is the case when the entire content clause is selected and
   * still incomplete.
   **/
  boolean shouldReplaceRule ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();

    if ((selection != null) &&
        selection.isContentClauseSelected() &&
        selection.isEntireClauseSelected() &&
        selection.isIncompleteState()) {
      return true;
    }

    return false;
  }

  /**
   * This replaces the current rule, which must exist, with the given
   * rule, and selects the new rule.
   **/
  void replaceCurrentRule (AndRuleTree pRule,
                           boolean pNewIsAccept)
  {
    // This assumes a current selection with a rule; a null selection or a null rule makes these
    // lines throw.
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getAnalyzedTargeterModel();
    RuleSet selectedRuleSet = selection.getSelectedRuleSet();
    AndRuleTree selectedRule = selection.getSelectedRule();
    // The old rule's accept or reject side is read from its tag, so the model can remove it from
    // the correct list before inserting the replacement.
    boolean oldIsAccept = RuleUtils.isAcceptsMarker(selectedRule.getTag());

    // replace the rule
    tmodel.getTargeterModel().replaceRule(
      selectedRuleSet, selectedRule, oldIsAccept,
      pRule, pNewIsAccept);

    // update selection
    selection.getSelectionModel().selectRule(selectedRuleSet, pRule);
  }

  /**
   * This creates a new rule with the given root tree. This also
   * selects the new rule.
   **/
  RuleSet addNewRule (AndRuleTree pRule,
                      boolean pAccept)
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getAnalyzedTargeterModel();
    RuleSet selectedRuleSet = selection.getSelectedRuleSet();

    // add the rule
    if (selectedRuleSet == null) {
      // try to get the last ruleset, and if none exists, create one
      RuleSet [] ruleSets = tmodel.getTargeterModel().getRuleSets();

      if ((ruleSets == null) || (ruleSets.length == 0)) {
        selectedRuleSet = new RuleSet();
        tmodel.getTargeterModel().addRuleSet(selectedRuleSet);
      }
      else {
        selectedRuleSet = ruleSets [ruleSets.length - 1];

        if (selectedRuleSet == null) {
          selectedRuleSet = new RuleSet();
          tmodel.getTargeterModel().addRuleSet(selectedRuleSet);
        }
      }
    }

    if (pAccept) {
      tmodel.getTargeterModel().addAcceptRule(selectedRuleSet, pRule);
    }
    else {
      tmodel.getTargeterModel().addRejectRule(selectedRuleSet, pRule);
    }

    // update selection
    selection.getSelectionModel().selectRule(selectedRuleSet, pRule);

    return selectedRuleSet;
  }

  /**
   * This responds to the content clause button. If the rule has a
   * content clause, it selects the content clause.
   **/
  public void selectContentClause ()
  {
    try {
      AnalyzedRuleSelection selection = getRuleSelection();
      AnalyzedTargeterModel tmodel = getAnalyzedTargeterModel();
      RuleInfo info = tmodel.getTargeterModel().
                        getRuleInfo(selection.getSelectedRule());

      // don't change the selection while the content clause is being edited
      if (selection.isContentClauseSelected() &&
          selection.isIncompleteState()) {
        return;
      }
      
      // Any unfinished condition in the previously selected clause is cancelled, but its rule is
      // kept.
      deleteIncompleteCondition(false);

      RuleTree contentClause = info.getContentClause();

      // Unlike the other clause buttons, this never creates a content clause; a rule without one
      // leaves the selection unchanged.
      if (contentClause == null) {
        // without a content clause there is nothing to select
        return;
      }

      // The "internal" context lets this change pass allowChangeSelection even while the current
      // selection is incomplete.
      selection.getSelectionModel().
        selectContentClause(
          "internal",
          selection.getSelectedRuleSet(), contentClause);
    }
    catch (DCTNotEditableException exc) {
      // A rule that cannot be edited only prints the trace and leaves the selection as it was. The
      // same holds for the other clause buttons.
      exc.printStackTrace();
    }
  }

  /**
   * This responds to the people clause button. This adds a people
   * clause, if necessary. It then selects the people clause.
   **/
  public void selectPeopleClause ()
  {
    try {
      AnalyzedRuleSelection selection = getRuleSelection();
      AnalyzedTargeterModel tmodel = getAnalyzedTargeterModel();
      RuleInfo info = tmodel.getTargeterModel().
                        getRuleInfo(selection.getSelectedRule());

      // don't change the selection while the people clause is being edited
      if (selection.isPeopleClauseSelected() &&
          selection.isIncompleteState()) {
        return;
      }
      
      deleteIncompleteCondition(false);

      RuleTree peopleClause = info.getPeopleClause();

      // A missing people clause is created and added to the model before it is selected, so the
      // selection always refers to a clause in the rule.
      if (peopleClause == null) {
        // the rule has no people clause yet, so create one
        peopleClause = RuleUtils.createPeopleClauseWithSourcesAndConditions();
        tmodel.getTargeterModel().addClause(
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          peopleClause);
        
      }

      selection.getSelectionModel().
        selectPeopleClause("internal",
                           selection.getSelectedRuleSet(),
                           peopleClause);
    }
    catch (DCTNotEditableException exc) {
      exc.printStackTrace();
    }
  }

  /**
   * This responds to the schedule clause button. This adds a schedule
   * clause, if necessary. It then selects the schedule clause, or its
   * last condition if it has any.
   **/
  public void selectScheduleClause ()
  {
    try {
      AnalyzedRuleSelection selection = getRuleSelection();
      AnalyzedTargeterModel tmodel = getAnalyzedTargeterModel();
      RuleInfo info = tmodel.getTargeterModel().
                        getRuleInfo(selection.getSelectedRule());

      // don't change the selection while the schedule clause is being edited
      if (selection.isScheduleClauseSelected() &&
          selection.isIncompleteState()) {
        return;
      }
      
      deleteIncompleteCondition(false);

      RuleTree scheduleClause = info.getCalendarClause();

      if (scheduleClause == null) {
        // the rule has no schedule clause yet, so create one
        scheduleClause = RuleUtils.createCalendarClause();
        tmodel.getTargeterModel().addClause(
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          scheduleClause);
      }

      // An empty schedule clause is selected as a whole. Otherwise its last condition is selected;
      // for example, with three nodes, node 2 is chosen.
      if (scheduleClause.getNumNodes() < 1) {
        selection.getSelectionModel().
          selectCalendarClause("internal",
                               selection.getSelectedRuleSet(),
                               scheduleClause);
      }
      else {
        RuleTree tree = (RuleTree)(scheduleClause.
          getNode(scheduleClause.getNumNodes() - 1));

        selection.getSelectionModel().
          selectCalendarCondition("internal",
                                  selection.getSelectedRuleSet(),
                                  tree);
      }
    }
    catch (DCTNotEditableException exc) {
      exc.printStackTrace();
    }
  }

  /**
   * This responds to the environment clause button. This adds an
   * environment clause and a condition, if necessary. It then selects
   * the last environment condition.
   **/
  public void selectEnvironmentClause ()
  {
    try {
      AnalyzedRuleSelection selection = getRuleSelection();
      AnalyzedTargeterModel tmodel = getAnalyzedTargeterModel();
      RuleInfo info = tmodel.getTargeterModel().
                        getRuleInfo(selection.getSelectedRule());

      // don't change the selection while the environment clause is being edited
      if (selection.isEnvironmentClauseSelected() &&
          selection.isIncompleteState()) {
        return;
      }
      
      deleteIncompleteCondition(false);

      RuleTree environmentClause = info.getEnvironmentClause();

      if (environmentClause == null) {
        // the rule has no environment clause yet, so create one
        environmentClause = RuleUtils.createEnvironmentClause();
        tmodel.getTargeterModel().addClause(
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          environmentClause);
      }

      // The environment clause is never left without a condition to edit. The last existing
      // condition is used, or a new condition is created and added when the clause has no nodes.
      RuleTree condition = null;
      if (environmentClause.getNumNodes() >= 1) {
        condition = (RuleTree)(environmentClause.
          getNode(environmentClause.getNumNodes() - 1));
      }
      else {
        condition = RuleUtils.createNewEnvironmentCondition();

        tmodel.getTargeterModel().addCondition(
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          environmentClause,
          condition);
      }

      selection.getSelectionModel().
        selectEnvironmentCondition(
          "internal",
          selection.getSelectedRuleSet(),
          condition);
    }
    catch (DCTNotEditableException exc) {
      exc.printStackTrace();
    }
  }

  /**
   * This requests that partially-complete editing state should cancel itself
   * if possible.
   **/
  public void deleteIncompleteCondition ()
  {
    // True also allows the content clause panel to delete the whole rule.
    deleteIncompleteCondition(true);
  }

  /**
   * This cancels any partially-edited state of the selected clause. For the
   * content clause, the given boolean determines whether the rule may be
   * deleted as well.
   **/
  public void deleteIncompleteCondition (boolean pShouldDeleteRule)
  {
    AnalyzedRuleSelection selection = getRuleSelection();

    if (selection != null) {
      // Only the selected clause's panel is asked to cancel. The rule flag is used only by the
      // content clause, because removing its incomplete condition may also remove the rule.
      if (selection.isContentClauseSelected()) {
        mContentClausePanel.deleteIncompleteCondition(pShouldDeleteRule);
      }
      else if (selection.isPeopleClauseSelected()) {
        mPeopleClausePanel.deleteIncompleteCondition();
      }
      else if (selection.isScheduleClauseSelected()) {
        mScheduleClausePanel.deleteIncompleteCondition();
      }
      else if (selection.isEnvironmentClauseSelected()) {
        mEnvironmentClausePanel.deleteIncompleteCondition();
      }
    }
  }
  
  /**
   * This method invokes the appropriate selection method based on the
   * type of selection event received.
   **/
  public void selectionChanged (DCTSelectionEvent pEvent)
  {
    // This branches on the model's current selection type, not on the event. Types 2, 4 and 1 go
    // to the ruleset, ruleset reference and empty handlers; every other type is treated as a
    // RuleTree selection, and the event is passed on with it.
    switch (getSelectionModel().getSelectionType())
    {
      // ruleset selected
      case 2:
        selectRuleSet(getSelectionModel().getSelectionRuleSet());
        break;
      // ruleset reference selected
      case 4:
        selectRuleSetReference((RuleSetReference)getSelectionModel().getSelection());
        break;
      // nothing selected
      case 1:
        selectRuleTree(null, null);
        break;
      default:
        selectRuleTree((RuleTree)getSelectionModel().getSelection(), pEvent);
        break;
    }
  }

  /* (non-Javadoc)
   * @see atg.ui.bizui.dcteditor.event.DCTSelectionFilter#allowChangeSelection(DCTSelectionModel, int, String, RuleSet, Object)
   *
   * Selection changes are rejected while the current selection is in an incomplete
   * editing state, unless the change is internal (indicated by the pContext parameter)
   * or the content clause itself is selected.
   */
  
  public boolean allowChangeSelection(
    DCTSelectionModel pModel,
    int pType,
    String pContext,
    RuleSet pRuleSet,
    Object pTarget)
  {
    AnalyzedRuleSelection selection = mRuleSelection;
    // A change is allowed when it is requested with the "internal" context, when nothing has been
    // analyzed yet, or when the current selection is not in an incomplete editing state. The last
    // case lets a selection through while the content clause is selected and incomplete, but only
    // if the whole clause, not one of its conditions, is the selected tree.
    boolean shouldAllowSelection = "internal".equals(pContext) ||
      selection == null ||
      !selection.isIncompleteState() ||
      (getRuleSelection() != null &&
       getRuleSelection().isContentClauseSelected() &&
       // but we do allow the selection to return to the root tree.
       getRuleSelection().getSelectedRuleTree() == getRuleSelection().getSelectedClause());
    return shouldAllowSelection;
  }
  
  /**
   * This attaches the given RuleTree as the selected rule tree. If it is
   * an accept or reject rule's root, its content clause is selected instead.
   * This component shows the accept/reject markers alone, if no
   * clause is available/indicated.
   **/
  void selectRuleTree (RuleTree pSelectedRuleTree,
                       DCTSelectionEvent pEvent)
  {
    // The previous flag value is saved and restored in the finally block rather than reset to
    // false, so a nested call made while components are being set up leaves the flag set for the
    // outer call.
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      if (pSelectedRuleTree != null) {
        String tag = pSelectedRuleTree.getTag();
        // Selecting a show or hide rule's root is turned into selecting that rule's content
        // clause, so the content clause editor opens instead of the summary. If the rule info
        // cannot be read, nothing is changed and the flag is still restored by the finally block.
        if (RuleUtils.isHideRuleMarker(tag) || RuleUtils.isShowRuleMarker(tag)) {
          try {
            RuleInfo ruleInfo = getTargeterModel().getRuleInfo(pSelectedRuleTree);
            RuleTree contentClause = ruleInfo.getContentClause();
            pSelectedRuleTree = contentClause;
          } catch (DCTNotEditableException exc) {
            exc.printStackTrace();
            return;
          }
        }
      }
      // Each new selection replaces the analyzed selection that every panel reads from, so all
      // panels are given the same object.
      mRuleSelection = new AnalyzedRuleSelection(
        pSelectedRuleTree, getSelectionModel(), pEvent);

      // update components with selection
      mShowHideButtonsPanel.setRuleSelection(mRuleSelection);

      if (mClauseButtonsPanel != null) {
        mClauseButtonsPanel.setRuleSelection(mRuleSelection);
      }

      String clauseCardPanelValue = CARD_EMPTY_CLAUSE;
      String clausesCardPanelValue = CARD_ON;
      if (mRuleSelection.isContentClauseSelected()) {
        clauseCardPanelValue = CARD_CONTENT_CLAUSE;
        mContentClausePanel.setRuleSelection(mRuleSelection);
      }
      else if (mRuleSelection.isPeopleClauseSelected()) {
        clauseCardPanelValue = CARD_PEOPLE_CLAUSE;
        mPeopleClausePanel.setRuleSelection(mRuleSelection);
      }
      else if (mRuleSelection.isScheduleClauseSelected()) {
        // A schedule clause gets its editor card only when it was selected internally or when one
        // of its conditions, rather than the bare clause, is selected. Otherwise the empty clause
        // card stays showing while the clause buttons stay visible.
        if (mRuleSelection.isSelectedInternally() ||
            (mRuleSelection.getSelectedRuleTree() !=
             mRuleSelection.getSelectedClause())) {
          clauseCardPanelValue = CARD_SCHEDULE_CLAUSE;
          mScheduleClausePanel.setRuleSelection(mRuleSelection);
        }
      }
      else if (mRuleSelection.isEnvironmentClauseSelected()) {
        // The same rule as for the schedule clause applies here: the environment editor card is
        // shown only for an internal selection or a selected condition.
        if (mRuleSelection.isSelectedInternally() ||
            (mRuleSelection.getSelectedRuleTree() !=
             mRuleSelection.getSelectedClause())) {
          clauseCardPanelValue = CARD_ENVIRONMENT_CLAUSE;
          mEnvironmentClausePanel.setRuleSelection(mRuleSelection);
        }
      }
      else {
        // When no clause is selected, the whole clause area is switched to the blank "off" card
        // instead of the empty clause card.
        clausesCardPanelValue = CARD_OFF;
      }

      // The inner clause card is chosen before the outer card is switched, so the clause area
      // already shows the right editor when it becomes visible.
      mClauseCardPanel.setSelectedCard(clauseCardPanelValue);
      mClausesCardPanel.setSelectedCard(clausesCardPanelValue);

      Utils.revalidate(this);
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  /**
   * This clears the "ruletree selection" of any existing
   * targeter model.
   **/
  void clearRuleTreeSelection ()
  {
    selectRuleTree(null, null);
  }

  /**
   * This attaches the given RuleSet as the selected rule set.
   * This component should show the ruleset panel.
   **/
  void selectRuleSet (RuleSet pSelectedRuleSet)
  {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      // Choosing a ruleset skips the clause card and shows the ruleset editor directly.
      mRuleSelection = new AnalyzedRuleSelection(
        pSelectedRuleSet, getSelectionModel(), getTargeterModel());

      // update components with selection
      mShowHideButtonsPanel.setRuleSelection(mRuleSelection);

      if (mClauseButtonsPanel != null) {
        mClauseButtonsPanel.setRuleSelection(mRuleSelection);
      }

      String clausesCardPanelValue = CARD_RULESET_CLAUSE;
      mRuleSetPanel.setRuleSelection(mRuleSelection);

      mClausesCardPanel.setSelectedCard(clausesCardPanelValue);

      Utils.revalidate(this);
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  /**
   * This attaches the given RuleSetReference as the selected rule.
   * This component should show the ruleset reference panel.
   **/
  void selectRuleSetReference (RuleSetReference pSelectedRuleSetReference)
  {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      // Choosing a ruleset reference shows the rule macro editor card.
      mRuleSelection = new AnalyzedRuleSelection(
        pSelectedRuleSetReference, getSelectionModel());

      // update components with selection
      mShowHideButtonsPanel.setRuleSelection(mRuleSelection);

      if (mClauseButtonsPanel != null) {
        mClauseButtonsPanel.setRuleSelection(mRuleSelection);
      }

      String clausesCardPanelValue = CARD_RULEMACRO_CLAUSE;
      mRuleMacroPanel.setRuleSelection(mRuleSelection);

      mClausesCardPanel.setSelectedCard(clausesCardPanelValue);

      Utils.revalidate(this);
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  /**
   * This indicates whether a group is being edited rather than a
   * profile.
   **/
  protected boolean isEditingGroup ()
  {
    // Subclasses may override this; the value is read once in init to build the analyzed model.
    return false;
  }

  /**
   * This returns whether to display clause buttons at the top of the
   * panel.
   **/
  protected boolean shouldUseClauseButtons ()
  {
    return true;
  }

  /**
   * This creates a new content clause panel for use. Subclasses may
   * return a different panel.
   **/
  protected ContentClausePanel createContentClausePanel ()
  {
    // This is called from createComponents, which runs during init, so an override must not depend
    // on fields that are set later.
    return new ContentClausePanel();
  }

  //---------------------------------------------------------------------
  // Convenient accessor methods for the editor (which can then respond
  // to selection on the rule).
  //---------------------------------------------------------------------

  /**
   * This selects the entire rule.
   **/
  public void selectEntireRule ()
  {
    // This needs a current selection; a null selection throws.
    AnalyzedRuleSelection selection = getRuleSelection();
    selection.getSelectionModel().
      selectRule(selection.getSelectedRuleSet(),
                 selection.getSelectedRule());
  }

  /**
   * This selects the entire ruleset.
   **/
  public void selectEntireRuleSet ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    selection.getSelectionModel().
      selectRuleSet(selection.getSelectedRuleSet());
  }

  /**
   * This deletes the current selection. This works for rulesets
   * and clauses.
   **/
  public void deleteSelection ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();

    // selection may be null if the rule editor is blank.
    if (selection != null) {
      if (selection.isRuleSetSelected()) {
        mRuleSetPanel.notifyDeleteButtonPressed();
      }
      else if (selection.isContentClauseSelected()) {
        mContentClausePanel.notifyDeleteButtonPressed();
      }
      else if (selection.isPeopleClauseSelected()) {
        mPeopleClausePanel.notifyDeleteButtonPressed();
      }
      else if (selection.isScheduleClauseSelected()) {
        mScheduleClausePanel.notifyDeleteButtonPressed();
      }
      else if (selection.isEnvironmentClauseSelected()) {
        mEnvironmentClausePanel.notifyDeleteButtonPressed();
      }
    }
  }
}
