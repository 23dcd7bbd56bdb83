/*
 * Gathers, for one tag, what a rule analysis finds about a group's people and content sources.
 * Code in this package calls the two check methods with each tag and source node it visits. A call
 * changes state only when its tag equals the constructor's tag and its node is an AND, ANY or
 * includes-item tree. A later matching call replaces the stored tree and count, but a selected
 * flag stays true once it is set.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.IncludesItemRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;

//------------------------------------------------------------------------------

/* an AnalyzedGroupRule records the people and content source rule trees found
 for its tag, how many nodes each has, and whether either is the selected tree.
 */
public class
  AnalyzedGroupRule
{
  public boolean hasPeopleSource () { return mHasPeopleSource; }
  boolean mHasPeopleSource;
  
  public RuleTree getPeopleSource () { return mPeopleSource; }
  RuleTree mPeopleSource;

  public int getPeopleSourceCount () { return mPeopleSourceCount; }
  int mPeopleSourceCount;

  public boolean isPeopleSourceSelected () { return mPeopleSourceSelected; }
  boolean mPeopleSourceSelected;

  public boolean hasContentSource () { return mHasContentSource; }
  boolean mHasContentSource;

  public RuleTree getContentSource () { return mContentSource; }
  RuleTree mContentSource;
  
  public int getContentSourceCount () { return mContentSourceCount; }
  int mContentSourceCount;

  public boolean isContentSourceSelected () { return mContentSourceSelected; }
  boolean mContentSourceSelected;

  String mTag;

  public AnalyzedGroupRule (String pTag)
  {
    mTag = pTag;
  }
  
  void checkPeopleSourceSelected (String tag, RuleNode sourceNode, RuleTree selectedRuleTree) 
    {
      // This calls equals on the argument, so a null tag argument throws NullPointerException,
      // while a null stored tag simply never matches.
      if (tag.equals(mTag)) {
        if (sourceNode instanceof AndRuleTree || sourceNode instanceof AnyRuleTree || sourceNode instanceof IncludesItemRuleTree) {
          mHasPeopleSource = true;
          mPeopleSource = (RuleTree) sourceNode;
          // This compares identity, not equals, so the flag is set only when the selected tree is
          // this very node object.
          if (selectedRuleTree == mPeopleSource)
            mPeopleSourceSelected = true;
            
          // The count is read from the tree at call time; for example, a tree whose getNumNodes
          // returns 3 gives a people source count of 3.
          mPeopleSourceCount = mPeopleSource.getNumNodes();
        }
      }
    }
    
    /**
     * This repeats the people check for the content fields, and neither method touches the other's
     * fields.
     */
    void checkContentSourceSelected (String tag, RuleNode sourceNode, RuleTree selectedRuleTree) 
    {
      if (tag.equals(mTag)) {
        if (sourceNode instanceof AndRuleTree || sourceNode instanceof AnyRuleTree || sourceNode instanceof IncludesItemRuleTree) {
          mHasContentSource = true;
          mContentSource = (RuleTree) sourceNode;
          if (selectedRuleTree == mContentSource)
            mContentSourceSelected = true;
            
          mContentSourceCount = mContentSource.getNumNodes();
        }
      }
    }

  //----------------------------------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedGroupRule.java#3 $$Change: 1174377 $";
  //----------------------------------------------------------------------------
}


//------------------------------------------------------------------------------
// end of class
//------------------------------------------------------------------------------
