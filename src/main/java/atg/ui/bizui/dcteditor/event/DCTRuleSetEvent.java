/*
 * Describes a change to a rule set's contents. It records the rule set and an old and a new
 * position as plain integers, with no check of range or order.
 */
package atg.ui.bizui.dcteditor.event;

import atg.targeting.rules.RuleSet;

/**
 * Object passed to {@link DCTModelListener} methods.
 */
public class DCTRuleSetEvent
  extends DCTModelEvent
{
  //-------------------------------------
  static final long serialVersionUID = -1992725892316403683L;
 
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTRuleSetEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected RuleSet mRuleSet;
  protected int mOldPosition = -1;
  protected int  mNewPosition = -1;

  /**
   * Both positions are stored as given, so the getters return whatever the sender chose, including
   * -1 or values beyond the set's size.
   */
  public
  DCTRuleSetEvent (Object pSource, int pType, RuleSet pRuleSet, int pOldPosition, int pNewPosition)
  {
    super(pSource, pType);
    mRuleSet = pRuleSet;
    mOldPosition = pOldPosition;
    mNewPosition = pNewPosition;
  }


  //-------------------------------------
  public RuleSet
  getRuleSet()
  {
    return(mRuleSet);
  }


  //-------------------------------------
  public int
  getOldPosition()
  {
    return(mOldPosition);
  }


  //-------------------------------------
  public int
  getNewPosition()
  {
    return(mNewPosition);
  }


  //-------------------------------------
  public String
  toString()
  {
    // Type 4 gives "move ruleset".
    return(typeName()+" ruleset");
  }


}
