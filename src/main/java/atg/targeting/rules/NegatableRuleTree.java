package atg.targeting.rules;

/**
 * Represents a negatable rule tree, that is, a performed action can have 
 * the 'not' modifier.
 *
 */
public interface NegatableRuleTree {
  /** Class version string. */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/NegatableRuleTree.java#3 $$Change: 1174377 $";
  //---------------------------------------------------------------------------
  /** Test for the negation modifier. */
  public boolean isNegated ();
} // interface NegatableRuleTree
