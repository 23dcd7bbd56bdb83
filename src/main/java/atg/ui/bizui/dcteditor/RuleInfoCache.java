/*
 * Holds RuleInfo values looked up by RuleNode key in a Hashtable; each method passes straight
 * through to the table and casts results back to RuleInfo. Because Hashtable methods are
 * synchronized, each single call is atomic, but a contains followed by a put is not. Hashtable
 * rejects null keys and values.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleNode;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class maintains a map of RuleInfo objects keyed by RuleNode
 * objects.
 */
public class RuleInfoCache
{
  // -------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleInfoCache.java#3 $$Change: 1174377 $";

  //-----------------------------------
  protected Hashtable mRuleInfos;

  //-----------------------------------

  //-------------------------------------
  public RuleInfoCache()
  {
    // Initial capacity for the table
    mRuleInfos = new Hashtable(89);
  }

  //-------------------------------------
  public RuleInfo get(RuleNode pRule)
  {
    // Returns null when the rule has no entry; since the table holds no null values, this matches
    // contains returning false.
    return (RuleInfo)mRuleInfos.get(pRule);
  }

  //-------------------------------------
  public boolean contains(RuleNode pRule)
  {
    return mRuleInfos.containsKey(pRule);
  }

  //-------------------------------------
  public RuleInfo put(RuleNode pRule, RuleInfo pInfo)
  {
    // Replaces any entry for an equal rule and returns the one replaced, or null if there was
    // none; a null rule or info throws NullPointerException.
    return (RuleInfo)mRuleInfos.put(pRule, pInfo);
  }

  //-------------------------------------
  public RuleInfo remove(RuleNode pRule)
  {
    // Returns the removed info, or null when the rule was not present.
    return (RuleInfo)mRuleInfos.remove(pRule);
  }

  //-------------------------------------
  public void clear()
  {
    mRuleInfos.clear();
  }

  //-------------------------------------
  public boolean isEmpty()
  {
    return mRuleInfos.isEmpty();
  }

  //-------------------------------------
  public int size()
  {
    return mRuleInfos.size();
  }

  //-------------------------------------
  public Enumeration keys()
  {
    // Enumeration order is unspecified and does not follow insertion order.
    return mRuleInfos.keys();
  }

  //-------------------------------------
  public Enumeration elements()
  {
    return mRuleInfos.elements();
  }
}
