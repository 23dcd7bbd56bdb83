/*
 * Describes a change to the folder restrictions among a rule's sources. It holds the rule set, the
 * sources node, and the folder trees before and after the change. The clause and the rule are not
 * stored: getClause takes the parent of the sources node, and getRule takes the parent of that
 * clause. Both are worked out from the tree on every call, and getRule returns null whenever
 * getClause does.
 */
package atg.ui.bizui.dcteditor.event;

import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

/**
 * Object passed to {@link DCTModelListener} methods.
 */
public class DCTSourceFoldersEvent
  extends DCTModelEvent
{
  //-------------------------------------
  static final long serialVersionUID = -5450647829785116096L;
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTSourceFoldersEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected RuleSet mRuleSet;
  protected RuleTree mRule;
  protected AnyRuleTree mSources;
  protected InFoldersRuleTree mOldFolders;
  protected InFoldersRuleTree mNewFolders;


  public 
  DCTSourceFoldersEvent (Object pSource, int pType, RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pOldFolders, InFoldersRuleTree pNewFolders)
  {
    super(pSource, pType);
    mRuleSet = pRuleSet;
    mSources = pSources;
    mOldFolders = pOldFolders;
    mNewFolders = pNewFolders;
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

    // Goes two levels up: from the sources node to its clause, then from the clause to its rule.
    if ((lParent = getClause()) != null)
      return(lParent.getParent());

    return(null);
  }


  //-------------------------------------
  /** The clause within which the sources have been modified. */
  public RuleTree
  getClause()
  {
    // A null sources node means there is no clause to report, which in turn makes getRule return
    // null.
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
  public InFoldersRuleTree
  getOldFolders()
  {
    return(mOldFolders);
  }


  //-------------------------------------
  public InFoldersRuleTree
  getNewFolders()
  {
    return(mNewFolders);
  }


  //-------------------------------------
  public String
  toString()
  {
    // Type 1 prints "insert folders".
    return(typeName()+" folders");
  }


}
