package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.ConstantValue;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.InScheduleRuleTree;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;
import atg.targeting.rules.RuleTree;
import atg.targeting.schedule.DateAndTimeTargetingSchedule;
import atg.targeting.schedule.TargetingSchedule;
import atg.ui.bizui.dcteditor.DCTSelectionModel;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.bizui.dcteditor.event.DCTSelectionEvent;

/**
 * Snapshot of what is selected in the rule editor. A constructor fills it in and the getters only
 * read it. Every flag starts false, every count 0 and every reference null. Only the RuleTree
 * constructor runs the analysis, so a rule set or RuleSetReference selection leaves all clause
 * results at these defaults.
 */
public class AnalyzedRuleSelection implements Constants
{
   public static String CLASS_VERSION =
     "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedRuleSelection.java#3 $$Change: 1174377 $";

  /**
   * The selection model that was used to create the AnalyzedRuleSelection.
   */
  DCTSelectionModel mSelectionModel;

  /**
   * True if the selection was made internally.
   */
  boolean mSelectedInternally;

  /**
   * ---------------------------------  Basic Analysis Results  ---------------------------------
   */

  /**
   * The RuleTree subnode that is currently selected, if any.
   */
  RuleTree mSelectedRuleTree;

  /**
   * The RuleTree clause tht encloses mSelectedRuleTree, if any.
   */
  RuleTree mSelectedClause;

  /**
   * The AndRuleTree selection marker node which contains mSelectedClause.
   */
  AndRuleTree mSelectedRule;

  /**
   * True if the selected RuleTree represents an entire clause and
   * not a subnode in the clause.  This means that mSelectedClause
   * and mSelectedRuleTree are the same object.
   */
  boolean mEntireClauseSelected;

  /**
   * True if a show rule is selected.
   */
  boolean mSelectedShowRule;

  /**
   * True if a hide rule is selected.
   */
  boolean mSelectedHideRule;

  /**
   * The RuleSet object that contains the rule trees.
   */
  RuleSet mSelectedRuleSet;

  /**
   * True if mSelectedRuleSet is currently selected.
   */
  boolean mRuleSetSelected;

  /**
   * The index of mSelectedRuleSet in the RuleSet array in the model.
   */
  int mSelectedRuleSetIndex;

  /**
   * True if a RuleSetReference is currently selected.
   */
  boolean mRuleSetReferenceSelected;

  /**
   * The RuleSetReference that is currently selected.
   */
  RuleSetReference mSelectedRuleSetReference;

  /**
   * ---------------------------------  Content Analysis Results  ---------------------------------
   */

  /**
   * True if the content clause itself is selected, rather than a part of it
   * that can be more specifically identified.
   */
  boolean mContentClauseSelected;

  /**
   * The source nodes in the content clause.  If null, then the content
   * is All Content.
   */
  AnyRuleTree mContentClauseSources;

  /**
   * The conditions in the content clause.  If null, then there are no conditions.
   */
  RuleTree mContentClauseConditions;

  /**
   * True if the content clause specifies all content.
   */
  boolean mAllContent;

  /**
   * Total number of content source types,
   * not including those that are not present in this rule.  So
   * this number does not distinguish between a Groups source
   * being present with zero groups and no Groups source at all.
   */
  int mContentSourceCount;

  /**
   * True if a FoldersContentSource is present.
   */
  boolean mHasFoldersContentSource;
  
  /**
   * Returns True if a groups content source is present, false if not.
   * @return the hasGroupsContentSource value
   */
  public boolean getHasGroupsContentSource() { return mGroupsSource.hasContentSource(); }

  /**
   * Returns the groups content source rule.
   * @return the groups content source rule
   */
  public RuleTree getGroupsContentSource() { return mGroupsSource.getContentSource(); }

  /**
   * Returns the number of groups specified in the groups source rule.
   * @return the number of groups in the groups source rule
   */
  public int getGroupsContentSourceCount() { return mGroupsSource.getContentSourceCount(); }

  /**
   * Returns true if the groups source rule itself is currently selected, false if not.
   * @return true if the groups source rule itself is currently selected
   */
  public boolean isGroupsContentSourceSelected() { return mGroupsSource.isContentSourceSelected(); }

  /**
   * True if the folders content source itself is currently selected.
   */
  boolean mFoldersContentSourceSelected;

  //----------------------------------
  // Roles Content Source Accessor Methods
  //----------------------------------
  
  /**
   * Returns True if a roles content source is present, false otherwise.
   * @return the hasRolesContentSource value
   */
  public boolean getHasRolesContentSource() { return mRolesSource.hasContentSource(); }

  /**
   * Returns the roles content source rule.
   * @return the roles content source rule
   */
  public RuleTree getRolesContentSource() { return mRolesSource.getContentSource(); }

  /**
   * Returns the number of roles specified in the roles source rule.
   * @return the number of roles in the roles source rule
   */
  public int getRolesContentSourceCount() { return mRolesSource.getContentSourceCount(); }

  /**
   * Returns true if the roles source rule itself is currently selected, false if not.
   * @return true if the roles source rule itself is currently selected
   */
  public boolean isRolesContentSourceSelected() { return mRolesSource.isContentSourceSelected(); }
  
  //----------------------------------
  // Folders Content Source Accessor Methods
  //----------------------------------
  
  /**
   * Returns True if a FoldersContentSource object is present, false if not.
   * @return the hasFoldersContentSource value
   */
  public boolean getHasFoldersContentSource() {
    return mHasFoldersContentSource;
  }

  /** The folders content source rule, if any. */
  InFoldersRuleTree mFoldersContentSource;

  /**
   * Returns the InFoldersRuleTree for the folders source rule, or null if the content source is not specified by folders content source.
   * @return the InFoldersRuleTree for the source folder source rule
   */
  public InFoldersRuleTree getFoldersContentSource() {
    return mFoldersContentSource;
  }

  /** The number of nodes in the folders content source rule. */
  int mFoldersContentSourceCount;

  /**
   * Returns the number of folders specified in the folder source rule.
   * @return the number of folders in the folder source rule
   */
  public int getFoldersContentSourceCount() {
    return mFoldersContentSourceCount;
  }

  /**
   * Returns true if the folders source rule itself is currently selected, false if not.
   * @return true if the folders source rule itself is currently selected
   */
  public boolean isFoldersContentSourceSelected() {
    return mFoldersContentSourceSelected;
  }

  //----------------------------------
  // Items Content Source Accessor Methods
  //----------------------------------
  boolean mHasItemsContentSource;

  /**
   * Returns True if a ItemsContentSource object is present, false if not.
   * @return the hasItemsContentSource value
   */
  public boolean getHasItemsContentSource() { return mHasItemsContentSource; }

  /** The items content source rule, if any. */
  MatchIdRuleTree mItemsContentSource;

  /**
   * Returns the MatchIdRuleTree for the items source rule, or null if the content source is not specified by items content source.
   * @return the MatchIdRuleTree for the source item source rule
   */
  public MatchIdRuleTree getItemsContentSource() {
    return mItemsContentSource;
  }

  /**
   * This is the number of entries inside the items source, not the number of sources.
   */
  int mItemsContentSourceCount;

  /**
   * Returns the number of items specified in the item source rule.
   * @return the number of items in the item source rule
   */
  public int getItemsContentSourceCount() {
    return mItemsContentSourceCount;
  }

  /**
   * True if the Items Content source itself is currently selected.
   */
  boolean mItemsContentSourceSelected;

  /**
   * Returns true if the items source rule itself is currently selected, false if not.
   * @return true if the items source rule itself is currently selected
   */
  public boolean isItemsContentSourceSelected() {
    return mItemsContentSourceSelected;
  }

  /**
   * Whether or not a content source of any type is currently selected.
   */
  boolean mContentSourceSelected;

  /**
   * True if mContentSourceSelected is true.
   */
  public boolean isContentSourceSelected()
  {
    return mContentSourceSelected;
  }

  /**
   * Total number of content conditions.
   */
  int mContentConditionCount;

  /**
   * Total number of content conditions.
   */
  public int getContentConditionCount()
  {
    return mContentConditionCount;
  }

  /**
   * The last content condition in the list, if any, or null if
   * the list is empty.
   */
  RuleTree mLastContentCondition;

  /**
   * The last content condition in the list, if any, or null if
   * the list is empty.
   */
  public RuleTree getLastContentCondition()
  {
    return mLastContentCondition;
  }

  /**
   * Whether or not a condition is currently
   * selected.
   */
  boolean mContentConditionSelected;

  /**
   * True if mContentConditionSelected is true.
   */
  public boolean isContentConditionSelected()
  {
    return mContentConditionSelected;
  }

  /**
   * True if the selected condition is a complete content condition.
   */
  boolean mCompleteContentCondition;
  /**
   * This is meaningful only when isContentConditionSelected() is true. Otherwise it is false.
   */
  public boolean isCompleteContentCondition()
  {
    return mCompleteContentCondition;
  }

  /**
   * Whether any conditions in the rule are anded together.
   */
  boolean mContentConditionsAreAnded;
  public boolean getContentConditionsAreAnded()
  {
    return mContentConditionsAreAnded;
  }

  /**
   * Whether any conditions in the rule are or-ed together.
   */
  boolean mContentConditionsAreOred;
  public boolean getContentConditionsAreOred()
  {
    return mContentConditionsAreOred;
  }

  /**
   * ---------------------------------  People Analysis Results  ---------------------------------
   */

  /**
   * True if the people clause itself is selected, rather than a part of it
   * that can be more specifically identified.
   */
  boolean mPeopleClauseSelected;

  /**
   * The source nodes in the people clause.  If null, then the people clause
   * specifies all people.
   */
  AnyRuleTree mPeopleClauseSources;

  /**
   * The conditions in the people clause, if any.  If null, then there are no conditions.
   */
  RuleTree mPeopleClauseConditions;

  /**
   * True if the people clause specifies all people.
   */
  boolean mAllPeople;

  /**
   * Total number of people source types present, 
   * not including those that are not present in this rule.  So
   * this number does not distinguish between a Groups source
   * being present with zero groups and no Groups source at all.
   */
  int mPeopleSourceCount;

  /** 
   * Analyzer for Groups source rule
   */
  AnalyzedGroupRule mGroupsSource = new AnalyzedGroupRule("Groups");

  /** 
   * Analyzer for Roles source rule
   */
  AnalyzedGroupRule mRolesSource = new AnalyzedGroupRule("Roles");

  /**
   * Returns True if a Groups people source is present.
   * @return the hasGroupsSource value
   */
  public boolean getHasGroupsPeopleSource() { return mGroupsSource.hasPeopleSource(); }

  /**
   * Returns the groups people source rule.
   * @return the groups people source rule
   */
  public RuleTree getGroupsPeopleSource() { return mGroupsSource.getPeopleSource(); }

  /**
   * Returns true if the groups source rule itself is currently selected.
   * @return true if the groups source rule itself is currently selected
   */
  public boolean isGroupsPeopleSourceSelected() { return mGroupsSource.isPeopleSourceSelected(); }

  /**
   * True if a People source of any type is currently selected.
   */
  boolean mPeopleSourceSelected;

  /**
   * True if mPeopleSourceSelected is true.
   */
  public boolean isPeopleSourceSelected()
  {
    return mPeopleSourceSelected;
  }

  /**
   * Total number of people conditions.
   */
  int mPeopleConditionCount;

  /**
   * Total number of people conditions.
   */
  public int getPeopleConditionCount()
  {
    return mPeopleConditionCount;
  }

  /**
   * The last people condition in the list, if any, or null if
   * the list is empty.
   */
  RuleTree mLastPeopleCondition;

  /**
   * The last people condition in the list, if any, or null if
   * the list is empty.
   */
  public RuleTree getLastPeopleCondition()
  {
    return mLastPeopleCondition;
  }

  /**
   * Whether or not a condition is currently
   * selected.
   */
  boolean mPeopleConditionSelected;

  /**
   * True if mPeopleConditionSelected is true.
   */
  public boolean isPeopleConditionSelected()
  {
    return mPeopleConditionSelected;
  }

  /**
   * True if the selected direct child of the people conditions is a complete people condition.
   */
  boolean mCompletePeopleCondition;
  public boolean isCompletePeopleCondition()
  {
    return mCompletePeopleCondition;
  }

  /**
   * Whether any conditions in the rule are anded together.
   */
  boolean mPeopleConditionsAreAnded;
  public boolean getPeopleConditionsAreAnded()
  {
    return mPeopleConditionsAreAnded;
  }

  /**
   * Whether any conditions in the rule are or-ed together.
   */
  boolean mPeopleConditionsAreOred;
  public boolean getPeopleConditionsAreOred()
  {
    return mPeopleConditionsAreOred;
  }

  /**
   * ---------------------------------  Schedule Analysis Results  ---------------------------------
   */

  /**
   * Whether or not a schedule clause is currently selected.
   */
  boolean mScheduleClauseSelected;

  /**
   * True if a schedule clause is selected.
   */
  public boolean isScheduleClauseSelected()
  {
    return mScheduleClauseSelected;
  }

  /**
   * Whether or not a schedule condition is currently selected.
   */
  boolean mScheduleConditionSelected;

  /**
   * True if mScheduleConditionSelected is true.
   */
  public boolean isScheduleConditionSelected()
  {
    return mScheduleConditionSelected;
  }

  /**
   * Whether or not the schedule condition is a complete, valid schedule
   * rule tree.
   */
  boolean mCompleteScheduleCondition;

  /**
   * Return value of mCompleteScheduleCondition.
   */
  public boolean isCompleteScheduleCondition()
  {
    return mCompleteScheduleCondition;
  }

  /**
   * Total number of schedule conditions.
   */
  int mScheduleConditionCount;

  /**
   * Total number of schedule conditions.
   */
  public int getScheduleConditionCount()
  {
    return mScheduleConditionCount;
  }

  /**
   * The currently selected InScheduleRuleTree instance.
   */
  InScheduleRuleTree mSelectedScheduleRuleTree;

  /**
   * The last InScheduleRuleTree instance with an "on" date schedule.
   */
  InScheduleRuleTree mLastOnScheduleRuleTree;

  /**
   * The last InScheduleRuleTree instance with a "between" date schedule.
   */
  InScheduleRuleTree mLastBetweenScheduleRuleTree;

  /**
   * The last InScheduleRuleTree instance with a "starting" date schedule.
   */
  InScheduleRuleTree mLastStartingOnScheduleRuleTree;

  /**
   * The last InScheduleRuleTree instance with an "ending" date schedule.
   */
  InScheduleRuleTree mLastUpUntilScheduleRuleTree;

  /**
   * The last InScheduleRuleTree instance with a days of week date schedule.
   */
  InScheduleRuleTree mLastDaysOfWeekScheduleRuleTree;

  /**
   * The last InScheduleRuleTree instance with a days of month date schedule.
   */
  InScheduleRuleTree mLastDaysOfMonthScheduleRuleTree;

  /**
   * The schedule object corresponding to the selected schedule rule tree.
   */
  TargetingSchedule mSelectedSchedule;

  /**
   * ---------------------------------  Environment Analysis Results  ---------------------------------
   */

  /**
   * True if the selected RuleTree is an environment clause or any part of one.
   */
  boolean mEnvironmentClauseSelected;

  /**
   * The environment clause conditions in the rule.  This will be
   * null if the rule does not contain an environment clause.
   */
  RuleTree mEnvironmentClauseConditions;

  /**
   * Total number of environment conditions.
   */
  int mEnvironmentConditionCount;

  /**
   * Total number of environment conditions.
   */
  public int getEnvironmentConditionCount()
  {
    return mEnvironmentConditionCount;
  }

  /**
   * The last environment condition in the list, if any, or null if
   * the list is empty.
   */
  RuleTree mLastEnvironmentCondition;

  /**
   * The last environment condition in the list, if any, or null if
   * the list is empty.
   */
  public RuleTree getLastEnvironmentCondition()
  {
    return mLastEnvironmentCondition;
  }

  /**
   * Whether or not an environment condition is currently
   * selected.
   */
  boolean mEnvironmentConditionSelected;

  /**
   * True if mEnvironmentConditionSelected is true.
   */
  public boolean isEnvironmentConditionSelected()
  {
    return mEnvironmentConditionSelected;
  }

  /**
   * True if the selected environment condition is complete.
   */
  boolean mCompleteEnvironmentCondition;
  public boolean isCompleteEnvironmentCondition()
  {
    return mCompleteEnvironmentCondition;
  }

  /**
   * Whether any conditions in the rule are anded together.
   */
  boolean mEnvironmentConditionsAreAnded;
  public boolean getEnvironmentConditionsAreAnded()
  {
    return mEnvironmentConditionsAreAnded;
  }

  /**
   * Whether any conditions in the rule are or-ed together.
   */
  boolean mEnvironmentConditionsAreOred;
  public boolean getEnvironmentConditionsAreOred()
  {
    return mEnvironmentConditionsAreOred;
  }

  /**
   * ---------------------------------  Overall State Analysis  ---------------------------------
   */

  /**
   * True if the rule is in a state where not all required
   * information has been provided, such as a new content clause or source with
   * no first condition.
   */
  boolean mIncompleteState;

  /**
   * True if the rule is in a state where not all required
   * information has been provided, such as a new content clause or source with
   * no first condition.
   */
  public boolean isIncompleteState()
  {
    return mIncompleteState;
  }

  /**
   * Constructor for a new rule tree selection.
   *
   * @param pSelectedRuleTree The selected rule tree, and not a rule set.
   *
   * @param pSelectionModel  The DCTSelectionModel registry
   */
  public AnalyzedRuleSelection(
    RuleTree            pSelectedRuleTree,
    DCTSelectionModel   pSelectionModel,
    DCTSelectionEvent   pEvent)
  {
    mSelectedRuleTree = pSelectedRuleTree;
    mSelectionModel = pSelectionModel;

    // A selection counts as internal only when the event exists and its context is exactly
    // "internal". A null event or any other context leaves this false.
    mSelectedInternally = (pEvent != null) &&
      ("internal".equals(pEvent.getContext()));

    // Work with the current rule set
    mSelectedRuleSet = mSelectionModel.getSelectionRuleSet();

    // The rule set must be assigned before the analysis runs, so analysis code can rely on
    // mSelectedRuleSet.
    analyzeRuleSelection();
  }

  /**
   * Constructor for a rule set selection.  We pass in the model
   * in order to find the index.
   *
   * @param pSelectedRuleSet  The selected rule set
   *
   * @param pSelectionModel  The DCTSelectionModel registry
   *
   * @param pModel  The DynamicContentModel instance
   *
   */
  public AnalyzedRuleSelection(
    RuleSet             pSelectedRuleSet,
    DCTSelectionModel   pSelectionModel,
    DynamicContentModel pModel)
  {
    mSelectionModel = pSelectionModel;

    mRuleSetSelected = true;
    mSelectedRuleSet = pSelectedRuleSet;

    // Find the rule set index
    RuleSet[] ruleSets = pModel.getRuleSets();

    // The match is by identity, not equals(). If the set is not in the array, the loop never
    // assigns the index and it keeps its default of 0.
    for (int i = 0; i < ruleSets.length; i++) {
      if (ruleSets[i] == pSelectedRuleSet) {
        mSelectedRuleSetIndex = i;
        break;
      }
    }
  }

  /**
   * Constructor for a RuleSetReference selection.
   *
   * @param pSelectedRuleSetReference The selected RuleSetReference.
   *
   * @param pSelectionModel  The DCTSelectionModel registry
   *
   */
  public AnalyzedRuleSelection(
    RuleSetReference    pSelectedRuleSetReference,
    DCTSelectionModel   pSelectionModel)
  {
    mSelectionModel = pSelectionModel;

    mRuleSetReferenceSelected = true;
    mSelectedRuleSetReference = pSelectedRuleSetReference;

    // Work with the current rule set
    mSelectedRuleSet = mSelectionModel.getSelectionRuleSet();
  }

  /**
   * Top level interface to analyze the current rule selection.
   */
  public void analyzeRuleSelection()
  {
    // Nothing to analyze when no rule tree is selected.
    if (mSelectedRuleTree == null) {
      return;
    }

    // This is null when the selection lies outside any clause. Then only the show/hide and clause
    // results stay at their defaults.
    mSelectedClause = RuleUtils.findEnclosingClause(mSelectedRuleTree);

    // Only clauses require in depth analysis.
    if (mSelectedClause != null) {

      // Is the entire clause selected?
      mEntireClauseSelected = getSelectedRuleTree() == getSelectedClause();

      // Get the enclosing AndRuleTree
      mSelectedRule = (AndRuleTree)mSelectedClause.getParent();

      // Show is tested before hide, so at most one of the two flags is ever set.
      if ((mSelectedRule != null) && (mSelectedRule.getTag() != null)) {
        String tag = mSelectedRule.getTag();

        if (RuleUtils.isShowRuleMarker(tag)) {
          mSelectedShowRule = true;
        }
        else if (RuleUtils.isHideRuleMarker(tag)) {
          mSelectedHideRule = true;
        }
      }

      // Analyze the clause.
      String clauseTag = mSelectedClause.getTag();

      // Exactly one clause analyzer runs, chosen by the clause tag. A clause whose tag matches
      // none of these markers gets no clause-specific analysis.
      if (RuleUtils.isContentClauseMarker(clauseTag)) {
        analyzeContentRuleSelection();
      }
      else if (RuleUtils.isPeopleClauseMarker(clauseTag)) {
        analyzePeopleRuleSelection();
      }
      else if (RuleUtils.isCalendarClauseMarker(clauseTag)) {
        analyzeScheduleRuleSelection();
      }
      else if (RuleUtils.isEnvironmentClauseMarker(clauseTag)) {
        analyzeEnvironmentRuleSelection();
      }
    }
  }

  /**
   * Analyzes a content clause selection.
   */
  void analyzeContentRuleSelection()
  {
    // This is set for any selection inside a content clause, not only for the clause node itself.
    mContentClauseSelected = true;

    // Split the clause into its sources and conditions.
    mContentClauseSources = RuleUtils.findSources(mSelectedClause);
    mContentClauseConditions = RuleUtils.findConditions(mSelectedClause);

    // Check for the presence of specific sources.
    if (mContentClauseSources != null) {
      // This counts the source nodes, one per source type present. It does not count the groups,
      // folders or items each one lists.
      mContentSourceCount = mContentClauseSources.getNumNodes();

      for (int i = 0; i < mContentSourceCount; i++) {
        RuleNode ruleNode = mContentClauseSources.getNode(i);

        String  nodeTag = ruleNode.getTag();

        // Look for a groups or roles source marker
        mGroupsSource.checkContentSourceSelected(nodeTag, ruleNode, mSelectedRuleTree);
        // Each node is offered to both the groups and roles analyzers. Each analyzer decides from
        // the tag whether the node is its own.
        mRolesSource.checkContentSourceSelected(nodeTag, ruleNode, mSelectedRuleTree);

        // Is it a FoldersContentSource marker?
        if (RuleUtils.isSourceFoldersMarker(nodeTag) &&
          (ruleNode instanceof InFoldersRuleTree)) {
          mHasFoldersContentSource = true;
          mFoldersContentSource = (InFoldersRuleTree)ruleNode;
          
          // This is an identity test. Selecting a child inside the folders source does not mark
          // the source itself as selected.
          if (mSelectedRuleTree == mFoldersContentSource) {
            mFoldersContentSourceSelected = true;
          }

          // This is the number of entries inside the folders source. A folders source with 0
          // entries makes the state incomplete further down.
          mFoldersContentSourceCount = mFoldersContentSource.getNumNodes();
        }
        else if (RuleUtils.isSourceIdsMarker(nodeTag) &&
          (ruleNode instanceof MatchIdRuleTree)) {
          mHasItemsContentSource = true;
          mItemsContentSource = (MatchIdRuleTree)ruleNode;

          if (mSelectedRuleTree == mItemsContentSource) {
            mItemsContentSourceSelected = true;
          }

          // As with folders, 0 items here later marks the state as incomplete.
          mItemsContentSourceCount = mItemsContentSource.getNumNodes();
        }
      }
    }

    // This is combined only after the loop, because the groups and roles analyzers record their
    // selection while the nodes are visited.
    mContentSourceSelected = mGroupsSource.isContentSourceSelected() ||
                             mFoldersContentSourceSelected ||
                             mRolesSource.isContentSourceSelected() ||
                             mItemsContentSourceSelected;

    // Check for the presence of content conditions
    if (mContentClauseConditions != null) {
      mContentConditionCount = mContentClauseConditions.getNumNodes();

      // Only the top conditions tree type is checked. A tree that is neither an AndRuleTree nor an
      // AnyRuleTree leaves both flags false.
      if (mContentClauseConditions instanceof AndRuleTree) {
        mContentConditionsAreAnded = true;
      }
      else if (mContentClauseConditions instanceof AnyRuleTree) {
        mContentConditionsAreOred = true;
      }

      // An empty conditions tree yields null rather than indexing at -1.
      if (mContentConditionCount == 0) {
        mLastContentCondition = null;
      }
      else {
        mLastContentCondition =
          (RuleTree)mContentClauseConditions.getNode(mContentConditionCount - 1);
      }

      // A condition counts as selected only when it is a direct child of the conditions tree.
      // Deeper subnodes do not qualify.
      if (mSelectedRuleTree.getParent() == mContentClauseConditions) {
        mContentConditionSelected = true;
        mCompleteContentCondition = Utils.isCompleteConditionRuleTree(mSelectedRuleTree);
        // This may reset the incomplete flag to false. The checks below only ever set it to true,
        // so they must stay after this line or they would be overwritten.
        mIncompleteState = !mCompleteContentCondition;
      }
    }

    // A content clause with neither sources nor conditions is All Content.
    mAllContent = (getContentClauseSources() == null) &&
                  (getContentClauseConditions() == null);

    // Check for incomplete state.
    if ((getContentClauseSources() != null) ||
        (getContentClauseConditions() != null)) {
      // This catches a clause that has a sources or conditions tree but no nodes in either. An
      // example is a newly added clause with 0 sources and 0 conditions.
      if ((getContentConditionCount() == 0) &&
          (getContentSourceCount() == 0)) {
        mIncompleteState = true;
      }
    }

    // Check for incomplete traditional source rules.
    if ((getHasGroupsContentSource() && (getGroupsContentSourceCount() == 0))||
        (getHasRolesContentSource() && (getRolesContentSourceCount() == 0))||
        (getHasFoldersContentSource() && (getFoldersContentSourceCount() == 0)) ||
        (getHasItemsContentSource() && (getItemsContentSourceCount() == 0))) {
      mIncompleteState = true;
    }
  }

  /**
   * Analyzes an people clause selection.
   */
  void analyzePeopleRuleSelection()
  {
    // This is set for any selection inside a people clause.
    mPeopleClauseSelected = true;

    // Split the clause into its sources and conditions.
    mPeopleClauseSources = RuleUtils.findSources(mSelectedClause);
    mPeopleClauseConditions = RuleUtils.findConditions(mSelectedClause);

    // Check for the presence of specific sources.
    if (mPeopleClauseSources != null) {
      mPeopleSourceCount = mPeopleClauseSources.getNumNodes();

      for (int i = 0; i < mPeopleSourceCount; i++) {
        RuleNode ruleNode = mPeopleClauseSources.getNode(i);
        
        String nodeTag = ruleNode.getTag();

        // Look for a groups source marker
        mGroupsSource.checkPeopleSourceSelected(nodeTag, ruleNode, mSelectedRuleTree);
      }
    }
    // This is derived after the loop, from what the groups analyzer recorded.
    mPeopleSourceSelected = mGroupsSource.isPeopleSourceSelected();

    // Check for the presence of people conditions
    if (mPeopleClauseConditions != null) {
      mPeopleConditionCount = mPeopleClauseConditions.getNumNodes();

      if (mPeopleClauseConditions instanceof AndRuleTree) {
        mPeopleConditionsAreAnded = true;
      }
      else if (mPeopleClauseConditions instanceof AnyRuleTree) {
        mPeopleConditionsAreOred = true;
      }

      // An empty conditions tree yields null rather than indexing at -1.
      if (mPeopleConditionCount == 0) {
        mLastPeopleCondition = null;
      }
      else {
        mLastPeopleCondition =
          (RuleTree)mPeopleClauseConditions.getNode(mPeopleConditionCount - 1);
      }

      // This is a direct-child test, as for content conditions.
      if (mSelectedRuleTree.getParent() == mPeopleClauseConditions) {
        mPeopleConditionSelected = true;
        mCompletePeopleCondition =
          Utils.isCompletePeopleConditionRuleTree(mSelectedRuleTree);
        // This can reset the flag to false. The checks below only set it to true, so their order
        // after this line matters.
        mIncompleteState = !mCompletePeopleCondition;
      }
    }

    // A People clause with neither sources nor conditions contains all people.
    mAllPeople = (getPeopleClauseSources() == null) &&
                 (getPeopleClauseConditions() == null);

    // Check for incomplete state.
    if ((getPeopleClauseSources() != null) ||
        (getPeopleClauseConditions() != null)) {
      // The clause exists but has neither sources nor conditions.
      if ((getPeopleConditionCount() == 0) &&
          (getPeopleSourceCount() == 0)) {
        mIncompleteState = true;
      }
    }

    // Check for incomplete traditional source rules.
    if (getHasGroupsPeopleSource() && (mGroupsSource.getPeopleSourceCount() == 0))
    {
      mIncompleteState = true;
    }
  }

  /**
   * Analyzes a schedule clause selection.
   */
  void analyzeScheduleRuleSelection()
  {
    mScheduleClauseSelected = true;

    // The schedule clause holds its conditions directly as child nodes. There is no separate
    // sources or conditions split.
    mScheduleConditionCount = mSelectedClause.getNumNodes();

    // Test whether or not the selected tree is a complete schedule.
    if (mSelectedRuleTree instanceof InScheduleRuleTree) {
      mScheduleConditionSelected = true;
      // This defaults to complete. It becomes false only when a schedule value is found whose
      // specification is invalid. A tree with fewer than 2 nodes, or with a null constant, stays
      // complete.
      mCompleteScheduleCondition = true;
      mSelectedScheduleRuleTree = (InScheduleRuleTree)mSelectedRuleTree;

      // Node 1 is expected to be the constant holding the schedule. The cast assumes it is always
      // a ConstantRuleNode.
      if (mSelectedScheduleRuleTree.getNumNodes() >= 2) {
        ConstantRuleNode scheduleRuleNode =
          (ConstantRuleNode)mSelectedScheduleRuleTree.getNode(1);

        ConstantValue cval =
          scheduleRuleNode.getValue();

        if (cval != null) {
          mSelectedSchedule = cval.getTargetingScheduleValue();
          mCompleteScheduleCondition =
            mSelectedSchedule.isSpecificationValid();
        }
      }
    }

    // Each matching tree overwrites the field for its schedule type, so the last one of each type
    // in clause order wins. For example, with two "on" conditions, the second one is kept.
    for (int i = 0; i < getScheduleConditionCount(); i++) {
      RuleNode ruleNode = mSelectedClause.getNode(i);

      if (ruleNode instanceof InScheduleRuleTree) {
        InScheduleRuleTree ruleTree = (InScheduleRuleTree)ruleNode;
        if (ruleTree.getNumNodes() >= 2) {
          ConstantRuleNode scheduleRuleNode = (ConstantRuleNode)ruleTree.getNode(1);
          ConstantValue cval = scheduleRuleNode.getValue();
          if (cval != null) {
            TargetingSchedule ts = cval.getTargetingScheduleValue();
            // Analyze only date/time schedules.
            if (ts instanceof DateAndTimeTargetingSchedule) {
              // The type is taken from the date part only. The time part does not affect the
              // classification.
              ts = ((DateAndTimeTargetingSchedule)ts).getDateSchedule();
              // An unrecognized type string matches none of the branches below and is ignored.
              String scheduleType = ScheduleClausePanel.getDateScheduleType(ts);
              if ("on".equals(scheduleType)) {
                mLastOnScheduleRuleTree = ruleTree;
              }
              else if ("between".equals(scheduleType)) {
                mLastBetweenScheduleRuleTree = ruleTree;
              }
              else if ("starting".equals(scheduleType)) {
                mLastStartingOnScheduleRuleTree = ruleTree;
              }
              else if ("ending".equals(scheduleType)) {
                mLastUpUntilScheduleRuleTree = ruleTree;
              }
              else if ("dow".equals(scheduleType)) {
                mLastDaysOfWeekScheduleRuleTree = ruleTree;
              }
              else if ("dom".equals(scheduleType)) {
                mLastDaysOfMonthScheduleRuleTree = ruleTree;
              }
            }
          }
        }
      }
    }

    // Check for incomplete state.  If there are no schedule
    // conditions, or the selected condition is not complete,
    // we are in an incomplete state.
    if ((getScheduleConditionCount() < 1) ||
        (isScheduleConditionSelected() && !isCompleteScheduleCondition())) {
      mIncompleteState = true;
    }
  }

  /**
   * Analyzes an environment clause selection.
   */
  void analyzeEnvironmentRuleSelection()
  {
    // This is set for any selection inside an environment clause.
    mEnvironmentClauseSelected = true;

    // The clause itself holds the conditions.
    mEnvironmentClauseConditions = mSelectedClause;

    // Check for the presence of environment conditions
    if (mEnvironmentClauseConditions != null) {
      mEnvironmentConditionCount = mEnvironmentClauseConditions.getNumNodes();

      // Only the clause's own type decides whether conditions are anded or or-ed.
      if (mEnvironmentClauseConditions instanceof AndRuleTree) {
        mEnvironmentConditionsAreAnded = true;
      }
      else if (mEnvironmentClauseConditions instanceof AnyRuleTree) {
        mEnvironmentConditionsAreOred = true;
      }

      // An empty clause yields null rather than indexing at -1.
      if (mEnvironmentConditionCount == 0) {
        mLastEnvironmentCondition = null;
      }
      else {
        mLastEnvironmentCondition =
          (RuleTree)mEnvironmentClauseConditions.getNode(mEnvironmentConditionCount - 1);
      }

      // Only direct children of the clause count as a selected condition.
      if (mSelectedRuleTree.getParent() == mEnvironmentClauseConditions) {
        mEnvironmentConditionSelected = true;
        mCompleteEnvironmentCondition =
          Utils.isCompleteEnvironmentConditionRuleTree(mSelectedRuleTree);
        // This may reset the flag to false. The empty-clause check below can still force it back
        // to true.
        mIncompleteState = !mCompleteEnvironmentCondition;
      }
    }

    // An environment clause with no conditions is always an incomplete state.
    if (getEnvironmentConditionCount() < 1) {
      mIncompleteState = true;
    }
  }

  /**
   * The DCTSelectionModel for this registry.
   */
  public DCTSelectionModel getSelectionModel() { return mSelectionModel; }

  /**
   * True if this selection was made internally.
   */
  public boolean isSelectedInternally() { return mSelectedInternally; }

  /**
   * The RuleTree subnode that is currently selected, if any.
   */
  public RuleTree getSelectedRuleTree() { return mSelectedRuleTree; }

  /**
   * The RuleTree clause tht encloses mSelectedRuleTree, if any.
   */
  public RuleTree getSelectedClause() { return mSelectedClause; }

  /**
   * The AndRuleTree selection marker node which contains mSelectedClause.
   */
  public AndRuleTree getSelectedRule() { return mSelectedRule; }

  /**
   * True if the selected RuleTree represents an entire clause and
   * not a subnode in the clause.  This means that mSelectedClause
   * and mSelectedRuleTree are the same object.
   */
  public boolean isEntireClauseSelected() { return mEntireClauseSelected; }

  /**
   * True if a show rule is selected.
   */
  public boolean isSelectedShowRule() { return mSelectedShowRule; }

  /**
   * True if a hide rule is selected.
   */
  public boolean isSelectedHideRule() { return mSelectedHideRule; }

  /**
   * The RuleSet object that contains the rule trees.
   */
  public RuleSet getSelectedRuleSet() { return mSelectedRuleSet; }

  /**
   * True if mSelectedRuleSet is currently selected.
   */
  public boolean isRuleSetSelected() { return mRuleSetSelected; }

  /**
   * The index of mSelectedRuleSet in the RuleSet array in the model.
   */
  public int getSelectedRuleSetIndex() { return mSelectedRuleSetIndex; }

  /**
   * True if a RuleSetReference is currently selected.
   */
  public boolean isRuleSetReferenceSelected() { return mRuleSetReferenceSelected; }

  /**
   * The RuleSetReference that is currently selected.
   */
  public RuleSetReference getSelectedRuleSetReference() { return mSelectedRuleSetReference; }

  /**
   * True if the content clause itself is selected, rather than a part of it
   * that can be more specifically identified.
   */
  public boolean isContentClauseSelected() { return mContentClauseSelected; }

  /**
   * The source nodes in the content clause.  If null, then the content
   * is All Content.
   */
  public AnyRuleTree getContentClauseSources() { return mContentClauseSources; }

  /**
   * The conditions in the content clause.  If null, then there are no conditions.
   */
  public RuleTree getContentClauseConditions() { return mContentClauseConditions; }

  /**
   * True if the content clause specifies all content.
   */
  public boolean isAllContent() { return mAllContent; }

  /**
   * Total number of content sources present in the content clause.
   * @return the number of content sources
   */
  public int getContentSourceCount() { return mContentSourceCount; }

  /**
   * True if the people clause itself is selected.
   */
  public boolean isPeopleClauseSelected() { return mPeopleClauseSelected; }

  /**
   * The source nodes in the people clause.  If null, then the people clause
   * specifies all people.
   */
  public AnyRuleTree getPeopleClauseSources() { return mPeopleClauseSources; }

  /**
   * The conditions in the people clause, if any.
   */
  public RuleTree getPeopleClauseConditions() { return mPeopleClauseConditions; }

  /**
   * True if the people clause specifies all people.
   */
  public boolean isAllPeople() { return mAllPeople; }

  /**
   * Total number of people sources present in the people clause.
   */
  public int getPeopleSourceCount() { return mPeopleSourceCount; }

  /**
   * The currently selected InScheduleRuleTree instance.
   */
  public InScheduleRuleTree getSelectedScheduleRuleTree() { return mSelectedScheduleRuleTree; }

  /**
   * The last InScheduleRuleTree instance with an "on" date schedule.
   */
  public InScheduleRuleTree getLastOnScheduleRuleTree() { return mLastOnScheduleRuleTree; }

  /**
   * The last InScheduleRuleTree instance with a "between" date schedule.
   */
  public InScheduleRuleTree getLastBetweenScheduleRuleTree() { return mLastBetweenScheduleRuleTree; }

  /**
   * The last InScheduleRuleTree instance with a "starting" date schedule.
   */
  public InScheduleRuleTree getLastStartingOnScheduleRuleTree() { return mLastStartingOnScheduleRuleTree; }

  /**
   * The last InScheduleRuleTree instance with an "ending" date schedule.
   */
  public InScheduleRuleTree getLastUpUntilScheduleRuleTree() { return mLastUpUntilScheduleRuleTree; }

  /**
   * The last InScheduleRuleTree instance with a days of week date schedule.
   */
  public InScheduleRuleTree getLastDaysOfWeekScheduleRuleTree() { return mLastDaysOfWeekScheduleRuleTree; }

  /**
   * The last InScheduleRuleTree instance with a days of month date schedule.
   */
  public InScheduleRuleTree getLastDaysOfMonthScheduleRuleTree() { return mLastDaysOfMonthScheduleRuleTree; }

  /**
   * The schedule object corresponding to the selected schedule rule tree.
   */
  public TargetingSchedule getSelectedSchedule() { return mSelectedSchedule; }

  /**
   * True if the selected RuleTree is an environment clause or any part of one.
   */
  public boolean isEnvironmentClauseSelected() { return mEnvironmentClauseSelected; }

  /**
   * The environment clause conditions in the rule.
   */
  public RuleTree getEnvironmentClauseConditions() { return mEnvironmentClauseConditions; }
}
