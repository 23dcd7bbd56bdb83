/*
 * Keeps one TargeterComponentView for each rule node, rule set or rule set reference, all in a
 * single Hashtable. The overloads differ only in the key type they accept, so every object shares
 * one table and lookups use the key's equals and hashCode. Hashtable rejects null keys and values,
 * so get returning null means no view is stored.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Caches the views built for rule nodes, rule sets and rule set references.
 */

public class ViewCache {

  static public String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ViewCache.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  protected Hashtable        mViews;

  //-------------------------------------
  // constructors
  //-------------------------------------

  public ViewCache () {
    // The starting capacity is 89; the table grows on its own as views are added.
    mViews = new Hashtable (89);
  }


  //-------------------------------------
  // member access
  //-------------------------------------

  public TargeterComponentView get (RuleNode pRule) {
    // Returns null when no view has been stored for this node.
    return (TargeterComponentView)mViews.get (pRule);
  }


  public TargeterComponentView get (RuleSet pRuleSet) {
    return (TargeterComponentView)mViews.get (pRuleSet);
  }


  public TargeterComponentView get (RuleSetReference pRef) {
    return (TargeterComponentView)mViews.get (pRef);
  }


  /**
   * Hashtable holds no null values, so this matches get returning a non-null view.
   */
  public boolean contains (RuleNode pRule) {
    return mViews.containsKey (pRule);
  }


  public boolean contains (RuleSet pRuleSet) {
    return mViews.containsKey (pRuleSet);
  }


  public boolean contains (RuleSetReference pRef) {
    return mViews.containsKey (pRef);
  }


  /**
   * Returns the view previously stored for the key, or null; storing under an existing key
   * replaces its view.
   */
  public TargeterComponentView  put (RuleNode pRule, TargeterComponentView pView) {
    return (TargeterComponentView)mViews.put (pRule, pView);
  }


  public TargeterComponentView  put (RuleSet pRuleSet, TargeterComponentView pView) {
    return (TargeterComponentView)mViews.put (pRuleSet, pView);
  }


  public TargeterComponentView  put (RuleSetReference pRef, TargeterComponentView pView) {
    return (TargeterComponentView)mViews.put (pRef, pView);
  }


  /**
   * Returns the view that was removed, or null when the key had none.
   */
  public TargeterComponentView remove (RuleNode pRule) {
    return (TargeterComponentView)mViews.remove (pRule);
  }


  public TargeterComponentView remove (RuleSet pRuleSet) {
    return (TargeterComponentView)mViews.remove (pRuleSet);
  }


  public TargeterComponentView remove (RuleSetReference pRef) {
    return (TargeterComponentView)mViews.remove (pRef);
  }


  public void clear () {
    mViews.clear ();
  }


  public boolean isEmpty () {
    return mViews.isEmpty ();
  }


  public int size () {
    return mViews.size ();
  }


  /**
   * Enumerates the table as it is now, mixing all three key types.
   */
  public Enumeration keys () {
    return mViews.keys ();
  }


  public Enumeration elements () {
    return mViews.elements ();
  }

}
