/*
 * Carries one clause change from the rule model to its listeners. The source and change type go to
 * DCTModelEvent, and the rule set, the rule holding the clause, and the clause before and after
 * the change are kept here. The getters return each value exactly as the sender passed it,
 * including null, because nothing is checked or changed after construction.
 */
package atg.ui.bizui.dcteditor.event;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

/**
 * Object passed to {@link DCTModelListener} methods on clause changes.
 */
public class DCTClauseEvent
  extends DCTModelEvent
{
  //-------------------------------------
  static final long serialVersionUID = -1144583531911628225L;
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTClauseEvent.java#3 $$Change: 1174377 $";

  //-------------------------------------
  protected RuleSet mRuleSet;
  protected AndRuleTree mRule;
  protected RuleTree mOldClause;
  protected RuleTree mNewClause;


  //-------------------------------------
  public
  DCTClauseEvent (Object pSource, int pType, RuleSet pRuleSet, AndRuleTree pRule, RuleTree pOldClause, RuleTree pNewClause)
  {
    super(pSource, pType);
    mRuleSet = pRuleSet;
    mRule = pRule;
    mOldClause = pOldClause;
    mNewClause = pNewClause;
  }


  //-------------------------------------
  public RuleSet
  getRuleSet()
  {
    return(mRuleSet);
  }


  //-------------------------------------
  /** The rule within which the clause has become modified. */
  public AndRuleTree
  getRule()
  {
    return(mRule);
  }


  //-------------------------------------
  public RuleTree
  getOldClause()
  {
    return(mOldClause);
  }


  //-------------------------------------
  public RuleTree
  getNewClause()
  {
    return(mNewClause);
  }


  //-------------------------------------
  public String
  toString()
  {
    // typeName() gives an empty string for a type outside INSERT to UPDATE, so type 3 prints
    // "replace clause" but type 9 prints " clause".
    return(typeName()+" clause");
  }


}
