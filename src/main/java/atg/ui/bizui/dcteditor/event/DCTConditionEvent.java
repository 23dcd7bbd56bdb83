/*
 * Describes a change to a condition inside a rule set. It stores the conditions tree and the
 * condition before and after the change, but it does not store a clause or a rule. Those two are
 * worked out on each call: getClause asks RuleUtils for the clause enclosing the conditions tree,
 * and getRule goes one level up from that clause. Both answers therefore follow the tree as it is
 * when asked, not as it was when the event was built.
 */
package atg.ui.bizui.dcteditor.event;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.ui.bizui.dcteditor.RuleUtils;

/**
 * Object passed to {@link DCTModelListener} methods.
 */
public class DCTConditionEvent
  extends DCTModelEvent
{
  //-------------------------------------
  static final long serialVersionUID = -108342309876210308L;
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTConditionEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected RuleSet mRuleSet;
  protected RuleTree mConditions;
  protected RuleTree mOldCondition;
  protected RuleTree mNewCondition;


  //-------------------------------------
  public
  DCTConditionEvent (Object pSource, int pType, RuleSet pRuleSet, RuleTree pConditions, RuleTree pOldCondition, RuleTree pNewCondition)
  {
    super(pSource, pType);
    mRuleSet = pRuleSet;
    mConditions = pConditions;
    mOldCondition = pOldCondition;
    mNewCondition = pNewCondition;
  }


  //-------------------------------------
  public RuleSet
  getRuleSet()
  {
    return(mRuleSet);
  }


  //-------------------------------------
  public AndRuleTree
  getRule()
  {
    RuleTree clause = getClause();
    if (clause != null) {
      // The cast takes the clause's parent to be an AndRuleTree, and throws ClassCastException for
      // any other parent type.
      return((AndRuleTree)clause.getParent());
    }
    return(null);
  }


  //-------------------------------------
  public RuleTree
  getClause()
  {
    // Worked out again on every call, so a tree edited after the event was sent can give a
    // different clause here than it did at first.
    return(RuleUtils.findEnclosingClause(mConditions));
  }


  //-------------------------------------
  public RuleTree
  getConditions()
  {
    return(mConditions);
  }


  //-------------------------------------
  public RuleTree
  getOldCondition()
  {
    return(mOldCondition);
  }


  //-------------------------------------
  public RuleTree
  getNewCondition()
  {
    return(mNewCondition);
  }


  //-------------------------------------
  public String
  toString()
  {
    return(typeName()+" condition");
  }


}
