/*
 * Shows a calendar clause of a rule as a vertical panel: a clickable heading label followed by one
 * CalendarConditionView for each node of the clause. createComponents builds the heading and the
 * condition views and registers each view in the shared component map under its condition.
 * clearComponents removes all children and unregisters those same conditions. Clicking the heading
 * selects the clause through the selection model that the condition views also share.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.InScheduleRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * This class displays a calendar rule
 **/

public class CalendarClauseView
  extends ClauseView
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/CalendarClauseView.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Create a CalendarClauseView.  Calendar clauses have a label and a list of
   * calendar conditions.
   **/

  protected CalendarClauseView()
    //-------------------------------------
  {
  }

  //-------------------------------------
  public void createComponents()
    throws DCTNotEditableException
    //-------------------------------------
  {
    // A view with no clause set shows nothing.
    if (mClause == null)
      return;

    // The returned RuleInfo is discarded. Any DCTNotEditableException from the call stops the
    // build before a component is added.
    getRuleInfo();

    // A clause without conditions is incomplete.
    String text;

    // A clause with no nodes gets the incomplete heading and is recorded in the invalid list, if
    // one was set.
    if (mClause.getNumNodes() == 0)
    {
      text = Strings.AT_THESE_TIMES_INCOMPLETE;

      if (mInvalidViewList != null)
        mInvalidViewList.add(this);
    }
    else
      text = Strings.AT_THESE_TIMES;

    JComponent clauseLabel = makeClauseLabel(text);
    CalendarConditionView[] condViews = makeConditionViews();

    if (clauseLabel != null)
      add(clauseLabel);

    if (condViews != null)
    {
      for (int n = 0; n < condViews.length; n++)
      {
        CalendarConditionView view = condViews[n];
        add(view);
        // Each view is keyed by its condition node, so clearComponents can later remove exactly
        // these entries by walking the clause's nodes.
        mComponentMap.put(view.getCondition(), view);
      }
    }

    revalidate();
  }

  //-------------------------------------
  protected JComponent makeClauseLabel(String pText)
    //-------------------------------------
  {
    SelectableLabel label = new SelectableLabel(pText);
    label.setOpaque(false);

    label.addMouseListener(new MouseAdapter()
    {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/CalendarClauseView.java#3 $$Change: 1174377 $";

      public void mouseClicked(MouseEvent evt)
      {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        RuleTree clause = getClause();

        // Clicking a heading that is already the selection leaves the selection model untouched.
        if (seln != null && seln.getSelection() != clause)
          seln.selectCalendarClause(ruleset, clause);
      }
    });

    ViewColors.applyLabelFont(label);
    ViewColors.applyNormalColors(label);

    return (label);
  }

  //-------------------------------------
  protected CalendarConditionView[] makeConditionViews()
    throws DCTNotEditableException
    //-------------------------------------
  {
    CalendarConditionView[] views = null;

    int nConditions = mClause.getNumNodes();

    if (nConditions > 0)
    {
      // One view is built per node, in node order. Each node is cast to InScheduleRuleTree, so the
      // clause is expected to hold only schedule conditions.
      views = new CalendarConditionView[nConditions];

      CalendarConditionView view;
      for (int n = 0; n < nConditions; n++)
      {
        view = new CalendarConditionView();

        view.setCondition(mContentModel,
                          mRuleSet,
                          (InScheduleRuleTree)mClause.getNode(n));
        view.setSelectionModel(mSelection);
        view.setInvalidViewList(mInvalidViewList);
        // Each child receives the selection model and the invalid list before createComponents
        // runs, so its own analysis can record itself as invalid.
        view.createComponents();

        views[n] = view;
      }
    }

    return (views);
  }

  //-------------------------------------
  public void clearComponents()
    //-------------------------------------
  {
    if (mClause == null)
      return;

    // Conditions are unregistered by walking the current clause's nodes, so this has to run before
    // the clause changes. ClauseView.setClause calls it before replacing mClause.
    removeAll();

    // Remove all conditions from the ComponentMap.
    for (int n = 0; n < mClause.getNumNodes(); n++)
      mComponentMap.remove(mClause.getNode(n));

    revalidate();
  }
}
