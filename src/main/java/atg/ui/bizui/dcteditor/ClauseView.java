/*
 * Base panel for a rule clause in the targeter display; it lays out its children top to bottom. It
 * holds the content model, the rule set and the clause tree being shown. It also holds the shared
 * selection model, component map and invalid-view list that subclasses pass on to their child
 * views. setClause clears the old components when any of the three references changes, and
 * updateComponents rebuilds by clearing and then creating. isShowRule decides whether the clause's
 * parent rule is a show or a hide rule, first from the rule's tag and then from the rule set's
 * accept and reject lists.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Parent class of the clause views, such as CalendarClauseView.
 **/

abstract class ClauseView
  extends JPanel
  implements TargeterComponentView, ShowsSelectionColors
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ClauseView.java#3 $$Change: 1174377 $";
  //-------------------------------------
  // Member Variables
  //-------------------------------------
  protected DynamicContentModel mContentModel;
  protected RuleSet  mRuleSet;
  protected RuleTree mClause;

  protected DCTSelectionModel mSelection;
  protected ViewCache mComponentMap;
  protected ViewList mInvalidViewList;

  //-------------------------------------
  protected ClauseView()
    //-------------------------------------
  {
    // Lay out the clause components vertically.
    setLayout(new BoxLayout (this, BoxLayout.Y_AXIS));

    ViewColors.applyNormalColors(this);
    // Transparent means unselected; setSelected reads the opacity as the current state.
    setOpaque(false);
  }

  //-------------------------------------
  public void removeFromLayout()
    //-------------------------------------
  {
    Container parent;
    if ((parent = getParent()) != null)
      parent.remove(this);
  }

  //-------------------------------------
  protected void setClause (DynamicContentModel pContentModel,
                            RuleSet             pRuleSet,
                            RuleTree            pClause)
    //-------------------------------------
  {
    // References are compared by identity. clearComponents runs while the old clause is still set,
    // so subclasses can unregister its nodes.
    if (mContentModel != pContentModel ||
        mRuleSet != pRuleSet           ||
        mClause != pClause)
    {
      clearComponents();

      mContentModel = pContentModel;
      mRuleSet = pRuleSet;
      mClause = pClause;
    }
  }

  //-------------------------------------
  protected DynamicContentModel getContentModel ()
    //-------------------------------------
  {
    return (mContentModel);
  }

  //-------------------------------------
  protected RuleSet getRuleSet ()
    //-------------------------------------
  {
    return (mRuleSet);
  }

  //-------------------------------------
  protected RuleTree getClause ()
    //-------------------------------------
  {
    return (mClause);
  }

  //-------------------------------------
  protected RuleInfo getRuleInfo ()
    throws DCTNotEditableException
    //-------------------------------------
  {
    RuleNode rule;

    // A clause with no parent rule yields null rather than an exception.
    if ((rule = mClause.getParent()) != null)
    {
      return mContentModel.getRuleInfo(rule);
    }
    else
      return null;
  }

  //-------------------------------------
  protected boolean isShowRule ()
    throws DCTNotEditableException
    //-------------------------------------
  {
    RuleNode rule;

    // Unlike getRuleInfo, this method treats a missing parent rule as an error.
    if ((rule = mClause.getParent()) == null)
      // If there is no parent it's not possible to tell if it's a show or hide.
      DCTNotEditableException.throwException("noParentRule", mClause);

    // The order of checks matters. A tag marking show or hide decides first. Only an untagged rule
    // falls back to the accept list and then the reject list. For example, an untagged rule found
    // in both lists counts as a show rule, because the accept list is checked first.
    String tag = rule.getTag();

    if (RuleUtils.isShowRuleMarker(tag))
      return (true);

    if (RuleUtils.isHideRuleMarker(tag))
      return (false);

    // If it wasn't tagged as accept/reject then test by looking in the RuleSet
    // to see whether the rule was part of the acceptList or rejectList.
    if (mRuleSet != null && mRuleSet.containsAccept(rule))
      return (true);

    if (mRuleSet != null && mRuleSet.containsReject(rule))
      return (false);

    // If we reach this point, and no exception has been thrown then we do not
    // have 1) a tagged accept/reject rule, 2) an rule in the ruleSet's
    // acceptList or 3) an rule in the ruleSet's rejectList.
    DCTNotEditableException.throwException("cannotDetermineRuleType", rule);

    // This will never be reached, but is required for compiling.
    return (false);
  }

  //-------------------------------------
  public abstract void createComponents()
    throws DCTNotEditableException, atg.security.SecurityException
    //-------------------------------------
    ;

  //-------------------------------------
  public abstract void clearComponents()
    ;

  //-------------------------------------
  public void updateComponents()
    throws DCTNotEditableException, atg.security.SecurityException
    //-------------------------------------
  {
    // A view with no clause is left unchanged. Otherwise the rebuild always clears first, so
    // children are not added twice.
    if (mClause != null)
    {
      clearComponents();
      createComponents();
    }
  }

  //-------------------------------------
  public void setSelected (boolean pSelected)
    //-------------------------------------
  {
    // The current opacity stands for the selected state. A call that matches it changes nothing.
    boolean is_selected = isOpaque();

    if (is_selected && !pSelected)
    {
      ViewColors.applyNormalColors(this);
      setOpaque(false);
    }
    else if (!is_selected && pSelected)
    {
      ViewColors.applySelectedColors(this);
      setOpaque(true);
    }
  }

  //-------------------------------------
  public Dimension getMaximumSize ()
    //-------------------------------------
  {
    Dimension size = getPreferredSize();
    // The width is unbounded so a BoxLayout parent can stretch the clause across the column at its
    // preferred height.
    size.width = Short.MAX_VALUE;
    return (size);
  }

  //-------------------------------------
  public void setSelectionModel (DCTSelectionModel pSelection)
    //-------------------------------------
  {
    mSelection = pSelection;
  }

  //-------------------------------------
  public DCTSelectionModel getSelectionModel ()
    //-------------------------------------
  {
    return (mSelection);
  }

  //-------------------------------------
  public void setComponentMap (ViewCache pComponentMap)
    //-------------------------------------
  {
    mComponentMap = pComponentMap;
  }

  //-------------------------------------
  public ViewCache getComponentMap ()
    //-------------------------------------
  {
    return (mComponentMap);
  }

  //-------------------------------------
  public void setInvalidViewList (ViewList pInvalidViewList)
    //-------------------------------------
  {
    mInvalidViewList = pInvalidViewList;
  }

  //-------------------------------------
  public ViewList getInvalidViewList ()
    //-------------------------------------
  {
    return (mInvalidViewList);
  }

  //-------------------------------------
  public void removeFromComponentMap ()
    //-------------------------------------
  {
    // Only the clause's own entry is removed here; CalendarClauseView.clearComponents removes the
    // entries for its conditions.
    if (mComponentMap != null && mClause != null)
      mComponentMap.remove(mClause);
  }
}
