package atg.ui.bizui.dcteditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Display an environment clause.
 * <p>
 * The view displays a clause in the environmental section of a targeter.
 * It consists primarily of a line of text saying <code>Under these
 * conditions:</code> followed by zero or more sub-views displaying the
 * conditions. If there are no conditions, the first line states: <code>
 * Under these conditions (incomplete):</code>.
 */

public class EnvironmentClauseView extends ClauseView {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/EnvironmentClauseView.java#3 $$Change: 1174377 $";

  /**
   * The default constructor
   */
  protected EnvironmentClauseView() {
    super();
  }

  /**
   * Replace the components in this view from the data structures. Break down
   * the clause into its components to populate the view.
   */
  public void createComponents()
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // Without a clause there is nothing to break down, so the view stays empty and is not added to
    // the invalid list.
    if (mClause == null) {
      return;
    }

    // Runs before the label and condition views are built, which read mClause, mRuleSet and the
    // other fields this view holds.
    getRuleInfo();

    // Make the clause label (i.e., "Under these conditions" or
    // "Under these conditions (incomplete)").
    String text = null;
    // A clause with no conditions is shown as incomplete and reported through the invalid view
    // list, when one has been supplied.
    if (mClause.getNumNodes() == 0) {
      text = Strings.UNDER_THESE_CONDITIONS_INCOMPLETE;
      if (mInvalidViewList != null) {
        mInvalidViewList.add(this);
      }
    } else {
      text = Strings.UNDER_THESE_CONDITIONS;
    }

    JComponent clauseLabel = makeClauseLabel(text);

    // Make the condition views if there are any.
    EnvironmentConditionView[] condViews = makeConditionViews();

    // Add the clause label, if any.
    if (clauseLabel != null) {
      add(clauseLabel);
    }

    // Add the condition views if there are any.
    if (condViews != null) {
      for (int n = 0; n < condViews.length; n++) {
        EnvironmentConditionView view = condViews[n];
        // Views are added in node order, so the "IF" view always comes right after the clause
        // label.
        add(view);

        // Put the component in the map (so we can use it later when updating
        // components). The key is the condition.
        mComponentMap.put (view.getCondition(), view);
      }
    }

    revalidate();
  }

  /**
   * Make the clause label. Add a mouse listener for the click-selection
   * action.
   */
  protected JComponent makeClauseLabel(String pText)
  {
    // Make the label itself.
    SelectableLabel label = new SelectableLabel(pText);
    label.setOpaque(false);

    // Put a listener on the label to handle mouse clicks.
    label.addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/EnvironmentClauseView.java#3 $$Change: 1174377 $";
      public void mouseClicked(MouseEvent evt) {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        RuleTree clause = getClause();

        // Only select if we're not already selected. This prevents deselection
        // when editing.
        if (seln != null && seln.getSelection() != clause) {
          seln.selectEnvironmentClause(ruleset, clause);
        }
      }
    });

    ViewColors.applyLabelFont(label);
    ViewColors.applyNormalColors(label);

    return label;
  }

  /**
   * "Break down" the clause in order to create component views for the
   * conditions it contains. The first condition uses "IF", subsequent ones
   * "AND" or "OR" depending on the clause type. Returns null if the clause
   * has no conditions.
   */
  protected EnvironmentConditionView[] makeConditionViews()
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // The same zero-node check as in createComponents, so an empty clause yields null rather than
    // an empty array.
    if (mClause.getNumNodes() == 0) {
      return null;
    }

    // Use the appropriate prefix for the first, then subsequent conditions.
    String firstPrefix = Strings.IF;
    String nthPrefix = null;
    // Every clause that is not an AndRuleTree is joined with "OR", including clause types other
    // than an or tree.
    if (mClause instanceof AndRuleTree) {
      nthPrefix = Strings.AND;
    } else {
      nthPrefix = Strings.OR;
    }

    // Create the component views for the conditions.
    int nConditions = mClause.getNumNodes();
    EnvironmentConditionView[] views = new EnvironmentConditionView[nConditions];
    for (int n = 0; n < nConditions; n++) {
      EnvironmentConditionView view = new EnvironmentConditionView();
      // For three conditions in an and clause the prefixes come out as IF, AND, AND.
      view.setPrefix(n == 0 ? firstPrefix : nthPrefix);
      // Each node of the clause must be a RuleTree, or this cast throws ClassCastException.
      view.setCondition(mContentModel, mRuleSet, (RuleTree)mClause.getNode(n));
      view.setSelectionModel(mSelection);
      view.setInvalidViewList(mInvalidViewList);

      // Each child builds its own components before it is returned, so the caller only adds and
      // maps it.
      view.createComponents();
      views[n] = view;
    }

    return views;
  }

  /**
   * Make sure the clause is empty.
   */
  public void clearComponents ()
  {
    if (mClause == null) {
      return;
    }

    // The map entries are removed by the clause's current nodes, so this must run before the
    // clause is replaced or its nodes change.
    removeAll();

    // Clean out the conditions from the map as well.
    for (int n = 0; n < mClause.getNumNodes(); n++) {
      mComponentMap.remove (mClause.getNode(n));
    }

    revalidate();
  }
}
