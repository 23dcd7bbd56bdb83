/*
 * Describes a change to a whole rule within a rule set, holding the rule before and after the
 * change exactly as the sender passed them. Nothing is checked, so either rule can be null.
 */
package atg.ui.bizui.dcteditor.event;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleSet;

/**
 * Object passed to {@link DCTModelListener} methods.
 */
public class DCTRuleEvent
  extends DCTModelEvent
{
  //-------------------------------------
  static final long serialVersionUID = 3808591341693906810L;
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTRuleEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected RuleSet mRuleSet;
  protected AndRuleTree mOldRule;
  protected AndRuleTree mNewRule;


  //-------------------------------------
  public
  DCTRuleEvent (Object pSource, int pType, RuleSet pRuleSet, AndRuleTree pOldRule, AndRuleTree pNewRule)
  {
    // The type is passed on unchecked; only 1 to 5 (INSERT to UPDATE) give toString a word.
    super(pSource, pType);
    mRuleSet = pRuleSet;
    mOldRule = pOldRule;
    mNewRule = pNewRule;
  }


  //-------------------------------------
  public RuleSet
  getRuleSet()
  {
    return(mRuleSet);
  }


  //-------------------------------------
  public AndRuleTree
  getOldRule()
  {
    return(mOldRule);
  }


  //-------------------------------------
  public AndRuleTree
  getNewRule()
  {
    return(mNewRule);
  }


  //-------------------------------------
  public String
  toString()
  {
    // Type 4 prints "move rule"; an unknown type prints " rule".
    return(typeName()+" rule");
  }


}
