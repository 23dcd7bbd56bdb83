/*
 * Describes a change to the group restrictions among a rule's sources. The old and new groups are
 * held as plain RuleTree values, and the rule set and sources node are stored as given. The clause
 * and rule are found on each call by going up from the sources node: one parent gives the clause,
 * and a second gives the rule. Both getters return null when the sources node is null.
 */
package atg.ui.bizui.dcteditor.event;

import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

/**
 * Object passed to {@link DCTModelListener} methods.
 */
public class DCTSourceGroupsEvent
  extends DCTModelEvent
{
  //-------------------------------------
  static final long serialVersionUID = -294347486215534829L;
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTSourceGroupsEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected RuleSet mRuleSet;
  protected RuleTree mRule;
  protected AnyRuleTree mSources;
  protected RuleTree mOldGroups;
  protected RuleTree mNewGroups;


  public
  DCTSourceGroupsEvent (Object pSource, int pType, RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pOldGroups, RuleTree pNewGroups)
  {
    super(pSource, pType);
    mRuleSet = pRuleSet;
    mSources = pSources;
    mOldGroups = pOldGroups;
    mNewGroups = pNewGroups;
  }


  //-------------------------------------
  public RuleSet
  getRuleSet()
  {
    return(mRuleSet);
  }


  //-------------------------------------
  /** The rule within which the sources have been modified. */
  public RuleTree
  getRule()
  {
    RuleTree lParent;

    // The rule is the clause's parent, so it is null whenever getClause returns null.
    if ((lParent = getClause()) != null)
      return(lParent.getParent());

    return(null);
  }


  //-------------------------------------
  /** The clause within which the sources have been modified. */
  public RuleTree
  getClause()
  {
    // Read from the tree at call time, so moving the sources node after the event was sent changes
    // this answer.
    if (mSources != null)
      return(mSources.getParent());

    return(null);
  }


  //-------------------------------------
  public AnyRuleTree
  getSources()
  {
    return(mSources);
  }


  //-------------------------------------
  public RuleTree
  getOldGroups()
  {
    return(mOldGroups);
  }


  //-------------------------------------
  public RuleTree
  getNewGroups()
  {
    return(mNewGroups);
  }


  //-------------------------------------
  public String
  toString()
  {
    // Type 3 prints "replace groups"; an unknown type prints " groups".
    return(typeName()+" groups");
  }


}
