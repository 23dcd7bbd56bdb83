/*
 * Renders one schedule condition as a single indented text label inside a calendar clause.
 * analyzeRule reads the condition's second node as a TargetingSchedule and stores either its
 * readable text or a prompt to choose times. It records the view in the invalid list when no valid
 * schedule is found. Selection is shown by swapping colours, font and opacity, and the opacity
 * also serves as the record of whether the label is drawn selected. A click selects the condition
 * through the shared selection model.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.InScheduleRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.targeting.schedule.TargetingSchedule;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * This is a class for drawing a view of a calendar condition in the
 * targeter viewer.
 **/

class CalendarConditionView
  extends JLabel
  implements TargeterComponentView, ShowsSelectionColors
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/CalendarConditionView.java#3 $$Change: 1174377 $";
  //-------------------------------------
  // Constants
  //-------------------------------------
  private static String INDENT = "   ";

  //-------------------------------------
  // Member Variables
  //-------------------------------------
  protected DynamicContentModel mContentModel;
  protected RuleSet mRuleSet;
  protected InScheduleRuleTree mCondition;

  protected DCTSelectionModel mSelection;
  protected ViewCache mComponentMap;
  protected ViewList mInvalidViewList;

  /**
   * Text computed by analyzeRule; it is null until the first analysis.
   */
  protected String mConditionText;

  //-------------------------------------
  protected CalendarConditionView()
    //-------------------------------------
  {
    ViewColors.applyNormalColors(this);
    ViewColors.applyConditionFont(this);

    // Starting transparent marks the label as unselected, which setSelected relies on.
    setOpaque(false);

    addMouseListener(new MouseAdapter()
    {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/CalendarConditionView.java#3 $$Change: 1174377 $";

      public void mouseClicked(MouseEvent evt)
      {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        RuleTree condition = getCondition();

        // The call is skipped when this condition is already the selection.
        if (seln != null && seln.getSelection() != condition)
          seln.selectCalendarCondition(ruleset, condition);
      }
    });
  }

  //-------------------------------------
  public void removeFromLayout()
    //-------------------------------------
  {
    // The view detaches from whatever container holds it; a view with no parent is left alone.
    Container parent;
    if ((parent = getParent()) != null)
      parent.remove(this);
  }

  //-------------------------------------
  protected void setCondition(DynamicContentModel pContentModel,
                              RuleSet pRuleSet,
                              InScheduleRuleTree pCondition)
    //-------------------------------------
  {
    // References are compared by identity. The text is cleared only when one of the three
    // references changes, and createComponents has to be called afterwards to show the new
    // condition.
    if (mContentModel != pContentModel ||
        mRuleSet != pRuleSet ||
        mCondition != pCondition)
    {
      clearComponents();

      mContentModel = pContentModel;
      mRuleSet = pRuleSet;
      mCondition = pCondition;
    }
  }

  //-------------------------------------
  protected DynamicContentModel getContentModel()
    //-------------------------------------
  {
    return (mContentModel);
  }

  //-------------------------------------
  protected RuleSet getRuleSet()
    //-------------------------------------
  {
    return (mRuleSet);
  }

  //-------------------------------------
  protected RuleTree getCondition()
    //-------------------------------------
  {
    return (mCondition);
  }

  //-------------------------------------
  public void createComponents()
    throws DCTNotEditableException
    //-------------------------------------
  {
    // analyzeRule fills mConditionText and may add this view to the invalid list before the text
    // is shown.
    analyzeRule();

    // Create the necessary components to represent the data.
    if (mConditionText != null)
    {
      setText(mConditionText);
      // invalidate marks this label's size as stale for the new text, and revalidate queues a new
      // layout of its containers.
      invalidate();
      revalidate();
    }
  }

  //-------------------------------------
  public void clearComponents()
    //-------------------------------------
  {
    setText("");
    invalidate();
    revalidate();
  }

  //-------------------------------------
  public void updateComponents()
    throws DCTNotEditableException
    //-------------------------------------
  {
    analyzeRule();

    setText(mConditionText);
    invalidate();
    revalidate();
  }

  //-------------------------------------
  protected void analyzeRule()
    throws DCTNotEditableException
    //-------------------------------------
  {
    ConstantRuleNode node = null;
    TargetingSchedule schedule = null;
    String scheduleText = null;

    // The first element is an operator. The second should be the
    // TargetingSchedule value.
    if (mCondition.getNumNodes() == 2 &&
        (node = (ConstantRuleNode)mCondition.getNode(1)) != null &&
        !RuleInfo.isNullValue(node) &&
        (schedule = node.getValue().getTargetingScheduleValue()) != null)
      scheduleText = schedule.getReadableString();

    // For example, a two-node condition whose value holds a schedule with non-empty readable text
    // and a valid specification yields INDENT plus that text, and valid becomes true. Any other
    // node count, a null value, no schedule, or an empty readable string produces the choose-times
    // prompt and leaves valid false.
    boolean valid = false;

    if (scheduleText == null || scheduleText.length() == 0)
    {
      mConditionText = INDENT + Strings.CHOOSE_TIMES;
    }
    else
    {
      mConditionText = INDENT + scheduleText;
      // The schedule text is shown even when its specification is not valid. Validity only decides
      // whether the view is listed as invalid.
      valid = (schedule == null ? false : schedule.isSpecificationValid());
    }

    // The method only adds to the list; a view that is now valid is not removed from it here.
    if (!valid && mInvalidViewList != null)
      mInvalidViewList.add(this);
  }

  //-------------------------------------
  public void setSelected(boolean pSelected)
    //-------------------------------------
  {
    // Opacity serves as the selected flag, and opaque means drawn selected. A call that matches
    // the current state changes nothing.
    boolean is_selected = isOpaque();

    if (is_selected && !pSelected)
    {
      ViewColors.applyNormalColors(this);
      ViewColors.applyConditionFont(this);
      setOpaque(false);
    }
    else if (!is_selected && pSelected)
    {
      ViewColors.applySelectedColors(this);
      ViewColors.applySelectedConditionFont(this);
      setOpaque(true);
    }
  }

  //-------------------------------------
  public Dimension getMaximumSize()
    //-------------------------------------
  {
    Dimension size = getPreferredSize();
    // The width is unbounded so a BoxLayout parent can stretch the label across the column, while
    // the height stays at the preferred height.
    size.width = Short.MAX_VALUE;
    return (size);
  }

  //-------------------------------------
  public void setSelectionModel(DCTSelectionModel pSelection)
    //-------------------------------------
  {
    mSelection = pSelection;
  }

  //-------------------------------------
  public DCTSelectionModel getSelectionModel()
    //-------------------------------------
  {
    return (mSelection);
  }

  //-------------------------------------
  public void setComponentMap(ViewCache pComponentMap)
    //-------------------------------------
  {
    mComponentMap = pComponentMap;
  }

  //-------------------------------------
  public ViewCache getComponentMap()
    //-------------------------------------
  {
    return (mComponentMap);
  }

  //-------------------------------------
  public void removeFromComponentMap()
    //-------------------------------------
  {
    // This removes the entry keyed by the condition, which is the key CalendarClauseView uses when
    // it registers the view.
    if (mComponentMap != null && mCondition != null)
      mComponentMap.remove(mCondition);
  }

  //-------------------------------------
  public void setInvalidViewList(ViewList pInvalidViewList)
    //-------------------------------------
  {
    mInvalidViewList = pInvalidViewList;
  }

  //-------------------------------------
  public ViewList getInvalidViewList()
    //-------------------------------------
  {
    return (mInvalidViewList);
  }
}
