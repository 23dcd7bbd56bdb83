package atg.ui.bizui.dcteditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A PeopleClauseView displays the groups and conditions that define a
 * targeting rule component that targets against People.  The groups are
 * displayed using a PeopleGroupsView and the conditions are displayed
 * using a collection of PeopleConditionView components.
 * <p>
 * The clause label is displayed at the beginning of the display, followed
 * by the groups.  Following that, the targeting conditions are
 * shown, each in a separate view component.  When the view is
 * built, each condition is introduced by a prefix that depends on
 * whether the clause and the conditions are AND or OR rule trees.
 *
 * @see PeopleGroupsView
 * @see PeopleConditionView
 */

public class PeopleClauseView extends ClauseView {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/PeopleClauseView.java#3 $$Change: 1174377 $";

  //----------------------------------------
  // Member Variables
  //----------------------------------------

  /**
   * The sources of the people in the Targeter's scope.
   * Null if no explicit source criteria are used.
   */
  protected AnyRuleTree mSources;

  /**
   * The group(s) criteria for targeting.
   */
  protected RuleTree mGroups;

  /**
   * The conditions on people.
   */
  protected RuleTree mConditions;

  //----------------------------------------
  // Methods
  //----------------------------------------

  //---------- Constructors ----------

  protected PeopleClauseView() 
  {
  }

  //---------- JComponent Methods ----------

  /**
   * Generate components for this View based on its front-end data.
   * This method first determines whether the rule is incomplete (e.g.
   * whether it has Groups or Conditions that don't specify all the
   * requisite targeting information.)  If the rule is incomplete, it
   * adds this view to the list of invalid views.
   * @throws DCTNotEditableException  If the content of this component in
   *        the DCT targeting rules can not be produced.
   * @throws SecurityException        If the repository model can't be accessed 
   *                                  due to user's privileges or security manager access restrictions.
   */
  public void createComponents()
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    if (mClause == null) {
      return;
    }

    RuleInfo ruleInfo = getRuleInfo();

    mSources = ruleInfo.getPeopleSources();
    mGroups = ruleInfo.getPeopleGroups();
    mConditions = ruleInfo.getPeopleConditions();

    String text;

    //---------- Determine the clause label ----------
    if ((mSources == null) && (mConditions == null)) { // Everyone
      // No sources and no conditions means the rule targets everyone, even if groups are set; the
      // show or hide wording follows the rule kind.
      text = (isShowRule())?(Strings.TO_EVERYONE):(Strings.FROM_EVERYONE);
    } else if (!isSpecified(mGroups) && !isSpecified(mConditions)) { // incomplete criteria
      text = (isShowRule())?(Strings.TO_PEOPLE_INCOMPLETE):(Strings.FROM_PEOPLE_INCOMPLETE);

      // The invalid list is optional; a null list just skips reporting.
      if (mInvalidViewList != null) {
        mInvalidViewList.add(this);
      }
    } else {  
      text = (isShowRule())?(Strings.TO_PEOPLE):(Strings.FROM_PEOPLE);
    }

    JComponent clauseLabel = makeClauseLabel(text);
    PeopleGroupsView groupsView = makeGroupsView();
    PeopleConditionView[] condViews = makeConditionViews();

    // Add order sets display order: label, then groups, then each condition.
    if (clauseLabel != null) {
      add(clauseLabel);
    }

    if (groupsView != null) {
      add(groupsView);
      // Map entries let the selection model find the view for a rule tree; clearComponents removes
      // the same keys.
      mComponentMap.put(mGroups, groupsView);
    }

    if (condViews != null) {
      for (int n = 0; n < condViews.length; ++n) {
        PeopleConditionView view = condViews[n];
        add(view);
        mComponentMap.put(view.getCondition(), view);
      }
    }

    this.revalidate();
  }  

  //---------- Internal Methods ----------

  /**
   * Test whether or not the given targeting components are specified.
   * A component is specified if it exists and contains at least one
   * targeting rule node.
   * @param pTree The targeting component tree to test.
   * @return  True if pTree exists and has at least one node.
   */
  protected boolean isSpecified(RuleTree pTree)
  {
    return((pTree != null) && (pTree.getNumNodes() > 0));
  }

  /**
   * Make a clause label: a label that indicates that people are targeted.
   * @param pText A string indicating who is being targeted.
   */
  protected JComponent makeClauseLabel(String pText)
  {
    SelectableLabel label = new SelectableLabel(pText);

    label.setOpaque(false);

    // If the user wishes to select the people clause, clicking on this
    // label will do it.
    label.addMouseListener(new MouseAdapter() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/PeopleClauseView.java#3 $$Change: 1174377 $";
        
        public void mouseClicked(MouseEvent evt) {
          DCTSelectionModel seln = getSelectionModel();
          RuleSet ruleset = getRuleSet();
          RuleTree clause = getClause();

          // Reselecting the current clause is skipped so a click does not fire a redundant
          // selection change.
          if ((seln != null) && (seln.getSelection() != clause)) {
            seln.selectPeopleClause(ruleset, clause);
          }
        }});

    // Use the label font and normal label colors
    ViewColors.applyLabelFont(label);
    ViewColors.applyNormalColors(label);

    return(label);
  }

  /**
   * Build the view for the group(s) targeted by a people clause.
   */
  protected PeopleGroupsView makeGroupsView()
    throws DCTNotEditableException
  {
    PeopleGroupsView view = null;

    if (mGroups != null) {
      view = new PeopleGroupsView();

      view.setGroupsRule(mContentModel, mRuleSet, mGroups);
      view.setSelectionModel(mSelection);
      view.setInvalidViewList(mInvalidViewList);
      view.createComponents();
    }

    return(view);
  }

  /**
   * Build the views corresponding to the targeting conditions defined by a people clause.
   */
  protected PeopleConditionView[] makeConditionViews()
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    PeopleConditionView[] views;

    if (mConditions == null) {
      views = null;
    } else {
      boolean isAndClause = (mClause instanceof AndRuleTree);
      boolean isAndConditions = (mConditions instanceof AndRuleTree);
      String firstPrefix;

      // With no groups, the first condition must name people itself; under an AND clause with
      // groups it reads as a continuation of the group phrase.
      if (mGroups == null) {
        firstPrefix = Strings.PEOPLE_WHOSE;
      } else if (isAndClause) {
        firstPrefix = Strings.WHOSE;
      } else {  // OR clause with a specified group
        firstPrefix = Strings.PEOPLE_WHOSE;
      }

      String nthPrefix;

      if (isAndClause) {
        nthPrefix = (isAndConditions)?(Strings.AND_WHOSE):(Strings.OR_WHOSE);
      } else {  // OR clause
        // In an OR clause with OR conditions, each later condition restarts with the people prefix
        // because it stands alone.
        nthPrefix = (isAndConditions)?(Strings.AND_WHOSE):(Strings.PEOPLE_WHOSE);
      }

      int nConditions = mConditions.getNumNodes();

      views = new PeopleConditionView[nConditions];

      for (int n = 0; n < nConditions; ++n) {
        PeopleConditionView view = new PeopleConditionView();

        // Example: AND clause with groups and two AND conditions gives WHOSE then AND_WHOSE.
        view.setPrefix((n == 0)?(firstPrefix):(nthPrefix));
        view.setCondition(mContentModel, mRuleSet, (RuleTree)mConditions.getNode(n));
        view.setSelectionModel(mSelection);
        view.setInvalidViewList(mInvalidViewList);
        view.createComponents();
        views[n] = view;
      }
    }

    return(views);
  }

  /**
   * Clear this view.  Removes the GroupsView and ConditionViews from
   * this component and the MVC mapping.
   */
  public void clearComponents()
  {
    if (mClause == null) {
      return;
    }

    this.removeAll();

    if (mGroups != null) {
      mComponentMap.remove(mGroups);
    }

    if (mConditions != null) {
      // Keys removed here must match those put in createComponents, one per condition node.
      for (int n = 0; n < mConditions.getNumNodes(); ++n) {
        mComponentMap.remove(mConditions.getNode(n));
      }
    }

    this.revalidate();
  }
}
